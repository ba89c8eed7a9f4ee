/*
 * Passes every FileOutputChannelWrapper call straight to a FileChannel with no buffering. As a
 * result, write may return fewer bytes than requested, exactly as FileChannel.write does, and
 * close ignores its flag. It uses the default isAvailable, so it always reports itself available,
 * even after close.
 */
package tv.solvinia.mytvonline.exolib.record;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class DirectFileOutputChannel implements FileOutputChannelWrapper {
    public final FileChannel channel;

    public DirectFileOutputChannel(FileChannel channel) {
        this.channel = channel;
    }

    @Override
    public void close(boolean force) throws IOException {
        channel.close();
    }

    @Override
    public void force(boolean filePermission) throws IOException {
        channel.force(filePermission);
    }

    @Override
    public void position(long position) throws IOException {
        channel.position(position);
    }

    @Override
    public long size() throws IOException {
        return channel.size();
    }

    @Override
    public int write(ByteBuffer data) throws IOException {
        return channel.write(data);
    }

}
