/*
 * Collects writes in a direct ByteBuffer and writes them to a file channel only when the next
 * write would not fit, or when force, position or close asks for it. The FileChannel opens lazily
 * on first need and truncates the file at that moment, so an existing file is emptied only once
 * something needs the channel. The open flag gates every channel access: after close, openChannel
 * throws. size() counts both bytes already in the file and bytes still pending in the buffer.
 */
package tv.solvinia.mytvonline.exolib.record;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.file.StandardOpenOption;

public class BufferedFileOutputChannel implements FileOutputChannelWrapper {
    public final ByteBuffer buffer; // Current chunk being built
    public final File file;
    public FileChannel channel;
    /**
     * When true, close(false) drops pending buffered bytes instead of writing them.
     */
    public final boolean clearOnClose;
    public volatile boolean open;

    public BufferedFileOutputChannel(File file, int bufferSize) {
        this(file, bufferSize, true);
    }

    public BufferedFileOutputChannel(File file, int bufferSize, boolean clearOnClose) {
        this.file = file;
        this.buffer = ByteBuffer.allocateDirect(bufferSize);
        this.clearOnClose = clearOnClose;
        this.open = true;
    }

    public final FileChannel openChannel() throws IOException {
        if (!open) {
            throw new IOException("FileOutputChannel is closed");
        }

        if (channel == null) {
            channel = FileChannel.open(
                    file.toPath(),
                    StandardOpenOption.CREATE,           // Create if not exists
                    StandardOpenOption.TRUNCATE_EXISTING, // Truncate on first open
                    StandardOpenOption.WRITE            // Write-only mode
            );
        }
        return channel;
    }

    @Override
    public void close(boolean force) throws IOException {
        if (!open) {
            return;
        }

        // Fetched before open is cleared, because openChannel refuses once open is false; this
        // also creates and truncates the file even when nothing was written.
        FileChannel channel = openChannel();
        open = false;

        try {
            // Flush current chunk
            if (force || !clearOnClose) {
                buffer.flip();
                channel.write(buffer);
                buffer.clear();
            }
            else {
                buffer.clear();
            }
        } finally {
            channel.close();
        }
    }

    @Override
    public void force(boolean filePermission) throws IOException {
        FileChannel channel = openChannel();
        // Pending bytes are written before channel.force so the durability request covers them.
        buffer.flip();
        channel.write(buffer);
        buffer.clear();
        channel.force(filePermission);
    }

    @Override
    public boolean isAvailable() {
        return open;
    }

    @Override
    public void position(long position) throws IOException {
        FileChannel channel = openChannel();
        // Pending bytes go out at the current position first, so they land where they belong
        // before the channel moves.
        buffer.flip();
        channel.write(buffer);
        buffer.clear();
        channel.position(position);
    }

    @Override
    public long size() throws IOException {
        // e.g. a channel size of 4096 with 100 bytes pending reports 4196.
        return openChannel().size() + buffer.position();
    }

    @Override
    public int write(ByteBuffer data) throws IOException {
        int remaining = data.remaining();

        // Flushes only when the incoming data does not fit; e.g. with 262144 capacity, 262000
        // pending and 200 incoming, the pending chunk is written first and the 200 bytes start a
        // fresh chunk.
        if (buffer.remaining() < remaining) {
            FileChannel channel = openChannel();

            // write out the pending chunk before it would overflow
            buffer.flip();
            channel.write(buffer);
            buffer.clear();
        }

        buffer.put(data);

        // Reports the whole input as written even though it may only be buffered so far.
        return remaining;
    }

}
