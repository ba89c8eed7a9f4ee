/*
 * An in-memory pipe: writeSink copies each incoming ByteBuffer, together with its flags, into a
 * FixedCircularArrayDeque, and readSource hands those bytes to the reader in order, blocking while
 * the queue is empty. The queue's monitor guards the deque and carries the wait and notify between
 * writer and reader. Once eofSink has run, every read returns -1 at once. readSource alone uses
 * pendingBuffer, which holds the rest of a buffer that did not fit the reader's array. pollBuffer,
 * pollToKeyframe and reset drop queued buffers under the same lock.
 */
package tv.solvinia.mytvonline.exolib.source;

import java.io.IOException;
import java.nio.ByteBuffer;

import tv.solvinia.mytvonline.exolib.util.FixedCircularArrayDeque;
import tv.solvinia.mytvonline.exolib.util.Logger;

public final class CircularDequeBufferPipe extends BufferPipe {
    private final Logger logger = new Logger("SolviniaExo", "CBufferPipe");

    private OnSinkOverflow sinkOverflow = null;

    /**
     * True from openSink until closeSink.
     */
    private boolean sinkOpen;
    /**
     * Volatile so the unlocked check at the top of readSource sees what eofSink wrote.
     */
    private volatile boolean eof;

    /**
     * Queue size, and the base of the half-capacity threshold that pollToKeyframe uses.
     */
    private final int capacity;

    public CircularDequeBufferPipe() {
        this(128);
    }

    /**
     * One queued write; keyframe holds the flags given to writeSink, and pollToKeyframe treats -1
     * as not a keyframe.
     */
    public static final class Buffer {
        public final ByteBuffer data;
        public final int keyframe;

        public Buffer(ByteBuffer source, int flags) {
            this.data = source;
            this.keyframe = flags;
        }
    }

    private final FixedCircularArrayDeque<Buffer> queue;
    /**
     * Rest of the buffer being read; null when the next read must take a buffer from the queue.
     */
    private ByteBuffer pendingBuffer;

    public CircularDequeBufferPipe(int sizeOfQueue) {
        capacity = sizeOfQueue;
        queue = new FixedCircularArrayDeque<>(capacity);

        sinkOpen = false;
    }

    @Override
    public boolean isSinkOpen() {
        return sinkOpen;
    }

    @Override
    public boolean isSinkLocked() {
        return false;
    }

    @Override
    public Source openSource() {
        logger.i("open source");
        // readSource ignores its Source argument, so every opened source reads from the same
        // queue.
        return new PassthruSource();
    }

    @Override
    public void setSinkOverflow(OnSinkOverflow sinkOverflow) {
        this.sinkOverflow = sinkOverflow;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public Object openSink(long contentId, long bufferSize, long bitrate, long elapsedMs) throws IOException
    {
        logger.i("open sink");
        // Clearing eof lets a reader continue after an earlier end; queued data is left as it is.
        eof = false;
        sinkOpen = true;
        return null;
    }

    @Override
    public int writeSink(ByteBuffer source, int flags)
    {
        // Copies the bytes from position to limit, which moves source's position to its limit; for
        // example, position 10 and limit 198 copy and return 188 bytes.
        int remaining = source.limit() - source.position();
        ByteBuffer copy = ByteBuffer.allocate(remaining);
        copy.put(source);
        ((java.nio.Buffer) copy).flip();
        synchronized (queue)
        {
            queue.offer(new Buffer(copy, flags));
            // Wakes a reader waiting on an empty queue.
            queue.notify();
        }

        return remaining;
    }

    @Override
    public void pollBuffer(int count) {
        synchronized (queue) {
            // Drops up to count buffers from the head, fewer if the queue runs empty; a count of
            // zero or less drops nothing.
            for (int i = 0; i < count; i++) {
                if (!queue.isEmpty()) {
                    queue.poll();
                }
            }
        }
    }

    @Override
    public int pollToKeyframe(boolean pollToEnd) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                Buffer buffer = queue.peek();
                // Example with capacity 128, pollToEnd and 100 queued: heads are dropped whatever
                // their flags until 63 remain, then only heads flagged -1 are dropped, and the
                // first other flag is returned; -1 means the queue emptied.
                if ((buffer.keyframe == -1) || (pollToEnd && (queue.size() >= capacity / 2))) {
                    queue.poll();
                } else {
                    return buffer.keyframe;
                }
            }
        }

        return -1;
    }

    @Override
    public void eofSink(long contentId)
    {
        synchronized (queue)
        {
            // Set under the lock so a reader waiting in readSource wakes and sees it.
            eof = true;
            // Wakes a reader waiting on an empty queue.
            queue.notify();
        }
    }

    @Override
    public void closeSink(long contentId) throws IOException
    {
        logger.i("close sink");
        // Closing the sink does not set eof; only eofSink ends the reader's stream.
        sinkOpen = false;
    }

    @Override
    public void reset() {
        synchronized (queue) {
            // Only the queue is cleared; pendingBuffer and eof keep their values.
            queue.clear();
        }
    }

    @Override
    public int readSource(Source source, byte[] target, int offset, int length) throws IOException,
            InterruptedException
    {
        // Checked before pendingBuffer, so after eofSink any leftover bytes are not returned.
        if (eof) {
            return -1;
        }

        if (pendingBuffer != null)
        {
            // Example: 188 bytes pending and a length of 100 copy 100 and leave 88, which the next
            // call returns before the buffer is cleared.
            int sourceAvailable = pendingBuffer.remaining();
            int targetAvailable = length;

            if (sourceAvailable <= targetAvailable)
            {
                // We can read all the data.
                int bytesRead = sourceAvailable;
                // Indexing the backing array by position works because each copy comes from
                // ByteBuffer.allocate, whose array starts at offset 0.
                System.arraycopy(pendingBuffer.array(), pendingBuffer.position(), target, offset, bytesRead);
                pendingBuffer = null;
                return bytesRead;
            }
            else
            {
                // We can read only partial data.
                System.arraycopy(pendingBuffer.array(), pendingBuffer.position(), target, offset, targetAvailable);
                ((java.nio.Buffer) pendingBuffer).position(pendingBuffer.position() + targetAvailable);
                return targetAvailable;
            }
        }

        // Blocks the reading thread while the queue is empty, until writeSink or eofSink notifies
        // on queue. The check, the wait and the poll hold the same lock, so an offer is not missed
        // and a reset or poll cannot empty the queue before it is polled. An interrupt reaches the
        // caller as InterruptedException.
        synchronized (queue)
        {
            while (queue.isEmpty() && !eof)
            {
                queue.wait();
            }
            if (eof)
            {
                return -1;
            }

            Buffer next = queue.poll();
            pendingBuffer = next.data;
            if (pendingBuffer == null)
            {
                return 0;
            }
        }

        // The recursive call copies from the buffer just taken, so each call returns bytes from at
        // most one written buffer; an empty written buffer gives a read of 0.
        return readSource(source, target, offset, length);
    }

    /**
     * Handle returned by openSource; its read always returns 0 and close only logs, since data
     * moves through readSource.
     */
    public final class PassthruSource implements Source
    {
        @Override
        public int read(byte[] target, int offset, int length)
        {
            return 0;
        }

        @Override
        public void close()
        {
            logger.i("close circular source");
        }
    }
}
