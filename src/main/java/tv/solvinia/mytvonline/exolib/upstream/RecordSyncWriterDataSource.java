/*
 * Tees a network stream into a RecordSink: each chunk read from the upstream source is written to
 * the sink as it passes to the caller. Opening opens the upstream first and then the sink. End of
 * input ends the sink's content, and closing releases the upstream before it closes the sink.
 * Subclasses only choose the upstream source and the content uri.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;

import tv.solvinia.mytvonline.exolib.source.RecordSink;

/**
 * Reads a stream from its network source and writes every byte read, as it is read, into a
 * RecordSink as well: opening opens the sink for the stream, the end of the stream ends it, and
 * closing closes it.
 */
abstract class RecordSyncWriterDataSource implements DataSource {
    private final DataSource upstream;
    private final RecordSink sink;
    private final long contentId;
    private boolean sinkOpened;

    RecordSyncWriterDataSource(DataSource upstream, RecordSink sink, Uri contentUri) {
        this.upstream = upstream;
        this.sink = sink;
        // This id ties openSink, eofSink and closeSink to one content; with no uri it is 0.
        this.contentId = contentUri == null ? 0 : contentUri.hashCode();
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        long length = upstream.open(dataSpec);
        // The sink opens only after the upstream has opened, so a failed upstream open leaves the
        // sink closed. The length passed on may be C.LENGTH_UNSET for a stream without a known
        // end.
        sink.openSink(contentId, length, 0, SystemClock.elapsedRealtime());
        sinkOpened = true;
        return length;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int read = upstream.read(buffer, offset, readLength);
        if (read > 0) {
            // Only the bytes just read, starting at offset, are wrapped, so the sink gets each
            // byte once.
            sink.writeSink(ByteBuffer.wrap(buffer, offset, read), -1);
        } else if (read == C.RESULT_END_OF_INPUT) {
            sink.eofSink(contentId);
        }
        return read;
    }

    @Nullable
    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {
        try {
            upstream.close();
        } finally {
            // In the finally block the sink is closed even when the upstream close throws. The
            // flag makes a second close, or a close after a failed open, skip the sink.
            if (sinkOpened) {
                sinkOpened = false;
                sink.closeSink(contentId);
            }
        }
    }
}
