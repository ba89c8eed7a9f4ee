/*
 * Routes each read to the wrapped input, then passes on only the bytes that actually arrived.
 * Skips become reads into a private scratch buffer, so skipped bytes are passed on too. Peek and
 * position calls go straight through, and peeked bytes are handed on later when they are read.
 * SolviniaDataHlsExtractorFactory uses it to copy segment bytes into a sink.
 */
package tv.solvinia.mytvonline.exolib.extractor;

import com.google.android.exoplayer2.extractor.ExtractorInput;

import java.io.IOException;

/**
 * An extractor's input that also hands every byte read (or skipped) to a Consumer, once and in
 * order; peeked bytes are handed on only when read.
 */
class TeeExtractorInput implements ExtractorInput {
    /**
     * Called on the reading thread, before the read returns. The array is the caller's buffer or
     * the reused skip buffer, so anything kept must be copied.
     */
    interface Consumer {
        void consume(byte[] buffer, int offset, int length);
    }

    private final ExtractorInput input;
    private final Consumer consumer;
    /**
     * Scratch space for skips, reused by every call, which also caps each skip chunk at 4096
     * bytes.
     */
    private final byte[] skipBuffer = new byte[4096];

    TeeExtractorInput(ExtractorInput input, Consumer consumer) {
        this.input = input;
        this.consumer = consumer;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        int read = input.read(buffer, offset, length);
        // A read can return fewer bytes than asked, or a negative end-of-input result. Only a
        // positive count is passed on: asking for 188 and getting 100 hands on 100.
        if (read > 0) consumer.consume(buffer, offset, read);
        return read;
    }

    @Override
    public boolean readFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        boolean read = input.readFully(target, offset, length, allowEndOfInput);
        // False means end of input came before any byte, and then nothing is handed on.
        if (read) consumer.consume(target, offset, length);
        return read;
    }

    @Override
    public void readFully(byte[] target, int offset, int length) throws IOException {
        readFully(target, offset, length, false);
    }

    @Override
    public int skip(int length) throws IOException {
        // A skip moves at most 4096 bytes, which skip allows. Asking to skip 10000 reads and hands
        // on 4096 and returns 4096, and an end-of-input result passes through.
        return read(skipBuffer, 0, Math.min(length, skipBuffer.length));
    }

    @Override
    public boolean skipFully(int length, boolean allowEndOfInput) throws IOException {
        while (length > 0) {
            int chunk = Math.min(length, skipBuffer.length);
            // Reads in 4096-byte chunks. Skipping 10000 reads 4096, 4096 and then 1808.
            if (!readFully(skipBuffer, 0, chunk, allowEndOfInput)) return false;
            // End of input is tolerated only before the first chunk. Once bytes have been
            // consumed, a later end makes readFully throw.
            allowEndOfInput = false;
            length -= chunk;
        }
        return true;
    }

    @Override
    public void skipFully(int length) throws IOException {
        skipFully(length, false);
    }

    @Override
    public int peek(byte[] target, int offset, int length) throws IOException {
        // Peeking hands nothing on; those bytes reach the consumer when they are read.
        return input.peek(target, offset, length);
    }

    @Override
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException {
        return input.peekFully(target, offset, length, allowEndOfInput);
    }

    @Override
    public void peekFully(byte[] target, int offset, int length) throws IOException {
        input.peekFully(target, offset, length);
    }

    @Override
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) throws IOException {
        return input.advancePeekPosition(length, allowEndOfInput);
    }

    @Override
    public void advancePeekPosition(int length) throws IOException {
        input.advancePeekPosition(length);
    }

    @Override
    public void resetPeekPosition() {
        input.resetPeekPosition();
    }

    @Override
    public long getPeekPosition() {
        return input.getPeekPosition();
    }

    @Override
    public long getPosition() {
        return input.getPosition();
    }

    @Override
    public long getLength() {
        return input.getLength();
    }

    @Override
    public <E extends Throwable> void setRetryPosition(long position, E e) throws E {
        input.setRetryPosition(position, e);
    }
}
