package tv.solvinia.mytvonline.exolib.source;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;

/**
 * Where a recorder writes a stream: opened once per content, written in chunks, then ended
 * (eofSink) and closed.
 */
public interface RecordSink {
    void onAttach();

    boolean isSinkOpen();

    boolean isSinkLocked();

    Object openSink(long contentId, long bufferSize, long bitrate, long elapsedMs) throws IOException;

    /** Writes the buffer's remaining bytes; returns how many were taken. */
    int writeSink(ByteBuffer buffer, int flags) throws ClosedByInterruptException;

    void eofSink(long contentId);

    void closeSink(long contentId) throws IOException;
}
