package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.C;

import java.io.IOException;

/**
 * Reads EBML (Matroska) variable-length integers by peeking, so the input's read position stays
 * where it is (the library's mkv VarintReader is not public and only reads).
 */
public final class PeekingVarintReader {
    private static final long[] VARINT_LENGTH_MASKS = {0x80L, 0x40L, 0x20L, 0x10L, 0x08L, 0x04L, 0x02L, 0x01L};

    private final byte[] scratch = new byte[8];

    /** Length in bytes announced by a varint's first byte, or C.LENGTH_UNSET. */
    public static int parseUnsignedVarintLength(int firstByte) {
        for (int i = 0; i < VARINT_LENGTH_MASKS.length; i++) {
            if ((VARINT_LENGTH_MASKS[i] & firstByte) != 0) {
                return i + 1;
            }
        }
        return C.LENGTH_UNSET;
    }

    /**
     * Peeks the next varint. Returns C.RESULT_END_OF_INPUT when the input ends at its first byte
     * (and allowEndOfInput), C.RESULT_MAX_LENGTH_EXCEEDED when it is longer than maximumAllowedLength.
     */
    public long peekUnsignedVarint(ExtractorInput input, boolean allowEndOfInput, boolean removeLengthMask,
                                   int maximumAllowedLength) throws IOException {
        if (!input.peekFully(scratch, 0, 1, allowEndOfInput)) {
            return C.RESULT_END_OF_INPUT;
        }
        int length = parseUnsignedVarintLength(scratch[0] & 0xFF);
        if (length == C.LENGTH_UNSET || length > maximumAllowedLength) {
            return C.RESULT_MAX_LENGTH_EXCEEDED;
        }
        if (length > 1) {
            input.peekFully(scratch, 1, length - 1);
        }
        long varint = scratch[0] & 0xFFL;
        if (removeLengthMask) {
            varint &= ~VARINT_LENGTH_MASKS[length - 1];
        }
        for (int i = 1; i < length; i++) {
            varint = (varint << 8) | (scratch[i] & 0xFFL);
        }
        return varint;
    }
}
