/*
 * Fixed-size byte ring serving as a BufferPipe. writeSink copies bytes in at writePos and
 * readSource copies them out from readPos, both under the object's monitor, while available counts
 * the unread bytes. When a write does not fit, the oldest unread bytes are dropped by moving
 * readPos forward, so writers never wait. A reader finding the ring empty waits once for the
 * notify of a write or eofSink. pollBuffer discards whole 188-byte packets from the read side.
 */
package tv.solvinia.mytvonline.exolib.source;

import java.io.IOException;
import java.nio.ByteBuffer;

public final class RingBufferPipe extends BufferPipe {

    public final byte[] buffer;
    public final int capacity;

    /**
     * Volatile so readSource and pollBuffer can test it before taking the monitor; all updates
     * happen under the monitor.
     */
    public volatile int available;
    /**
     * Both positions stay in [0, capacity) and are changed only under the monitor.
     */
    public int writePos;
    public int readPos;

    public boolean sinkOpen;
    public volatile boolean eof;

    public final static class PassthruSource implements BufferSource.Source {
        /**
         * Reads nothing: it always returns 0 bytes.
         */
        @Override
        public int read(byte[] buffer, int offset, int size) throws IOException {
            return 0;
        }

        @Override
        public void close() {

        }
    }

    public RingBufferPipe(int capacity) {
        this.capacity = capacity;
        this.buffer = new byte[capacity];
        this.sinkOpen = false;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public boolean isSinkOpen() {
        return this.sinkOpen;
    }

    @Override
    public boolean isSinkLocked() {
        return false;
    }

    @Override
    public Object openSink(long contentId, long bufferSize, long bitrate, long elapsedMills) throws IOException {
        // Clears eof so readSource stops returning -1 for the new content.
        this.eof = false;
        this.sinkOpen = true;
        return null;
    }

    @Override
    public void closeSink(long contentId) throws IOException {
        this.sinkOpen = false;
    }

    @Override
    public BufferSource.Source openSource() throws IOException {
        return new PassthruSource();
    }

    @Override
    public int pollToKeyframe(boolean alignReadSource) {
        return 0;
    }

    @Override
    public void pollBuffer(int skipChunk) {
        int skipped;
        if (eof || available == 0)
            return;

        synchronized (this) {
            // For example, skipChunk 30 discards 30 × 188 = 5640 bytes, or fewer if less is
            // available, wrapping readPos past the end of the array.
            skipped = Math.min(skipChunk * 188, available);
            int right = capacity - readPos;
            if (skipped <= right) {
                readPos += skipped;
            } else {
                readPos = skipped - right;
            }
            available -= skipped;
        }
    }

    @Override
    public int readSource(BufferSource.Source source, byte[] buffer, int offset, int maxLength) throws IOException, InterruptedException {
        // eof is checked first, so any unread bytes are not returned after eofSink.
        if (eof)
            return -1;

        if (available == 0) {
            //#region Lock
            synchronized (this) {
                // Waits once for the notify of a write or of eofSink. The ring is checked again
                // under the lock, so neither is missed. If nothing is available after waking, the
                // call returns 0.
                if (available == 0 && !eof)
                    wait();
            }
            //#endregion
        }

        int chunk;
        //#region Lock
        synchronized (this) {
            // Wrap example: capacity 10, readPos 8, chunk 5 gives right = 2, so 2 bytes come from
            // the end and 3 from the start, and readPos becomes 3.
            chunk = Math.min(maxLength, available);
            int right = capacity - readPos;
            if (chunk > right) {
                System.arraycopy(this.buffer, readPos, buffer, offset, right);
                System.arraycopy(this.buffer, 0, buffer, offset + right, chunk - right);
                readPos = chunk - right;
            } else {
                System.arraycopy(this.buffer, readPos, buffer, offset, chunk);
                readPos += chunk;
            }
            available -= chunk;
        }
        //#endregion
        return chunk;
    }

    @Override
    public void reset() {
        //#region Lock
        synchronized (this) {
            // eof is left as it was.
            writePos = readPos = available = 0;
        }
        //#endregion
    }

    @Override
    public void setSinkOverflow(OnSinkOverflow overflow) {
        // No callback is kept; overflow is handled in writeSink by dropping old bytes.
        return;
    }

    @Override
    public int writeSink(ByteBuffer byteBuffer, int keyframeSize) {
        int length = byteBuffer.remaining();
        int writeLength;

        //#region Lock
        synchronized (this) {
            // Free space left in the ring.
            int maxKeep = capacity - available;
            int right = capacity - writePos;

            writeLength = Math.min(maxKeep, length);

            // Example: capacity 100, available 90, length 30 gives maxKeep 10 and diffSize 20.
            // readPos advances 20, available drops to 70, then the full 30 bytes are written,
            // filling the ring, and 30 is returned.
            if (writeLength < length) {
                //overflow
                int diffSize = length - writeLength;

                if ((readPos += diffSize) >= capacity)
                    readPos -= capacity;
                writeLength += diffSize;
                available -= diffSize;
            }

            if (writeLength > right) {
                byteBuffer.get(buffer, writePos, right);
                byteBuffer.get(buffer, 0, writeLength - right);
                writePos = writeLength - right;
            } else {
                byteBuffer.get(buffer, writePos, writeLength);
                writePos += writeLength;
            }
            available += writeLength;
            // Wakes one reader waiting in readSource.
            notify();
        }
        //#endregion
        return writeLength;
    }

    @Override
    public void eofSink(long contentID) {
        //#region Lock
        synchronized (this) {
            eof = true;
            // Wakes a reader blocked on an empty ring.
            notify();
        }
        //#endregion
    }
}
