/*
 * Decides ExoPlayer load retries: a returned delay in milliseconds schedules another attempt, and
 * C.TIME_UNSET ends retrying so the error is reported. HTTP 502 and 403 keep the default delay up
 * to the second error. A 458 response has no count limit and gets a zero default delay replaced by
 * 500 ms. Socket timeouts may retry after 1 s when the player has more than 10 s buffered. All
 * other errors, and timeouts that don't qualify, fall through to a shared limit of two errors.
 * setPlayer must be called for the buffer-based case; until then player is null and that case is
 * skipped.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.os.Handler;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;

import java.net.SocketTimeoutException;

import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.Logger;

public final class SolviniaErrorHandlingPolicy extends DefaultLoadErrorHandlingPolicy {

    public static final Logger logger = new Logger("SolviniaExo", "ErrorHandling");

    public static final int ERROR_COUNT_LIMIT = 2;
    public static final int ERROR_COUNT_LIMIT_ERR_403 = 2;
    public static final int ERROR_COUNT_LIMIT_ERR_502 = 2;

    public SimpleExoPlayer player;
    public Handler handler;

    @Override
    public final long getRetryDelayMsFor(LoadErrorHandlingPolicy.LoadErrorInfo loadErrorInfo) {
        logger.i("getRetryDelayMsFor(%d, %s, %d)", loadErrorInfo.mediaLoadData.dataType, loadErrorInfo.exception.getMessage(), loadErrorInfo.errorCount);
        Throwable t = loadErrorInfo.exception;

        if (t instanceof HttpDataSource.InvalidResponseCodeException) {
            HttpDataSource.InvalidResponseCodeException f = (HttpDataSource.InvalidResponseCodeException) t;

            if (f.responseCode == 502) {
                // errorCount includes the current failure, so with a limit of 2 the first and
                // second failures retry and the third stops.
                if (loadErrorInfo.errorCount > ERROR_COUNT_LIMIT_ERR_502) {
                    return C.TIME_UNSET;
                } else {
                    return super.getRetryDelayMsFor(loadErrorInfo);
                }
            } else if (f.responseCode == 403) {
                if (loadErrorInfo.errorCount > ERROR_COUNT_LIMIT_ERR_403) {
                    return C.TIME_UNSET;
                } else {
                    return super.getRetryDelayMsFor(loadErrorInfo);
                }
            } else if (f.responseCode == 458) {
                long res = super.getRetryDelayMsFor(loadErrorInfo);
                // Example: a default delay of 0 becomes 500 ms; any other default value is
                // returned unchanged, and no count limit applies to this code.
                return res == 0 ? 500 : res;
            }
        } else if (t instanceof HttpDataSource.HttpDataSourceException) {
            HttpDataSource.HttpDataSourceException e = (HttpDataSource.HttpDataSourceException) t;
            if (e.getCause() instanceof SocketTimeoutException) {
                // handler must be non-null whenever player is, which setPlayer ensures by
                // assigning both together.
                if (loadErrorInfo.errorCount <= 10 && player != null) {
                    // On timeout, retry quickly while enough media is buffered

                    CommonFuture<Long> future = new CommonFuture<>();
                    // The player is queried on the handler's thread; this loading thread then
                    // takes the result from future before deciding.
                    handler.post(() -> {
                        // No player error and player state == STATE_READY
                        if (player.getPlayerError() == null && player.getPlaybackState() == Player.STATE_READY) {
                            // Buffered position minus current position is the media time in ms
                            // still ahead of playback, e.g. 25000 buffered at 12000 gives 13000,
                            // which leads to a 1 s retry.
                            future.put(player.getBufferedPosition() - player.getContentPosition());
                        } else {
                            future.put(0L);
                        }
                    });

                    try {
                        long bufferDuration = future.get();

                        if (bufferDuration > 10000) { // more than 10 sec buffered => retry after 1 sec
                            return 1000;
                        }
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                        // Restores the interrupt flag and stops retrying rather than waiting
                        // again.
                        Thread.currentThread().interrupt();
                        return C.TIME_UNSET;
                    }
                }
            }
        }

        // Reached by other response codes, non-HTTP errors, and timeouts with 10 s or less
        // buffered, with no player, or with errorCount above 10.
        if (loadErrorInfo.errorCount > ERROR_COUNT_LIMIT) {
            return C.TIME_UNSET;
        }

        return super.getRetryDelayMsFor(loadErrorInfo);
    }

    /**
     * Supplies the player and the handler whose thread is used to query it; both are needed for
     * the timeout case above.
     */
    public void setPlayer(SimpleExoPlayer player, Handler handler) {
        this.player = player;
        this.handler = handler;
    }
}
