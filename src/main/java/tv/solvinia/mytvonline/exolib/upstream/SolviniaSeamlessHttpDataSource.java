/*
 * Makes the end of a stream seamless for an HTTP source. When a read hits end of input and the
 * sequential listener says to go on, the source closes its connection, waits for the listener's
 * next uri, opens it in place and returns 0, so the reader keeps reading from the same DataSource.
 * A missing listener, a refusal, a null future, a timeout, an interrupt or a null uri each end the
 * stream as usual. The factory hands every source it makes the same listener and transfer
 * listener.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.NotifyConnector;

/**
 * An HTTP source that plays a run of streams as one: at the end of each, the sequential listener
 * may give the next uri, which is opened on the same source so the player reads on. Each uri
 * switched to is handed to the notify connector.
 */
public final class SolviniaSeamlessHttpDataSource extends DefaultHttpDataSource {
    private static final Logger logger = new Logger("SolviniaExo", "SeamlessHttp");
    /**
     * Ten minutes: the longest a read will block while waiting for the next uri.
     */
    private static final long NEXT_STREAM_TIMEOUT_S = 600;

    @Nullable private final SequentialDataSourceListener sequentialListener;
    @Nullable private final NotifyConnector<Uri> notifyConnector;

    public SolviniaSeamlessHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis,
            RequestProperties defaultRequestProperties, @Nullable SequentialDataSourceListener sequentialListener,
            @Nullable NotifyConnector<Uri> notifyConnector) {
        // The true flag lets redirects cross between http and https.
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, true, defaultRequestProperties);
        this.sequentialListener = sequentialListener;
        this.notifyConnector = notifyConnector;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        int read = super.read(buffer, offset, readLength);
        // A read that is not end of input, or an end of input the listener does not take up, is
        // returned unchanged. At this point getUri still gives the uri of the stream that ended.
        if (read != C.RESULT_END_OF_INPUT || sequentialListener == null || !sequentialListener.onEndOfStream(getUri())) {
            return read;
        }
        CommonFuture<Uri> next = sequentialListener.getNextStream();
        if (next == null) {
            return read;
        }
        // The finished connection is closed before the wait, so it is not held open for up to ten
        // minutes.
        super.close();
        Uri nextUri;
        try {
            nextUri = next.get(NEXT_STREAM_TIMEOUT_S, TimeUnit.SECONDS);
        } catch (InterruptedException | TimeoutException e) {
            logger.w("no next stream: %s", e);
            // The throw cleared the interrupt flag; setting it again lets the loading thread still
            // see the interrupt.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            return C.RESULT_END_OF_INPUT;
        }
        if (nextUri == null) {
            return C.RESULT_END_OF_INPUT;
        }
        // The new spec carries only the uri, so it starts at position 0 with no set length. If
        // this open fails, the exception leaves this read.
        super.open(new DataSpec(nextUri));
        if (notifyConnector != null) {
            // The connector is told only after the open has succeeded.
            notifyConnector.onNotify(nextUri);
        }
        // Nothing read yet from the next stream; the caller reads on.
        return 0;
    }

    public static class Factory extends HttpDataSource.BaseFactory {
        private final String userAgent;
        @Nullable private final TransferListener transferListener;
        @Nullable private final SequentialDataSourceListener sequentialListener;
        private final boolean debugLog;
        @Nullable private NotifyConnector<Uri> notifyConnector;

        public Factory(String userAgent, @Nullable TransferListener transferListener,
                       @Nullable SequentialDataSourceListener sequentialListener, boolean debugLog) {
            this.userAgent = userAgent;
            this.transferListener = transferListener;
            this.sequentialListener = sequentialListener;
            this.debugLog = debugLog;
        }

        @SuppressWarnings("unchecked")
        public Factory setNotifyConnector(@Nullable NotifyConnector notifyConnector) {
            // Only sources created after this call get the connector; sources already made keep
            // the one they were built with.
            this.notifyConnector = notifyConnector;
            return this;
        }

        @Override
        protected HttpDataSource createDataSourceInternal(RequestProperties defaultRequestProperties) {
            // The library's default connect and read timeouts are used.
            SolviniaSeamlessHttpDataSource dataSource = new SolviniaSeamlessHttpDataSource(userAgent,
                    DEFAULT_CONNECT_TIMEOUT_MILLIS, DEFAULT_READ_TIMEOUT_MILLIS, defaultRequestProperties,
                    sequentialListener, notifyConnector);
            if (debugLog) logger.i("new source UA=%s", userAgent);
            if (transferListener != null) {
                // Every source made by this factory gets the same transfer listener.
                dataSource.addTransferListener(transferListener);
            }
            return dataSource;
        }
    }
}
