package tv.solvinia.mytvonline.exolib.upstream.hls;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import tv.solvinia.mytvonline.exolib.util.Logger;

/**
 * Retry policy of live HLS: a segment or playlist that is gone (HTTP 404 or 410), as happens when
 * the live window moves on, is retried at most ERROR_COUNT_LIMIT times; other errors follow the
 * library's default policy.
 */
public final class SolviniaHlsErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {
    private static final Logger logger = new Logger("SolviniaExo", "HlsErrorHandling");
    public static final int ERROR_COUNT_LIMIT = 3;

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        if (loadErrorInfo.exception instanceof HttpDataSource.InvalidResponseCodeException) {
            int code = ((HttpDataSource.InvalidResponseCodeException) loadErrorInfo.exception).responseCode;
            if (code == 404 || code == 410) {
                logger.w("HLS load error %d (%d)", code, loadErrorInfo.errorCount);
                return loadErrorInfo.errorCount > ERROR_COUNT_LIMIT ? C.TIME_UNSET : 1000;
            }
        }
        return super.getRetryDelayMsFor(loadErrorInfo);
    }
}
