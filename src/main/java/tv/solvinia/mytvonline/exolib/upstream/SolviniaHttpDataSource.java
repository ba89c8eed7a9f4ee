/*
 * Wraps ExoPlayer's default HTTP source to add four things: Basic authentication from URI user
 * info, reuse of resolved redirect targets, optional copying of MPEG-TS segments to disk, and
 * hand-off to a next stream when one ends. open maps each request through a per-instance
 * RedirectUrlCache and sets or clears the Authorization header. On success it records the final
 * URI. read copies bytes into the current segment file and, at end of input, may ask the
 * sequential listener for another URI and reopen in place. The recording flag and segment counter
 * are static and shared by every instance, and the nested Factory resets both when it is built and
 * configures each new source.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;
import android.util.Base64;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener;
import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.HttpUtil;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.RedirectUrlCache;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class SolviniaHttpDataSource extends DefaultHttpDataSource {
    public final Logger sLog = new Logger("SolviniaExo", "SolviniaHttp");

    /**
     * Set by the Factory after construction; while null, end of input is returned to the caller
     * unchanged.
     */
    public SequentialDataSourceListener sequentialListener;
    public final RedirectUrlCache redirectUrlCache;

    /**
     * Only when true does open inspect file types and start segment files.
     */
    public final boolean saveTs;
    public final boolean debugLog;
    public final File saveDir;

    /**
     * Segment file being written: opened in open for a TS segment while recording, written in
     * read, closed and nulled in close.
     */
    public FileOutputStream outputStream;

    /**
     * Static and shared by all instances: turned on by opening a playlist with saving enabled, and
     * turned off only through setRecording, which the Factory constructor calls.
     */
    public static boolean recording;
    /**
     * Number for the next saved segment file name; starts at 1 and rises by one per file opened.
     */
    public static int segmentIndex = 1;

    /**
     * Returns the value just stored, as setSegmentIndex also does.
     */
    public static boolean setRecording(boolean record) {
        recording = record;
        return recording;
    }

    public static int setSegmentIndex(int index) {
        segmentIndex = index;
        return segmentIndex;
    }


    public SolviniaHttpDataSource(String userAgent,
    int connectTimeoutMillis,
    int readTimeoutMillis,
    boolean allowCrossProtocolRedirects,
    RequestProperties defaultRequestProperties,
    boolean debugLog,
    boolean enableZ1,
    boolean saveTs,
    File saveDir
    ) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects,
                defaultRequestProperties);
        this.debugLog = debugLog;
        this.saveTs = saveTs;
        this.saveDir = saveDir;

        // Each instance starts with its own empty cache, so resolved targets are not shared
        // between sources.
        redirectUrlCache = new RedirectUrlCache();
    }

    @Override
    public final long open(DataSpec dataSpec) throws HttpDataSourceException {

        // Read from the URI as requested, before the redirect cache may swap in another URI, so
        // the credentials still apply to a cached target.
        String userInfo = dataSpec.uri.getUserInfo();

        // This short line appears only when the detailed debugLog dump below is off.
        if (!debugLog && sLog.isEnableD()) {
            sLog.d("on Open " + dataSpec.uri);
        }

        if (saveTs) {
            boolean isTsExtension = false;

            String filename = dataSpec.uri.getLastPathSegment();
            // The checks below compare the MIME type Utils maps the last path segment to: a
            // transport stream segment is marked for saving, and a playlist starts recording.
            String ext = Utils.switchFileExtension(dataSpec.uri.getLastPathSegment());
            if ("video/mp2t".equals(ext)) {
                isTsExtension = true;
            } else if ("application/x-mpegURL".equals(ext)) {
                SolviniaHttpDataSource.setRecording(true);
            }
            // A TS segment opened before any playlist is not saved. Example: with segmentIndex 7
            // and filename seg.ts the file is saveDir/007_seg.ts and the index becomes 8; %03d
            // pads to at least three digits, so 1234 gives 1234_seg.ts.
            if (SolviniaHttpDataSource.recording && isTsExtension) {
                try {
                    outputStream = new FileOutputStream(new File(saveDir, String.format("%03d_%s", SolviniaHttpDataSource.segmentIndex, filename)));
                    SolviniaHttpDataSource.setSegmentIndex(SolviniaHttpDataSource.segmentIndex + 1);
                    if (sLog.isEnableD()) {
                        // The index was already incremented, so one is subtracted to name the file
                        // just opened.
                        sLog.d("new save TS : " + new File(saveDir, String.format("%03d_%s", SolviniaHttpDataSource.segmentIndex - 1, filename)).getPath());
                    }
                } catch (FileNotFoundException e) {
                    // A file that cannot be created is only logged; the open continues.
                    e.printStackTrace();
                }
            }
        }

        if (redirectUrlCache != null) {
            // May replace the spec with one aimed at a previously resolved URI.
            dataSpec = redirectUrlCache.get(dataSpec);
        }

        if (userInfo != null) {
            // Basic credentials take the standard Base64 alphabet ('+' and '/'). NO_WRAP keeps the
            // header value on one line.
            setRequestProperty("Authorization", "Basic " + Base64.encodeToString(userInfo.getBytes(), Base64.NO_WRAP));
        } else {
            // The header is a request property of this source and outlives a single open, so it is
            // cleared here to keep one URI's credentials off the next request.
            clearRequestProperty("Authorization");
        }

        // The library opens its connection itself, so the request is logged from the data spec.
        if (debugLog && sLog.isEnableI()) {
            StringBuilder sb = new StringBuilder();
            sb.append("\n* ").append(dataSpec.uri).append('\n');
            dataSpec.httpRequestHeaders.forEach((k, v) -> sb.append("> ").append(k).append(": ").append(v).append('\n'));
            sb.append('\n');
            sLog.i(sb.toString());
        }

        long bytesToRead = 0;
        try {
            bytesToRead = super.open(dataSpec);
        } catch (InvalidResponseCodeException ircException) {
            // Any response code of 400 or above drops all cached redirect targets, so later opens
            // start again from the requested URIs; the exception is rethrown after optional
            // logging.
            if (ircException.responseCode >= 400) {
                redirectUrlCache.reset();
            }
            if (debugLog && sLog.isEnableI()) {
                sLog.i(HttpUtil.makeDebugHttpHeaders(getResponseCode(), getResponseHeaders()));
            }
            throw ircException;
        }

        // A negative result, such as C.LENGTH_UNSET for an unknown length, leaves the cache
        // unchanged.
        if (bytesToRead >= 0) {
            // we have the actual uri here
            redirectUrlCache.update(dataSpec, getUri());
        }

        // Failures while building the response log are printed and swallowed, so they never fail
        // the open.
        if (debugLog) {
            try {
                if(sLog.isEnableI()) {
                    sLog.i(HttpUtil.makeDebugHttpHeaders(getResponseCode(), getResponseHeaders()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bytesToRead;
    }

    @Override
    public final void close() throws HttpDataSourceException {
        // The file is closed only while recording is on, and it is nulled even if closing fails so
        // a later open starts a fresh file.
        if (SolviniaHttpDataSource.recording) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    outputStream = null;
                }
            }
        }
        super.close();
    }



    @Override
    public final int read(byte[] buffer, int offset, int readLength) throws HttpDataSourceException {
        // Bytes go to the segment file exactly as delivered; a write error is printed and the read
        // still returns its data.
        int bytesRead = super.read(buffer, offset, readLength);

        if (SolviniaHttpDataSource.recording && outputStream != null && bytesRead > 0) {
            try {
                outputStream.write(buffer, offset, bytesRead);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        if (bytesRead == C.RESULT_END_OF_INPUT) {
            sLog.d("on END of Input");
        }
        // When the listener accepts the end and supplies a future, the connection is reopened in
        // place on the next URI, waiting up to 600 seconds for it. These calls go to super, so
        // this reopen skips the recording, redirect cache and Authorization handling above.
        // Returning 0 means no bytes this time, so the caller reads again from the new stream.
        // Interruption or timeout returns -1, the value of C.RESULT_END_OF_INPUT, after restoring
        // the interrupt flag.
        if (bytesRead == C.RESULT_END_OF_INPUT && sequentialListener != null) {
            if (sequentialListener.onEndOfStream(getUri())) {
                CommonFuture<Uri> future = sequentialListener.getNextStream();
                if (future != null) {
                    super.close();
                    try {
                        super.open(new DataSpec(future.get(600, TimeUnit.SECONDS)));
                    } catch (InterruptedException | TimeoutException e) {
                        e.printStackTrace();
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                        return -1;
                    }
                    return 0;
                }
            }
        }

        // At verbose level only playlist responses are logged as text; segment data is not.
        if (sLog.isEnableV() && bytesRead > 0) {
            String ext = Utils.switchFileExtension(getUri().getLastPathSegment());
            if ("application/x-mpegURL".equals(ext)) {
                sLog.v(new String(buffer, offset, bytesRead));
            }
        }

        return bytesRead;
    }

    /**
     * Builds SolviniaHttpDataSource instances with the current user agent, timeouts and listeners;
     * the user agent can be switched per server from parameters registered by host.
     */
    public static class Factory extends HttpDataSource.BaseFactory {
        public final TransferListener transferListener;
        public final SequentialDataSourceListener.Factory sequentialListenerFactory;
        public boolean sequentialListenerEnabled;

        public final boolean allowCrossProtocolRedirects;

        public final int connectTimeoutMillis ;
        public final int readTimeoutMillis;

        public final boolean debugLog;
        public final boolean enableZ1;
        public final boolean saveTs;

        public final File saveDir;

        /**
         * Parameters per server host, kept in insertion order within each host; as a naturally
         * ordered TreeMap it rejects a null host key.
         */
        public final TreeMap<String, List<Pair<String, Object>>> serverParameters;

        /**
         * Not final: setSpecificServer and setDefaultUserAgent change it, and only sources created
         * afterwards use the new value.
         */
        public String userAgent;

        public static final String PARAM_KEY_USER_AGENT = "UA";

        /**
         * Resolves to the eight-argument constructor: no listeners, no debug logging, no segment
         * saving, default timeouts.
         */
        public Factory(String userAgent) {
            this( userAgent,
                    null,
                    null,
                    false,
                    false,
                    false,
                    null,
                    false
            );
        }

        public Factory(
                String userAgent,
                @Nullable TransferListener transferListener,
                @Nullable SequentialDataSourceListener sequentialListener,
                boolean debugLog
        ) {
            this(userAgent, transferListener, sequentialListener, debugLog, false);
        }

        public Factory(
                String userAgent,
                @Nullable TransferListener transferListener,
                @Nullable SequentialDataSourceListener sequentialListener,
                boolean debugLog,
                boolean enableZ1
        ) {
            this(userAgent, transferListener, sequentialListener, debugLog, enableZ1, false, null);
        }

        /** Creates an instance with default timeouts. */
        public Factory(
                String userAgent,
                @Nullable TransferListener transferListener,
                @Nullable SequentialDataSourceListener.Factory sequentialListenerFactory,
                boolean debugLog,
                boolean enableZ1,
                boolean saveTs,
                File saveDir,
                boolean refreshLinkOnError
        ) {
            // Defaults are 8000 ms to connect and 16000 ms to read, with cross-protocol redirects
            // allowed.
            this(   userAgent,
                    transferListener,
                    sequentialListenerFactory,
                    8000,
                    16000,
                    true,
                    debugLog,
                    enableZ1,
                    saveTs,
                    saveDir
            );
        }

        /** Creates an instance with default timeouts, always handing out the given listener. */
        public Factory(
                String userAgent,
                @Nullable TransferListener transferListener,
                @Nullable SequentialDataSourceListener sequentialListener,
                boolean debugLog,
                boolean enableZ1,
                boolean saveTs,
                File saveDir
        ) {
            // The lambda returns the same listener every time, so all created sources share one
            // instance, or all get null when none was given.
            this(   userAgent,
                    transferListener,
                    () -> sequentialListener,
                    8000,
                    16000,
                    true,
                    debugLog,
                    enableZ1,
                    saveTs,
                    saveDir
            );
        }

        public Factory(
                String userAgent,
                @Nullable TransferListener transferListener,
                @Nullable SequentialDataSourceListener.Factory sequentialListenerFactory,
                int connectTimeoutMillis,
                int readTimeoutMillis,
                boolean allowCrossProtocolRedirects,
                boolean debugLog,
                boolean enableZ1,
                boolean saveTs,
                File saveDir) {

            // Assertions rejects an empty user agent.
            Assertions.checkNotEmpty(userAgent);

            this.transferListener = transferListener;
            this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
            this.debugLog = debugLog;
            this.enableZ1 = enableZ1;
            this.sequentialListenerFactory = sequentialListenerFactory;
            this.saveTs = saveTs;
            this.saveDir = saveDir;
            this.sequentialListenerEnabled = true;
            this.serverParameters = new TreeMap<>();
            this.userAgent = userAgent;
            this.connectTimeoutMillis = connectTimeoutMillis;
            this.readTimeoutMillis = readTimeoutMillis;

            // Because this state is static, building a Factory stops any recording and restarts
            // segment names at 001 for every data source in the process.
            SolviniaHttpDataSource.setRecording(false);
            SolviniaHttpDataSource.setSegmentIndex(1);
        }

        public String getUserAgent() {
            return userAgent;
        }

        public void setDefaultUserAgent(String userAgent) {
            this.userAgent = userAgent;
        }

        public int getConnectTimeoutMillis() {
            return connectTimeoutMillis;
        }

        public int getReadTimeoutMillis() {
            return readTimeoutMillis;
        }

        @Override
        public HttpDataSource createDataSourceInternal(RequestProperties defaultRequestProperties) {
            HttpDataSource dataSource = new SolviniaHttpDataSource(
                    userAgent,
                    connectTimeoutMillis,
                    readTimeoutMillis,
                    allowCrossProtocolRedirects,
                    defaultRequestProperties,
                    debugLog,
                    enableZ1,
                    saveTs,
                    saveDir
            );

            // Each created source is reported to the main analytics instance with the user agent
            // and timeouts it uses.
            SolviniaPlayerAnalyticsListener.getMainInstance(null)
                    .onOpenHttpClient(userAgent, connectTimeoutMillis, readTimeoutMillis);

            if (transferListener != null) {
                dataSource.addTransferListener(transferListener);
            }

            // When disabled or without a listener factory, the new source keeps a null listener
            // and simply ends at end of input.
            if (sequentialListenerEnabled && sequentialListenerFactory != null) {
                ((SolviniaHttpDataSource)dataSource).sequentialListener = sequentialListenerFactory.create();
            }

            return dataSource;
        }

        public void setEnableSequentialDataSourceListener(boolean enable) {
            sequentialListenerEnabled = enable;
        }


        /**
         * Applies the UA entries registered for this host, and when there are several the last one
         * wins. A null or unknown host leaves the current user agent in place rather than
         * restoring a default. UA values are cast, so they must be Strings.
         */
        public void setSpecificServer(@Nullable String serverHost) {
            List<Pair<String, Object>> parameters =
                    (serverHost == null) ? null : serverParameters.get(serverHost);
            if (parameters != null) {
                for (Pair<String, Object> param : parameters) {
                    if (PARAM_KEY_USER_AGENT.equals(param.first)) {
                        userAgent = (String) param.second;
                    }
                }
            }
        }

        /**
         * Entries are appended, not replaced, so setting the same key twice keeps both;
         * setSpecificServer then uses the later one for UA.
         */
        public void setSpecificServerParameter(String serverHost, String key, Object value) {
            List<Pair<String, Object>> parameters = serverParameters.get(serverHost);
            if (parameters == null) {
                parameters = new ArrayList<>();
            }

            parameters.add(Pair.create(key, value));
            serverParameters.put(serverHost, parameters);
        }
    }
}
