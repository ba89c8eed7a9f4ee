/*
 * Builds 188-byte packets with a transport-stream-like header: sync byte 0x47, the
 * transport_error_indicator bit set, and FAKE_TS_HEADER_MAGIC in the low 16 bits. After the header
 * come a type byte and data ending in TYPE_END. A format packet carries a length-prefixed id, and
 * readFormat turns those bytes back into a Format.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.util.ParsableByteArray;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Objects;

public final class FakeTsGenerator {

    public final static byte TYPE_FORMAT = (byte)'a';
    public final static byte TYPE_STARTOF_CONNECTION = (byte)'b';
    public final static byte TYPE_ENDOF_CONNECTION = (byte)'c';
    public final static byte TYPE_END = (byte)'w';

    public final static int FAKE_TS_HEADER_MAGIC = 0x464B;
    public final static boolean DEBUG = false;

    /**
     * Layout: 4-byte header, TYPE_FORMAT, length byte, id bytes, TYPE_END. With 178 id bytes
     * this uses 185 of 188 bytes.
     */
    public static void create(byte[] packet, com.google.android.exoplayer2.Format format) {
        // Writes from index 0 without clearing the array, so bytes after TYPE_END keep their old
        // contents.
        ByteBuffer buffer = ByteBuffer.wrap(packet);

        // Sync byte with the transport_error_indicator set, followed by the magic
        buffer.putInt(0x47800000 | FAKE_TS_HEADER_MAGIC);
        buffer.put(TYPE_FORMAT);

        // Put payload
        Objects.requireNonNull(format.id);
        // Encoded with the platform default charset, which readFormat also uses to decode.
        byte[] idBytes = format.id.getBytes();
        // 4 header + 1 type + 1 length + 178 + 1 end = 185 bytes, within one packet.
        if (idBytes.length > 178)
            throw new RuntimeException("Format is so long!");
        buffer.put((byte)idBytes.length);
        buffer.put(idBytes);
        buffer.put(TYPE_END);
        ((Buffer) buffer).flip();
    }

    /**
     * Expects the position on the length byte, right after TYPE_FORMAT; readUnsignedByte reads
     * lengths 0 to 255.
     */
    public static Format readFormat(ParsableByteArray payload) {
        int formatLength = payload.readUnsignedByte();
        byte[] bytes = new byte[formatLength];
        payload.readBytes(bytes, 0, formatLength);
        String formatId = new String(bytes);
        return new Format(formatId);
    }

    public static void create(byte[] packet, int startPos, byte... payloads) {
        // Clears exactly one packet at startPos before writing, unlike the format variant.
        Arrays.fill(packet, startPos, startPos + 188, (byte) 0);
        ByteBuffer buffer = ByteBuffer.wrap(packet);
        ((Buffer) buffer).position(startPos);

        // Sync byte with the transport_error_indicator set, followed by the magic
        buffer.putInt(0x47800000 | FAKE_TS_HEADER_MAGIC);

        // Put payload
        for (byte b : payloads) {
            // Up to 183 payload bytes fit with the header and TYPE_END; more than that spills past
            // this packet into the array.
            buffer.put(b);
        }
        buffer.put(TYPE_END);
        ((Buffer) buffer).flip();
    }
}
