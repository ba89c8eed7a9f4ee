package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.UdpDataSource;

import tv.solvinia.mytvonline.exolib.source.RecordSink;

/**
 * A broadcast service received as UDP multicast (the tuner's mux), read for the player and written
 * to the sink at the same time; uri names the service.
 */
public final class MulticastRecordSyncWriterDataSource extends RecordSyncWriterDataSource {
    public MulticastRecordSyncWriterDataSource(Uri uri, RecordSink sink) {
        super(new UdpDataSource(), sink, uri);
    }
}
