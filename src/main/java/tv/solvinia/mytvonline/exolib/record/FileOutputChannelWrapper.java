/*
 * Common write-side contract over a file channel, letting storage code switch between buffered and
 * unbuffered output; isAvailable defaults to true for outputs that never become unavailable.
 */
package tv.solvinia.mytvonline.exolib.record;

import java.io.IOException;
import java.nio.ByteBuffer;

public interface FileOutputChannelWrapper {

    void close(boolean flushBuffer) throws IOException;
    void force(boolean mode) throws IOException;
    int write(ByteBuffer data) throws IOException;
    long size() throws IOException;
    void position(long position) throws IOException;

    default boolean isAvailable() {
        return true;
    };

}
