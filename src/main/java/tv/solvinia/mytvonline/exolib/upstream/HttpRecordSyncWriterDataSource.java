package tv.solvinia.mytvonline.exolib.upstream;

import com.google.android.exoplayer2.upstream.DataSource;

import tv.solvinia.mytvonline.exolib.source.RecordSink;
import tv.solvinia.mytvonline.exolib.source.TsInformationHelper;
import tv.solvinia.mytvonline.exolib.util.TsUtil;

/**
 * An HTTP stream read for the player and written to the sink at the same time. The sink (the
 * source manager) analyzes the transport stream itself, with the helper and analyzer given here.
 */
public final class HttpRecordSyncWriterDataSource extends RecordSyncWriterDataSource {
    public HttpRecordSyncWriterDataSource(DataSource.Factory dataSourceFactory, RecordSink sink,
                                          TsInformationHelper tsInformationHelper, TsUtil.TsStreamAnalyzer analyzer) {
        super(dataSourceFactory.createDataSource(), sink, null);
    }
}
