package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.UdpDataSource;

import tv.solvinia.mytvonline.exolib.source.RecordSink;

/**
 * A UDP stream read for the player and written to the sink at the same time.
 */
public final class UdpRecordSyncWriterDataSource extends RecordSyncWriterDataSource {
    public UdpRecordSyncWriterDataSource(Uri uri, RecordSink sink) {
        super(new UdpDataSource(), sink, uri);
    }
}
