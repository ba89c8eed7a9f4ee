/*
 * Builds ExoPlayer media sources for a URI from a detected or forced candidate code, and retries
 * once with a fallback code when parsing fails. createMediaSource and createMediaSourceForRadio
 * take a URI and a code from a detection worker, or from the override set by setMediaType. They
 * pick a branch by that code and attach a listener that knows both the current code and the
 * fallback code. On a parse failure where the two codes differ, the listener builds a replacement
 * source for the fallback and hands it to MediaLoaderCallback; other load errors become network
 * warnings or exceptions. One shared timeBombForErrorRecovery is armed on some cancelled loads and
 * is cancelled by new sources, load starts, recovered errors and stop().
 */
package tv.solvinia.mytvonline.exolib.source;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.google.android.exoplayer2.ParserException;

import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistTracker;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.Loader;

import java.io.FileNotFoundException;
import java.io.IOException;


import tv.solvinia.mytvonline.exolib.Constant;
import tv.solvinia.mytvonline.exolib.Dtv;
import tv.solvinia.mytvonline.exolib.extractor.DvbtScanExtractor;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaDataHlsExtractorFactory;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaHlsRendererExtractor;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaExtractorsFactory;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaTsExtractor;
import tv.solvinia.mytvonline.exolib.extractor.MultiProgramTsExtractor;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaUdpSource;
import tv.solvinia.mytvonline.exolib.util.Exclude;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.ThreadWorker;
import tv.solvinia.mytvonline.exolib.util.TimeBomb;
import tv.solvinia.mytvonline.exolib.util.Utils;

/**
 * Every source it creates shares the forced code and the one recovery timer, so creating a new
 * source cancels a recovery report still pending from an earlier one.
 */
public final class AutoDetectMediaSourceFactory {
    private static final Logger logger = new Logger("SolviniaExo", "AutoDetect");

    /**
     * Values reported through onSelectedMediaType. They are not the candidate codes used by the
     * switch statements (0 DASH, 1 SS, 2 HLS, 4 other, 5 stream other, 7 DVB-T multicast, 8 UDP,
     * -1 none).
     */
    public static final int MEDIA_TYPE_VOD = 0;
    public static final int MEDIA_TYPE_PROGRESSIVE_LIVE = 1;
    public static final int MEDIA_TYPE_HLS_VOD = 2;
    public static final int MEDIA_TYPE_HLS_LIVE = 3;

    private final Context context;
    private final Handler playerHandler;
    private final DataSource.Factory upstreamFactory;
    /**
     * Used only by the radio builder, except for its UDP branch.
     */
    private final DataSource.Factory radioUpstreamFactory;

    /**
     * Read once in the constructor and passed to every sink manager.
     */
    private final boolean lowRamDevice;

    /**
     * Shared by all listeners of this factory: armed in one place, cancelled in many.
     */
    private final TimeBomb timeBombForErrorRecovery;
    private final TimeCalibrator.OnCalibration timeCalibrator;

    private final HlsPlaylistTracker.Factory hlsPlaylistTrackerFactory;

    /**
     * -1 means no override. Any other value replaces the detected code and is used as a candidate
     * code, not as a MEDIA_TYPE_* value.
     */
    private int forceMediaType = -1;

    /**
     * The unrecognized-format methods receive a source already built for the fallback code; the
     * network methods receive the failing URI and its exception.
     */
    public interface MediaLoaderCallback {
        void onSelectedMediaType(int mediaType, Uri uri);

        void onUnrecognizedInputFormat(Pair<MediaSource, RecordSinkAdapterDataSourceManager> p);

        void onUnrecognizedInputFormatForRadio(MediaSource mediaSource);

        void onNetworkException(Uri uri, IOException ex);

        void onNetworkWarning(Uri uri, IOException ex);
    }

    /**
     * Adapts an already computed detection result into a ThreadWorker so it can be passed to
     * createMediaSource. result() and peekResult() both return the wrapper itself, holding the
     * copied URI and media type.
     */
    private static class NonThreadWrapperUriDetectPred extends UriDetectPredArgResult implements
            ThreadWorker<UriDetectPredArgResult> {
        public NonThreadWrapperUriDetectPred(UriDetectPredArgResult r) {
            super(r.getUri());
            setMediaType(r.resultMediaType());
        }

        @Override
        public UriDetectPredArgResult result() {
            return this;
        }

        @Override
        public UriDetectPredArgResult peekResult() {
            return this;
        }
    }

    /**
     * Stores the application context rather than the one passed in. It builds one playlist tracker
     * factory over db, which every HLS source shares, and reads the low-RAM flag once. The Exclude
     * checks run on the passed context before the library info is logged.
     */
    public AutoDetectMediaSourceFactory(Context context, DataSource.Factory upstreamFactory,
                                        DataSource.Factory radioUpstreamFactory, Handler playerHandler,
                                        SolviniaDatabase.Directory db, TimeCalibrator.OnCalibration timeCalibrator) {
        this.context = context.getApplicationContext();
        this.upstreamFactory = upstreamFactory;
        this.radioUpstreamFactory = radioUpstreamFactory;
        this.playerHandler = playerHandler;
        this.timeCalibrator = timeCalibrator;

        this.hlsPlaylistTrackerFactory = new SolviniaHlsPlaylistTracker.FACTORY(db);

        timeBombForErrorRecovery = new TimeBomb();
        lowRamDevice = Constant.isLowRamPlayerModel(context);

        Exclude.checkApplication(context);
        Exclude.checkDevice(context);
        Exclude.checkHal(context);
        Log.i("SolviniaExo", Constant.printLibInfo());
    }

    /**
     * Returns a new factory on each call, so per-source settings added later, such as the PCR
     * logger or the selection hook, stay with one source. The TS time calibrator installed here
     * returns true for every pid and time.
     */
    public SolviniaExtractorsFactory getExtractorsFactory() {
        SolviniaExtractorsFactory extractorsFactory = new SolviniaExtractorsFactory();

        extractorsFactory.setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);
        extractorsFactory.setTsExtractorToForceLiveStream();
        extractorsFactory.setTsExtractorOperationToBG(true /* TODO: fix hardcode */);
        extractorsFactory.setTsTimeCalibrator((pid, timeUs) -> {
            return true;
        });

        return extractorsFactory;
    }

    public final Pair<MediaSource, RecordSinkAdapterDataSourceManager> createMediaSource(ThreadWorker<UriDetectPredArgResult> uriDetectPred,
                                                                                         MediaLoaderCallback mediaLoaderCallback, PcrCallback pcrCallback) {
        // Cancels any recovery report armed by the previous source before the new one is built.
        timeBombForErrorRecovery.cancel();

        UriDetectPredArgResult result;
        int resultMediaType;
        // With no override, result() supplies both the URI and the code; with an override, only
        // the URI is taken, through peekResult().
        if (forceMediaType == -1) {
            result = uriDetectPred.result();
            resultMediaType = result.resultMediaType();
        } else {
            result = uriDetectPred.peekResult();
            resultMediaType = forceMediaType;
        }

        // lastCandidate -1 marks a first attempt, so the branch may choose a fallback. Passing
        // playerHandler attaches the retrying listener. Returns null when the code is -1.
        return createMediaSourceInternal(result.getUri(), -1, resultMediaType, playerHandler, mediaLoaderCallback, pcrCallback);
    }

    /**
     * Same URI and code selection as createMediaSource. The source reads through
     * radioUpstreamFactory, or a UDP source, with no sink manager or PCR hook, and code -1 reaches
     * the default branch instead of returning null.
     */
    public final MediaSource createMediaSourceForRadio(ThreadWorker<UriDetectPredArgResult> uriDetectPred,
                                                       MediaLoaderCallback mediaLoaderCallback) {
        timeBombForErrorRecovery.cancel();

        UriDetectPredArgResult result;
        int resultMediaType;

        if (forceMediaType == -1) {
            result = uriDetectPred.result();
            resultMediaType = result.resultMediaType();
        } else {
            result = uriDetectPred.peekResult();
            resultMediaType = forceMediaType;
        }

        return createMediaSourceInternalForRadio(result.getUri(), -1, resultMediaType, mediaLoaderCallback);
    }

    /**
     * Affects only later create calls; pass -1 to go back to detected codes. Returns this so calls
     * can be chained.
     */
    public AutoDetectMediaSourceFactory setMediaType(int mediaType) {
        forceMediaType = mediaType;
        return this;
    }

    /**
     * Drops a pending recovery report so it cannot fire after the player stops.
     */
    public void stop() {
        timeBombForErrorRecovery.cancel();
    }

    /**
     * Builds from a known URI and code with a handler chosen by the caller. A null handler
     * attaches no listener, so there is no fallback retry, no media-type report and no error
     * callback.
     */
    public final Pair<MediaSource, RecordSinkAdapterDataSourceManager> createMediaSource(Uri uri, int mediaType,
                                                                                         Handler targetHandler, MediaLoaderCallback mediaLoaderCallback, PcrCallback pcrCallback) {
        return createMediaSourceInternal(uri, -1, mediaType, targetHandler, mediaLoaderCallback, pcrCallback);
    }

    /**
     * Maps candidate to a source and its sink manager. lastCandidate is -1 on a first attempt and
     * equals candidate on a retry, which stops the branch from choosing another fallback. Example:
     * HLS (2) first gets fallback 4. If its playlist fails to parse, the retry is built with 4 and
     * 4, so its listener sees equal codes and a second parse failure goes to onNetworkException.
     */
    private Pair<MediaSource, RecordSinkAdapterDataSourceManager> createMediaSourceInternal(Uri uri,
                                                                                            int lastCandidate, int candidate,
                                                                                            Handler targetHandler,
                                                                                            MediaLoaderCallback mediaLoaderCallback,
                                                                                            PcrCallback pcrCallback) {
        if (logger.isEnableD()) logger.d("Last uri : " + uri);

        RecordSinkAdapterDataSourceManager sinkManager;

        MediaSource mediaSource;
        switch (candidate) {
            // A retry reaches this case when the first attempt was code 7, whose fallback stays
            // -1. No listener is attached here.
            case -1: // none
                logger.i("Detected NONE!");
                return null;

            // Codes 0 and 1 throw, so a detection result or override that yields them raises a
            // RuntimeException in the caller.
            case 0: // DASH
                logger.i("Detected DASH");
                throw new RuntimeException("not yet!");

            case 1: // SmoothStreaming
                logger.i("Detected SS");
                throw new RuntimeException("not yet!");

            // Codes 4, 5 and 8 fall through into one shared progressive setup; the if checks only
            // add the more specific log line.
            case 4: // other
                logger.i("Detected OTHER");
            case 5: // stream other
                if (candidate == 5) {
                    logger.i("Detected Stream OTHER");
                }
            case 8: // stream UDP
                if (candidate == 8) {
                    logger.i("Detected Stream UDP");
                }

                // A factory of its own per source, so the PCR logger and the selection hook below
                // belong to this source alone.
                SolviniaExtractorsFactory extractorsFactory = getExtractorsFactory();
                if (pcrCallback != null) {
                    extractorsFactory.setTsExtractorPcrLogger(pcrCallback);
                }

                // The sink manager wraps upstreamFactory, serves as the data source factory for
                // this source, and is returned with it in the pair.
                sinkManager = new RecordSinkAdapterDataSourceManager(uri, candidate, upstreamFactory, lowRamDevice, timeCalibrator);

                // SolviniaErrorHandlingPolicy applies only to types 4, 5 and 8. The default branch
                // keeps the library policy.
                mediaSource = new ProgressiveMediaSource.Factory(sinkManager, extractorsFactory)
                        .setLoadErrorHandlingPolicy(new SolviniaErrorHandlingPolicy())
                        .createMediaSource(uri);

                // Hook run when an extractor is chosen. A null extractor or any listed TS-family
                // extractor returns false and reports nothing. Any other extractor reports
                // MEDIA_TYPE_VOD and returns true. MEDIA_TYPE_PROGRESSIVE_LIVE comes only from
                // onLoadStarted, and only for codes 4 and 5.
                extractorsFactory.setOnSelectedExtractor((extractor) -> {
                    if (extractor == null) {
                        return false;
                    } else if (extractor instanceof TsExtractor ||
                            extractor instanceof SolviniaTsExtractor ||
                            extractor instanceof DvbtScanExtractor ||
                            extractor instanceof SolviniaHlsRendererExtractor ||
                            extractor instanceof MultiProgramTsExtractor) {
                        logger.i("is not VOD");
                        return false;
                    } else {
                        logger.i("is VOD");
                        if (mediaLoaderCallback != null) {
                            mediaLoaderCallback.onSelectedMediaType(MEDIA_TYPE_VOD, uri);
                        }
                        return true;
                    }
                });

                // On a first attempt every progressive stream falls back to HLS (2); on a retry
                // lastCandidate already equals candidate and is kept.
                if (lastCandidate == -1) {
                    lastCandidate = 2; // fall back to HLS
                }
                break;

            case 2: // HLS
                logger.i("Detected HLS");
                // Uses the shared playlist tracker factory and an HLS extractor factory that
                // writes into the same sink manager. pcrCallback is passed to it even when null,
                // unlike the guarded progressive branches.
                sinkManager = new RecordSinkAdapterDataSourceManager(uri, candidate, upstreamFactory, lowRamDevice, timeCalibrator);
                mediaSource = new HlsMediaSource.Factory(sinkManager)
                        .setPlaylistTrackerFactory(hlsPlaylistTrackerFactory)
                        .setExtractorFactory(new SolviniaDataHlsExtractorFactory(pcrCallback).setSink(sinkManager))
                        .createMediaSource(uri);
                if (lastCandidate == -1) {
                    lastCandidate = 4; // fall back to other
                }
                break;

            case 7: // DVB-T multicast
                logger.i("Detected DVBT Multicast");
                sinkManager = new RecordSinkAdapterDataSourceManager(uri, candidate, upstreamFactory, lowRamDevice, timeCalibrator);

                String[] octets = uri.getHost().split("\\.");
                // The path is parsed as the pid, with 0 as the default.
                long pid = Utils.safeStringToLong(uri.getPath(), 0L);
                sinkManager.setDvbExtractorParam(2, pid)
                        .setServiceId(Integer.parseInt(octets[0]))
                        .setOnid(Integer.parseInt(octets[1]))
                        .setTsid(Integer.parseInt(octets[2]));

                // The source is created on Dtv.BCAST_MULTICAST_URI, not on the request URI; the
                // tuning values travel in the sink manager. No fallback is chosen, so
                // lastCandidate stays -1.
                mediaSource = new ProgressiveMediaSource.Factory(sinkManager, TsExtractor.FACTORY)
                        .createMediaSource(Dtv.BCAST_MULTICAST_URI);

                break;

            // Codes with no case, such as 3 or 6, get a progressive source whose upstream is
            // wrapped in DefaultDataSourceFactory, so local schemes such as file or asset are also
            // served. No selection hook is set.
            default:
                logger.i("Detected Other Protocol");
                SolviniaExtractorsFactory fallbackExtractorsFactory = getExtractorsFactory();
                if (pcrCallback != null) {
                    fallbackExtractorsFactory.setTsExtractorPcrLogger(pcrCallback);
                }

                sinkManager = new RecordSinkAdapterDataSourceManager(uri, candidate, new DefaultDataSourceFactory(context, upstreamFactory), lowRamDevice, timeCalibrator);

                mediaSource = new ProgressiveMediaSource.Factory(sinkManager, fallbackExtractorsFactory)
                        .createMediaSource(uri);

                if (lastCandidate == -1) {
                    lastCandidate = 2; // fall back to HLS
                }

                break;
        }

        // The listener receives candidate as its current code and lastCandidate as its fallback.
        if (targetHandler != null) {
            mediaSource.addEventListener(targetHandler, new AutoDetectMediaSourceEventListener(
                    uri, candidate, lastCandidate,
                    targetHandler, mediaLoaderCallback, pcrCallback
            ));
        }
        // The sink manager is returned alongside the source so the caller can use it.
        return Pair.create(mediaSource, sinkManager);
    }

    /**
     * Same code mapping as the main builder but returns only the MediaSource. Code -1 has no case
     * and lands in default, so a failed code 7 retries as a plain progressive source.
     */
    private MediaSource createMediaSourceInternalForRadio(Uri uri, int lastCandidate, int candidate,
                                                          MediaLoaderCallback mediaLoaderCallback) {
        if (logger.isEnableD()) logger.d("Last uri : " + uri);

        MediaSource mediaSource;
        switch (candidate) {
            case 0: // DASH
                logger.i("Detected DASH");
                throw new RuntimeException("not yet!");

            case 1: // SmoothStreaming
                logger.i("Detected SS");
                throw new RuntimeException("not yet!");

            case 4: // other
                logger.i("Detected OTHER");
            case 5: // stream other
                if (candidate == 5) {
                    logger.i("Detected Stream OTHER");
                }

                SolviniaExtractorsFactory extractorsFactory = getExtractorsFactory();

                // Radio progressive sources read straight from radioUpstreamFactory, with no sink
                // manager, PCR logger or custom error policy.
                mediaSource = new ProgressiveMediaSource.Factory(radioUpstreamFactory, extractorsFactory)
                        .createMediaSource(uri);

                if (lastCandidate == -1) {
                    lastCandidate = 2; // fall back to HLS
                }

                break;

            case 2: // HLS
                logger.i("Detected HLS");

                mediaSource = new HlsMediaSource.Factory(radioUpstreamFactory)
                        .createMediaSource(uri);

                if (lastCandidate == -1) {
                    lastCandidate = 4; // fall back to other
                }

                break;

            // Radio UDP reads through SolviniaUdpSource, not radioUpstreamFactory.
            case 8: // stream UDP
                logger.i("Detected Stream UDP");

                // Reuses the local declared in the 4/5 case, which Java allows because all cases
                // share the switch's scope.
                extractorsFactory = getExtractorsFactory();

                mediaSource = new ProgressiveMediaSource.Factory(
                        new SolviniaUdpSource.UdpDataSourceFactory(),
                        extractorsFactory
                ).createMediaSource(uri);

                if (lastCandidate == -1) {
                    lastCandidate = 2; // fall back to HLS
                }

                break;

            case 7: // DVB-T multicast
                logger.i("Detected DVBT Multicast");

                uri.getHost().split("\\.");

                // Reads a fixed multicast address with the stock TS extractor. The fallback stays
                // -1.
                mediaSource = new ProgressiveMediaSource.Factory(radioUpstreamFactory,
                        TsExtractor.FACTORY)
                        .createMediaSource(Uri.parse(
                                "udp://@224.0.0.1:10008"
                        ));

                break;

            default:
                logger.i("Detected Other Protocol");

                extractorsFactory = getExtractorsFactory();

                mediaSource = new ProgressiveMediaSource.Factory(radioUpstreamFactory,
                        extractorsFactory)
                        .createMediaSource(uri);

                if (lastCandidate == -1) {
                    lastCandidate = 2; // fall back to HLS
                }

                break;
        }

        // The radio listener always uses playerHandler, so it is attached only when the factory
        // was built with a non-null handler.
        if (playerHandler != null) {
            mediaSource.addEventListener(playerHandler, new AutoDetectMediaSourceEventListenerForRadio(
                    uri, candidate, lastCandidate,
                    mediaLoaderCallback
            ));
        }

        return mediaSource;
    }

    /**
     * Per-source listener. current is the code this source was built for and candidate is its
     * fallback; equal values mean no further retry.
     */
    private final class AutoDetectMediaSourceEventListener implements MediaSourceEventListener {
        private final Uri uri;
        private final int current;
        private final int candidate;
        private final Handler handler;
        private final MediaLoaderCallback mediaLoaderCallback;
        private final PcrCallback pcrCallback;

        AutoDetectMediaSourceEventListener(Uri uri, int current, int candidate, Handler handler,
                                           MediaLoaderCallback mediaLoaderCallback, PcrCallback pcrInfoLogger) {
            this.uri = uri;
            this.current = current;
            this.candidate = candidate;
            this.handler = handler;
            this.mediaLoaderCallback = mediaLoaderCallback;
            this.pcrCallback = pcrInfoLogger;
        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                  LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            logger.i("onLoadStarted");

            // Only loads of the source's own URI count. For HLS, a zero load duration is reported
            // as live and any other as VOD. Codes 4 and 5 report only the live case, and code 8
            // reports nothing here.
            if (mediaLoaderCallback != null && uri.equals(loadEventInfo.uri)) {
                if (current == 2) { // HLS
                    if (loadEventInfo.loadDurationMs == 0) {
                        mediaLoaderCallback.onSelectedMediaType(MEDIA_TYPE_HLS_LIVE, uri);
                    } else {
                        mediaLoaderCallback.onSelectedMediaType(MEDIA_TYPE_HLS_VOD, uri);
                    }
                } else if (current == 5 || current == 4) {
                    if (loadEventInfo.loadDurationMs == 0) {
                        mediaLoaderCallback.onSelectedMediaType(MEDIA_TYPE_PROGRESSIVE_LIVE, uri);
                    }
                }
            }
            // A started load cancels any pending recovery report.
            timeBombForErrorRecovery.cancel();
        }

        @Override
        public void onLoadCanceled(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                   LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            logger.i("onLoadCanceled");
            timeBombForErrorRecovery.cancel();
            // Hands the event to the interface's default handling after cancelling.
            MediaSourceEventListener.super.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                                IOException ex, boolean wasCanceled) {
            // Parse failures are handled first, whether or not the load was cancelled. If the
            // fallback differs from the current code, a replacement is built and passed to
            // onUnrecognizedInputFormat; otherwise onNetworkException is called.
            if (ex instanceof ParserException) {
                logger.w("Loader Error:: UnrecognizedInputFormatException");
                ex.printStackTrace();
                if (current != candidate && mediaLoaderCallback != null) {
                    /* ready for next source */
                    logger.i("Retry create media source for candidate - " + candidate);
                    // The retry uses the same handler and callbacks, so the replacement gets its
                    // own listener. When the first attempt was code 7 the fallback is -1, and the
                    // pair passed on is null.
                    Pair<MediaSource, RecordSinkAdapterDataSourceManager> mediaSource
                            = createMediaSourceInternal(uri, candidate, candidate, handler, mediaLoaderCallback, pcrCallback);

                    mediaLoaderCallback.onUnrecognizedInputFormat(mediaSource);
                } else if (mediaLoaderCallback != null) {
                    logger.e("There has no more candidates!");
                    mediaLoaderCallback.onNetworkException(uri, ex);
                } else {
                    logger.e("Exception is not processed!. Maybe player will stop.");
                }
            } else if (wasCanceled) {
                // Among cancelled loads, these two exception types are reported as fatal at once.
                if (ex instanceof FileNotFoundException ||
                        ex instanceof Loader.UnexpectedLoaderException) {
                    logger.e("Loader Error: can not recovery! So call onNetworkException - %s",
                            ex.getMessage());
                    if (mediaLoaderCallback != null) {
                        mediaLoaderCallback.onNetworkException(uri, ex);
                    }
                } else {
                    logger.w("Loader Error: can not recovery!, but pass to player '%s'", ex.getMessage());
                    if (mediaLoaderCallback != null) {
                        mediaLoaderCallback.onNetworkWarning(uri, ex);
                    }
                    // Other cancelled errors are first passed on as warnings, then the shared
                    // timer is armed with 500 and a task that reports an
                    // UnexpectedLoaderException. A later load start, cancellation, recovered
                    // error, new source or stop() cancels that task first.
                    timeBombForErrorRecovery.setup(500, () -> {
                        logger.w("Can't recovery, call onNetworkException!");
                        if (mediaLoaderCallback != null) {
                            mediaLoaderCallback.onNetworkException(uri, new Loader.UnexpectedLoaderException(new Throwable("Can't recovery")));
                        }
                    });
                }
            } else {
                logger.w("Loader Error, but recovery :: %s", ex.getMessage());
                // An error that was not cancelled cancels any pending recovery report.
                timeBombForErrorRecovery.cancel();
            }
        }
    }

    /**
     * Radio listener with no handler or PCR fields. It never arms the timer and cancels it only
     * when a load starts; cancellations use the interface default.
     */
    private final class AutoDetectMediaSourceEventListenerForRadio implements MediaSourceEventListener {
        private final Uri uri;
        private final int current;
        private final int candidate;
        private final MediaLoaderCallback mediaLoaderCallback;

        AutoDetectMediaSourceEventListenerForRadio(Uri uri, int current, int candidate,
                                                   MediaLoaderCallback mediaLoaderCallback) {
            this.uri = uri;
            this.current = current;
            this.candidate = candidate;
            this.mediaLoaderCallback = mediaLoaderCallback;
        }

        @Override
        public void onLoadStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                  LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
            logger.i("onLoadStarted");
            timeBombForErrorRecovery.cancel();
        }

        @Override
        public void onLoadError(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId,
                                LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData,
                                IOException ex, boolean wasCanceled) {
            // Matches only UnrecognizedInputFormatException, a ParserException subclass. Other
            // parse errors go to the later branches: a cancelled one is reported through
            // onNetworkException and one not cancelled is only logged.
            if (ex instanceof UnrecognizedInputFormatException) {
                logger.w("Loader Error:: UnrecognizedInputFormatException");
                // A replacement is built only when the codes differ and a callback exists; in
                // every other case the callback hears nothing.
                if (current != candidate && mediaLoaderCallback != null) {
                    /* ready for next source */
                    MediaSource mediaSource
                            = createMediaSourceInternalForRadio(uri, candidate, candidate, mediaLoaderCallback);

                    mediaLoaderCallback.onUnrecognizedInputFormatForRadio(mediaSource);
                } else {
                    logger.e("Exception is not processed!. Maybe player will stop.");
                }
            } else if (wasCanceled) {
                if (ex instanceof ParserException || ex instanceof FileNotFoundException ||
                        ex instanceof Loader.UnexpectedLoaderException) {
                    logger.e("Loader Error: can not recovery! So call onNetworkException - %s",
                            ex.getMessage());
                    if (mediaLoaderCallback != null) {
                        mediaLoaderCallback.onNetworkException(uri, ex);
                    }
                } else {
                    logger.w("Loader Error: can not recovery!, but pass to player %s", ex.getMessage());
                    if (mediaLoaderCallback != null) {
                        mediaLoaderCallback.onNetworkWarning(uri, ex);
                    }
                }
            } else {
                // Errors that were not cancelled are only logged, and the timer is left as it is.
                logger.w("Loader Error, but recovery :: %s", ex.getMessage());
            }
        }
    }
}
