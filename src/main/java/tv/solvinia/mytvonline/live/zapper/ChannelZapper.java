/*
 * Plays live channels with two ExoPlayer instances. A data player downloads the stream through a
 * RecordSinkAdapterDataSourceManager, and recording or timeshift pipes attach to that manager as
 * sinks. A live player renders from the manager's live source through a BufferDataSource. zap()
 * picks a detection worker and starts ZapperExecutor on the "ZapperTh" thread, which builds the
 * sources and then posts KICKSTART_MESSAGE followed by KICKSTART_DELAYED_MESSAGE to the player
 * handler to stop and re-prepare the players. A recording can move to a separate background player
 * and back. notifyListener runs every listener callback on the player looper.
 */
package tv.solvinia.mytvonline.live.zapper;

import android.content.ContentValues;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerGlobalContactor;
import com.google.android.exoplayer2.video.FpsCalculation;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.extractor.ts.TimeCalibrator;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.UnrecognizedInputFormatException;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Predicate;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiPredicate;

import tv.solvinia.mytvonline.exolib.Constant;
import tv.solvinia.mytvonline.exolib.SolviniaLoadControlCenter;
import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaDataHlsExtractorFactory;
import tv.solvinia.mytvonline.exolib.record.RecordingListener;
import tv.solvinia.mytvonline.exolib.extractor.SolviniaExtractorsFactory;
import tv.solvinia.mytvonline.exolib.renderer.DefaultNullRendererFactory;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaAudioCapabilitiesEditor;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaCodecSelectFactory;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaRenderersFactory;
import tv.solvinia.mytvonline.exolib.source.BufferDataSource;
import tv.solvinia.mytvonline.exolib.source.SolviniaHlsPlaylistTracker;
import tv.solvinia.mytvonline.exolib.source.SolviniaLiveMediaSourceFactory;
import tv.solvinia.mytvonline.exolib.source.MediaLoaderCallback;
import tv.solvinia.mytvonline.exolib.source.MediaSourceResult;
import tv.solvinia.mytvonline.exolib.source.PcrLogger;
import tv.solvinia.mytvonline.exolib.source.RecordSinkAdapterDataSourceManager;
import tv.solvinia.mytvonline.exolib.source.SimpleRecordPipe;
import tv.solvinia.mytvonline.exolib.source.SmartUriPredictor;
import tv.solvinia.mytvonline.exolib.source.UriDetectPredArgResult;
import tv.solvinia.mytvonline.exolib.source.UriMediaTypeDetector;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaHttpDataSource;
import tv.solvinia.mytvonline.exolib.upstream.SequentialDataSourceListener;
import tv.solvinia.mytvonline.exolib.upstream.hls.SolviniaHlsErrorHandlingPolicy;
import tv.solvinia.mytvonline.exolib.util.BufferStatus;
import tv.solvinia.mytvonline.exolib.util.CommonFuture;
import tv.solvinia.mytvonline.exolib.util.DelayedExecutor;
import tv.solvinia.mytvonline.exolib.util.FormatUtil;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.HandlerCourier;
import tv.solvinia.mytvonline.exolib.util.LimitSizeHashMap;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.StreamLog;
import tv.solvinia.mytvonline.exolib.util.ThreadPollingWorker;
import tv.solvinia.mytvonline.exolib.util.ThreadUtil;
import tv.solvinia.mytvonline.exolib.util.ThreadWorker;
import tv.solvinia.mytvonline.exolib.util.TimeBomb;
import tv.solvinia.mytvonline.exolib.util.TsUtil;
import tv.solvinia.mytvonline.exolib.util.Utils;

/**
 * Most state is held in plain public fields that are touched from the player looper, the
 * "ZapperTh" thread and the caller's thread. Only livePlaybackState is volatile and only
 * recordingKeys is synchronized, so any new cross-thread access has to respect where each field is
 * written.
 */
public final class ChannelZapper {
    public static final Logger logger = new Logger("AcmeExo", "ZAPPER", false, 3);
    /**
     * Static, so it is shared by every ChannelZapper in the process. Keys are added when a
     * recording pipe reports its start and removed on stop or error, after the rollbackKeyMap
     * mapping. isCurrentRecordingKey reads it from any thread.
     */
    public static final Set<String> recordingKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * When a pipe key has an entry here, every recording callback and stopRecord report the mapped
     * key instead of the pipe's own key. This file only reads the map.
     */
    public static final LimitSizeHashMap<String, String> rollbackKeyMap = new LimitSizeHashMap<>(10);

    /**
     * Values of sourceType: INIT after stop(), LIVE while the live player reads the data manager's
     * live source or a live-only source, and RECORDING while it reads a recording or timeshift
     * pipe.
     */
    private static final int SOURCE_INIT = 0;
    private static final int SOURCE_LIVE = 1;
    private static final int SOURCE_RECORDING = 2;

    /**
     * A DVB channel is played by the live player alone, with no data player or dataSourceManager
     * behind it, so recording and timeshift cannot attach to it.
     */
    private static final int CHANNEL_TYPE_TV = 0;
    private static final int CHANNEL_TYPE_DVB = 1;

    /**
     * What codes ZapperPlayerHandler handles. KICKSTART tears the players down, KICKSTART_DELAYED
     * prepares them again, the content update feeds the URI predictor and the health check repeats
     * while live.
     */
    private static final int KICKSTART_MESSAGE = 9001;
    private static final int KICKSTART_DELAYED_MESSAGE = 9002;
    private static final int MESSAGE_CONTENT_UPDATE_MESAGE = 9101;
    private static final int MESSAGE_HEALTH_CHECK = 9102;

    /**
     * The source the live player was last prepared with. KICKSTART_DELAYED_MESSAGE and the DVB
     * ENDED restart prepare it again, so it must be set before either runs.
     */
    public MediaSource currentSource;
    /**
     * The manager that feeds the live source and the recording sinks. It is null for DVB channels
     * and for sources that disable recording, and record, timeshift and reconnect paths depend on
     * it being set.
     */
    public RecordSinkAdapterDataSourceManager dataSourceManager;
    public SimpleRecordPipe timeShiftPipe;
    public SimpleRecordPipe recordingPipe;
    public DefaultTrackSelector trackSelector;
    public MediaSource recordingSource;
    public MediaSource timeShiftSource;
    /**
     * currentPrepareResource belongs to the data player and pendingPrepareResource to the
     * background recording player. KICKSTART_DELAYED_MESSAGE and secedeRecordingPlayer move one
     * into the other as the players swap roles.
     */
    public PlayerPrepareResource currentPrepareResource;
    public PlayerPrepareResource pendingPrepareResource;
    public OnRecordingListener recordingListener;
    public OnZapperPlayerListener playerListener;
    public OnZapperListener zapperListener;
    public int sourceType;
    /**
     * One-shot latch for restartLivePlayerOnSinkOverflow. It is cleared while a restart is queued
     * and set again after the restart, and KICKSTART_DELAYED_MESSAGE enables it once the overflow
     * handler is installed.
     */
    public boolean overflowRestartEnabled;
    /**
     * Length of the content in ms, or -1 for live or unseekable content. It is updated when the
     * live player first becomes READY and when the data player ends.
     */
    public long contentDuration;
    public InterfaceZapInfo lastZapInfo;
    public ZapperArgs currentArgs;
    public ZapperArgs lastArgs;
    public PcrLogger rendererPcrLogger;
    public PcrLogger dataPcrLogger;
    public PcrLogger bgPcrLogger;
    public boolean sportsMode;
    public boolean audioOnlyFlag;
    /**
     * Bandwidth meter of the background recording player. It is disabled while that player records
     * in the background and is enabled again when KICKSTART_DELAYED_MESSAGE adopts the player as
     * the data player.
     */
    public SolviniaBandwidthMeter.BaseBandwidthMeter secededBandwidthMeter;
    public MediaSourceResult bgMediaSourceResult;
    public ExoPlayerGlobalContactor.HealthCheckStruct healthCheckStruct;
    public long lastA2dpCheckTime;
    public CommonFuture<Boolean> a2dpFuture;
    public ThreadWorker<UriDetectPredArgResult> recordDetectWorker;
    /**
     * Data player replaced by applyTrackSelection. It is kept here until KICKSTART_MESSAGE or
     * release() stops and releases it.
     */
    public SimpleExoPlayer previousDataPlayer;
    /**
     * The "encoded_surround_output" setting captured when the live player was built.
     * isInvalidPlayer compares it with the current setting.
     */
    public int surroundOutputMode;
    public SimpleExoPlayer bgRecordingPlayer;
    public MediaSource dataMediaSource;
    public final LiveTimeCalibrator liveTimeCalibrator = new LiveTimeCalibrator();
    public final CheckingDataEndOfStreamFactory checkingEndOfStreamFactory = new CheckingDataEndOfStreamFactory();
    /**
     * Whether an A2DP output was found when the live player was built. isInvalidPlayer compares it
     * with a fresh check to decide whether the player must be rebuilt.
     */
    public boolean liveA2dpActive = false;
    public final RecordingListenerImpl recordingListenerImpl = new RecordingListenerImpl();
    // The live player's state, read from the sink writer's thread.
    public volatile int livePlaybackState = Player.STATE_IDLE;
    public final BgRecordingListenerImpl bgRecordingListenerImpl = new BgRecordingListenerImpl();
    /**
     * readyPending lets OnRecordingListener.onReady fire only on the first zap of this instance.
     * startPending lets onPlayerReady fire only on the first READY after each prepare.
     */
    public boolean readyPending = true;
    public boolean startPending = true;
    /**
     * Armed by restartDataPlayerWithNewChannel to check 8 s later that frames are still being
     * rendered. onIsPlayingChanged(true) cancels it.
     */
    public final TimeBomb timeBomb = new TimeBomb();
    /**
     * Lets notifyListener log a callback that repeats back-to-back again once the 5000 ms window
     * of the helper allows it.
     */
    public final Utils.FrequentlyHelper frequentlyHelper = new Utils.FrequentlyHelper(5000L);
    public final VideoListener videoListener = new VideoListener() {
        @Override
        public void onRenderedFirstFrame() {
            ChannelZapper.this.notifyListener(zapperListener, () -> zapperListener.onRenderedFirstFrame(),
                    "OnZapperListener.onRenderedFirstFrame");
        }
    };
    public final Player.EventListener livePlayerListener = new Player.EventListener() {
        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            // A real playing report makes the decoded-frame check armed by
            // restartDataPlayerWithNewChannel unnecessary.
            if (isPlaying) {
                timeBomb.cancel();
            }

            ChannelZapper.this.notifyListener(playerListener, () -> playerListener.onIsPlayingChanged(isPlaying),
                    "OnZapperPlayer.onIsPlayingChanged", isPlaying);
            // When the live player stops while the data player has finished loading, it is handled
            // as if the data stream ended. That handler stops the data player, tells the pipes and
            // reports onPlayerEnded.
            if (dataMediaSource != null && !isPlaying && !dataPlayer.isLoading()) {
                liveDataPlayerEventListener.onDataPlayerStateChange(dataPlayer, false, dataPlayer.getPlaybackState());
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            ChannelZapper.this.notifyListener(playerListener,
                    () -> playerListener.onPlaybackParametersChanged(playbackParameters),
                    "OnZapperPlayer.onPlaybackParametersChanged");
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            // Written on the live player's thread and read by restartLivePlayerOnSinkOverflow on
            // the sink writer's thread, hence the volatile field.
            livePlaybackState = playbackState;
            StreamLog.INSTANCE.onPlaybackStateChanged(playbackState);
            if (playbackState == Player.STATE_BUFFERING) {
                // Buffering is only acted on at normal speed, so trick play and the 8x sports mode
                // do not restart upstream or change load control.
                if (livePlayer.getPlaybackParameters().speed == 1.0F) {
                    // A progressive data source with more than 2_000 ms buffered whose meter has
                    // no URI is read as a stopped upstream client. Seeking the data player to 0
                    // restarts the download.
                    if (dataMediaSource instanceof ProgressiveMediaSource
                            && dataPlayer.getTotalBufferedDuration() > 2_000
                            && dataBandwidthMeter.getUri() == null) {
                        logger.i("Reset Data Player because stopped current upstream client!");
                        dataPlayer.seekTo(0L);
                    }
                    loadControlCenter.onRenderStoped();
                }
            } else if (playbackState == Player.STATE_READY) {
                // Taken only on the first READY after a prepare, because connectRunningDataPlayer,
                // playRecord, playTimeshift and KICKSTART_DELAYED_MESSAGE each set startPending
                // back to true.
                if (startPending) {
                    setStartPending(ChannelZapper.this, false);

                    // For HLS the data player's live flag decides, so a live playlist gives -1 and
                    // a finished one of 3_600_000 ms gives 3_600_000. Other sources report a
                    // duration only when their window is both dynamic and seekable.
                    if (dataMediaSource instanceof HlsMediaSource) {
                        if (dataPlayer.isCurrentWindowLive()) {
                            contentDuration = -1L;
                        } else {
                            contentDuration = dataPlayer.getContentDuration();
                        }
                    } else if (dataPlayer.isCurrentWindowDynamic() && dataPlayer.isCurrentWindowSeekable()) {
                        contentDuration = dataPlayer.getContentDuration();
                    } else {
                        contentDuration = -1L;
                    }

                    ChannelZapper.this.notifyListener(playerListener, () -> playerListener.onPlayerReady(),
                            "OnZapperPlayer.onPlayerReady");
                }
            } else if (playbackState == Player.STATE_ENDED && currentArgs.channelType == CHANNEL_TYPE_DVB) {
                logger.w("Ended on Single Player");
                livePlayer.stop();
                livePlayer.prepare(currentSource);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // An unrecognized input format before the first READY is not passed to the player
            // listener.
            if (startPending && error.getCause() instanceof UnrecognizedInputFormatException) {
                logger.i("Skip onPlayerError - UnrecognizedInputFormatException on unReady");
                return;
            }

            if (error instanceof ExoPlaybackException) {
                // A passthrough audio sink that fails to initialize on the device class selected
                // by Constant starts a new A2DP check. The result is cached and later compared by
                // isInvalidPlayer.
                if (error.type == ExoPlaybackException.TYPE_RENDERER
                        && error.getCause() instanceof AudioSink.InitializationException
                        && FormatUtil.isPassthroughAudio(error.rendererFormat)
                        && Constant.isRealtekAospDevice()) {
                    checkA2dpAudioDevice();
                }
            }

            ChannelZapper.this.notifyListener(playerListener, () -> playerListener.onPlayerError(livePlayer, error),
                    "OnZapperPlayer.onPlayerError");
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            ChannelZapper.this.notifyListener(playerListener,
                    () -> playerListener.onTracksChanged(trackGroups, trackSelections),
                    "OnZapperPlayer.onTracksChanged");
        }
    };
    public final LiveDataPlayerEventListener liveDataPlayerEventListener = new LiveDataPlayerEventListener();
    public final BgDataPlayerEventListener bgDataPlayerEventListener = new BgDataPlayerEventListener();
    public Runnable lastListenerCallback = null;
    public final Context context;
    public final Looper looper;
    public final SolviniaDatabase.Directory directory;
    public final SolviniaBandwidthMeter bandwidthMeter;
    public final SolviniaLoadControlCenter loadControlCenter;
    public final ZapperExecutor zapperExecutor;
    public final Handler workHandler;
    public final SolviniaHttpDataSource.Factory httpFactory;
    public final SolviniaHttpDataSource.Factory backgroundHttpFactory;
    public final SolviniaMediaCodecSelectFactory codecSelectFactory;
    public SolviniaExtractorsFactory extractorsFactory;
    public SimpleExoPlayer livePlayer;
    public BufferStatus bufferStatus;
    public SolviniaBandwidthMeter.BaseBandwidthMeter dataBandwidthMeter;
    public SimpleExoPlayer dataPlayer;
    public final BlockingDeque<ChannelDetectWorker> detectWorkers;
    public final Handler playerHandler;
    public final HandlerCourier handlerCourier;
    public final SolviniaLiveMediaSourceFactory liveMediaSourceFactory;
    public final MediaLoaderCallback mediaLoaderCallback;
    public final CommonFuture<SmartUriPredictor> uriPredictor;

    public ChannelZapper(Context context,
                         DefaultTrackSelector trackSelector,
                         String recordBasePath,
                         Looper playerLooper,
                         String features,
                         boolean debug,
                         Predicate<Format> downloadCodecChecker,
                         String userAgent) {

        Utils.checkNotNull(context, userAgent);

        logger.i("=== ChannelZapper(%x:%s) Construct(%s, %s, %s) ===",
                489709845343L, "RELEASE", context.toString(), userAgent, debug ? "Debug" : "Release");

        StreamLog.INSTANCE.startZapper(489709845343L);

        this.context = context;
        this.looper = playerLooper;

        this.directory = SolviniaDatabase.getSingletonInstance(context)
                .open();
        this.bandwidthMeter = SolviniaBandwidthMeter.getSingletonInstance(context);
        this.bandwidthMeter.setDatabse(directory);
        this.loadControlCenter = new SolviniaLoadControlCenter(context,
                bandwidthMeter.createBandwidthMeter(1), directory,
                new SolviniaLoadControlCenter.LoadControlCallback() {
                    // Compares the selected tracks with the renderers in use. For example,
                    // audio-only content seen by a player with a video renderer rebuilds the data
                    // player with audioOnly true, and video content seen by a player without one
                    // rebuilds it with a video renderer. The zapper listener hears about
                    // audio-only content in either case.
                    private void applyTrackSelection(TrackGroupArray tracks, Renderer[] renderers) {
                        boolean hasVideoTrack = SolviniaLoadControlCenter.LoadControlCallback.hasVideoTrack(tracks);
                        boolean hasSupportedRenderer = false;
                        if (renderers != null) {
                            for (Renderer renderer : renderers) {
                                if (renderer != null && renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                                    hasSupportedRenderer = true;
                                    break;
                                }
                            }
                        }
                        // The data player is rebuilt when its renderers do not fit the content's tracks
                        if (hasVideoTrack != hasSupportedRenderer) {
                            if (logger.isEnableD()) {
                                logger.d("create data player for mismatch renderer and content");
                            }
                            // The old data player is kept only in previousDataPlayer. The next
                            // KICKSTART_MESSAGE, or release(), releases it.
                            previousDataPlayer = dataPlayer;
                            if (hasVideoTrack) {
                                dataPlayer = ChannelZapper.this.createDataPlayer(ChannelZapper.this.context,
                                        dataBandwidthMeter, true, false);
                            } else {
                                dataPlayer = ChannelZapper.this.createDataPlayer(ChannelZapper.this.context,
                                        dataBandwidthMeter, true, true);
                            }

                            checkingEndOfStreamFactory.player = dataPlayer;
                        }

                        if (!hasVideoTrack) {
                            notifyListener(zapperListener, () -> zapperListener.onAudioOnlySource(),
                                    "OnZapperListenerCallback.onOnlyAudio");
                        }
                    }

                    @Override
                    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroups,
                                                 ExoTrackSelection[] trackSelections) {
                        // applyTrackSelection replaces dataPlayer and other shared fields, so it
                        // runs on the player looper and not on the thread that selected the
                        // tracks.
                        ChannelZapper.this.playerHandler.post(() -> applyTrackSelection(trackGroups, renderers));
                    }
                });

        // This thread hosts ZapperExecutor and workHandler: the URI predictor load, the A2DP
        // checks and startBgRecording's prediction when it is called from the UI thread.
        HandlerThread zapperHandlerThread = new HandlerThread("ZapperTh");
        zapperHandlerThread.start();

        this.zapperExecutor = new ZapperExecutor(zapperHandlerThread.getLooper());
        this.workHandler = new Handler(zapperHandlerThread.getLooper());

        // Used for TV channels, and execute sets its user agent. Its sources report end of stream
        // to checkingEndOfStreamFactory, which resets the data player's speed.
        this.httpFactory = new SolviniaHttpDataSource.Factory(
                userAgent,
                null /* listener */,
                checkingEndOfStreamFactory,
                debug,
                false,
                false,
                new File(recordBasePath), false);
        // Used for DVB single-player channels, and execute sets its user agent on that path.
        this.backgroundHttpFactory = new SolviniaHttpDataSource.Factory(
                userAgent,
                null,
                null /* onEndStream Listener */,
                8_000, 46_000,
                true,
                debug,
                false,
                false,
                null);

        // A codec selection reported with reason 1 is passed to the zapper listener as
        // onCriticalCodecSelect with the last zap's record key.
        this.codecSelectFactory = new SolviniaMediaCodecSelectFactory(debug)
                .setOnCriticalCodecSelect(new OnCriticalCodecSelect());

        if (Constant.isRealtekAospDevice()) {
            codecSelectFactory.setDisableCodec(new Mp3CodecDisabler());
        }

        // TS extraction accepts non-IDR keyframes and HDMV DTS audio streams. playRecord and
        // playTimeshift attach a PcrLogger to this same factory.
        this.extractorsFactory = new SolviniaExtractorsFactory().setTsExtractorFlags(
                DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES | DefaultTsPayloadReaderFactory.FLAG_ENABLE_HDMV_DTS_AUDIO_STREAMS);
        // createLivePlayer needs codecSelectFactory, extractorsFactory and loadControlCenter, so
        // it must run after them.
        livePlayer = createLivePlayer(context, trackSelector, downloadCodecChecker);
        bufferStatus = new BufferStatus(livePlayer);

        livePlayer.addListener(this.livePlayerListener);

        // The meter is passed to the data player's builder, and the factory gets the player right
        // away because CheckingDataEndOfStream throws on a null player.
        this.dataBandwidthMeter = bandwidthMeter.createBandwidthMeter(1);
        dataPlayer = createDataPlayer(context, dataBandwidthMeter, true, false);
        checkingEndOfStreamFactory.setPlayer(dataPlayer);

        // A pool of eight reusable detection workers. zap() takes one and blocks while the pool is
        // empty, and ChannelDetectWorker.onComplete pushes it back.
        this.detectWorkers = new LinkedBlockingDeque<>();
        for (int i = 0; i < 8; i++) {
            detectWorkers.push(new ChannelDetectWorker());
        }

        // The players are built before this handler exists. Neither builder touches playerHandler,
        // but code that posts to it must not move above this line.
        this.playerHandler = new ZapperPlayerHandler(playerLooper);
        this.handlerCourier = new HandlerCourier(this.playerHandler);

        this.liveMediaSourceFactory = new SolviniaLiveMediaSourceFactory(context,
                httpFactory, backgroundHttpFactory, playerHandler, directory, liveTimeCalibrator);
        this.mediaLoaderCallback = new AutoDetectMediaLoaderCallback();

        // The predictor is loaded on the zapper thread. zap(), startBgRecording and
        // MESSAGE_CONTENT_UPDATE_MESAGE block in uriPredictor.get() until it is ready.
        uriPredictor = new CommonFuture<>();

        workHandler.post(() -> uriPredictor.put(SmartUriPredictor.getInstance(0, directory)));

        logger.i("Created ChannelZapper");
    }

    /**
     * Prepares the given player again with the background source, keeping position and state. The
     * end-of-stream factory is pointed at that player first so that new data sources report to it.
     */
    public static void restartDataPlayer(ChannelZapper channelZapper, SimpleExoPlayer eventPlayer,
                                         boolean isAutoUpdate) {
        logger.i("restartDataPlayer()");

        MediaSourceResult sourceResult = channelZapper.bgMediaSourceResult;
        if (sourceResult == null) {
            logger.w("skip restartDataPlayer because mBgRecordingMediaSourcePair == null");
        } else {
            channelZapper.checkingEndOfStreamFactory.setPlayer(eventPlayer);
            eventPlayer.prepare(sourceResult.getMediaSource(), false, false);
        }
    }

    public static boolean setReadyPending(ChannelZapper zapper, boolean readyPending) {
        zapper.readyPending = readyPending;
        return readyPending;
    }

    public static boolean setOverflowRestartEnabled(ChannelZapper zapper, boolean enabled) {
        zapper.overflowRestartEnabled = enabled;
        return enabled;
    }

    public static boolean setStartPending(ChannelZapper zapper, boolean startPending) {
        zapper.startPending = startPending;
        return startPending;
    }

    /**
     * Reads the static recordingKeys set, so it answers for recordings started by any instance.
     */
    public static Boolean isCurrentRecordingKey(String recordKey) {
        if (logger.isEnableV()) {
            logger.v("isCurrentRecordingKey = " + recordingKeys.contains(recordKey));
        }
        return recordingKeys.contains(recordKey);
    }

    /**
     * Runs with the status checks on, so it refuses unless the data player is running and the live
     * player is idle.
     */
    public final boolean connectRunningDataPlayer() {
        return connectRunningDataPlayer(context, false);
    }

    /**
     * Restarts the live player from the data player's live source when the data sink overflows.
     */
    public final void restartLivePlayerOnSinkOverflow() {
        // Only restarts while live and buffering, so an overflow during normal playback or pipe
        // playback is ignored. Clearing the flag before posting makes a burst of overflow events
        // queue only one restart.
        if (overflowRestartEnabled && sourceType == SOURCE_LIVE && livePlaybackState == Player.STATE_BUFFERING) {
            overflowRestartEnabled = false;
            playerHandler.post(() -> {
                logger.w("Overlow Sink of Data player, so restart rendering player!");
                livePlayer.stop(true);
                connectRunningDataPlayer(context, true);
                overflowRestartEnabled = true;
            });
        }
    }

    /**
     * A timeshift pipe takes precedence. A recording pipe counts only when its id equals the
     * current zap's record key, so a background recording of another channel returns null.
     */
    public final SimpleRecordPipe getCurrentRecordingPipe() {
        SimpleRecordPipe currentParent;

        if (timeShiftPipe != null) {
            currentParent = timeShiftPipe;
        } else {
            currentParent = recordingPipe != null && currentArgs != null
                    && recordingPipe.id.equals(currentArgs.recordKey) ? recordingPipe : null;
        }

        return currentParent;
    }

    public final TrackSelectionArray getCurrentTrackSelections() {
        return livePlayer.getCurrentTrackSelections();
    }

    public final SimpleExoPlayer getDataPlayer() {
        return dataPlayer;
    }

    /**
     * Returns 0.0 when the live player has no video decoder counters, for example with an
     * audio-only source.
     */
    public final double getFrameRate() {
        return livePlayer.getVideoDecoderCounters() != null ?
                FpsCalculation.getRenderFrameRate(livePlayer.getVideoDecoderCounters()) : 0.0;
    }

    /**
     * The buffer status is sampled on each call, so the percentage is as fresh as the call.
     */
    public final float getLiveBufferPercentage() {
        if (bufferStatus == null)
            return 0.0F;
        bufferStatus.sample();
        return bufferStatus.getBufferPercentage();
    }

    /**
     * Without a pipe the player's own position is used. With a pipe, the position is the last
     * rendered PTS minus the pipe's open PTS, less the buffered time: if that difference converts
     * to 10_000 ms and 2_000 ms are buffered, the result is 8_000 ms.
     */
    public final long getLiveCurrentPosition() {
        final SimpleRecordPipe parentPipe = getCurrentRecordingPipe();

        if (parentPipe == null) {
            return livePlayer.getCurrentPosition();
        }
        PcrLogger pcrLogger = rendererPcrLogger;
        long openPts = parentPipe.getOpenPts();
        return pcrLogger == null ? livePlayer.getContentPosition()
                : TsUtil.ptsToMs(pcrLogger.getLastPts() - openPts) - livePlayer.getTotalBufferedDuration();
    }

    public final SimpleExoPlayer getLivePlayer() {
        return livePlayer;
    }

    public final float getPlaybackSpeed() {
        return livePlayer.getPlaybackParameters().speed;
    }

    /**
     * Divides bytes transferred by whole buffered seconds and then by 128, which turns bytes per
     * second into kilobits per second. For example, 1_280_000 bytes with 10_000 ms buffered gives
     * 128_000 / 128 = 1_000. Less than a second of buffer, no zap info or an interrupt gives 0.
     */
    public final long getVideoBitrate(Context appContext) {
        if (dataPlayer != null && lastZapInfo != null) {
            // For media type 2, which restartDataPlayerWithNewChannel builds as HLS, the meter's
            // overall average bitrate is used instead.
            if (lastZapInfo.getSelectedMediaType() == 2) {
                return SolviniaBandwidthMeter.getSingletonInstance(appContext).getCurrentOverallAverageBitrate();
            }
            if (handlerCourier == null) {
                return 0L;
            }
            // The buffered position has to be read on the player's thread
            HandlerCourier.Result result = handlerCourier.get(() -> dataPlayer.getContentBufferedPosition());
            try {
                Long bufferedPositionMs = (Long) result.get();
                if (bufferedPositionMs < 1000L) {
                    return 0L;
                }
                return SolviniaBandwidthMeter.getSingletonInstance(appContext).getCurrentBytesTransferred()
                        / (bufferedPositionMs / 1000L) / 128L;
            } catch (InterruptedException e) {
                return 0L;
            }
        }
        return 0L;
    }

    /**
     * Running means the data player is usable, neither IDLE nor ENDED, and set to play when ready.
     */
    public final boolean hasRunningDataPlayer() {
        if (logger.isEnableV()) {
            logger.v("hasRunningDataPlayer() - mDataPlayer.getPlaybackState() = "
                    + (dataPlayer.getPlaybackState() != Player.STATE_IDLE
                    && dataPlayer.getPlaybackState() != Player.STATE_ENDED)
                    + ", mDataPlayer.getPlayWhenReady() = " + dataPlayer.getPlayWhenReady());
        }
        return isDataPlayerReady()
                && dataPlayer.getPlaybackState() != Player.STATE_IDLE
                && dataPlayer.getPlaybackState() != Player.STATE_ENDED
                && dataPlayer.getPlayWhenReady();
    }

    /**
     * A background recording is told apart from a foreground one by which listener its pipe
     * carries. secedeRecordingPlayer switches the pipe to bgRecordingListenerImpl, and
     * KICKSTART_DELAYED_MESSAGE switches it back.
     */
    public final boolean isBgRecording() {
        if (logger.isEnableV()) {
            logger.v("isBgRecording() mRecordingPipe = " + recordingPipe +
                    (recordingPipe == null ? "" :
                            " mRecordingPipe.getListener() == mBgRecordingListener : " + (recordingPipe.getListener() == bgRecordingListenerImpl) +
                                    " mRecordingPipe.enable() : " + recordingPipe.enable()));
        }
        return recordingPipe != null && recordingPipe.getListener() == bgRecordingListenerImpl && recordingPipe.enable();
    }

    public boolean isCurrentChannelRecording() {
        return isMatchChannelRecording(lastZapInfo);
    }

    /**
     * Ready means a manager exists and the data player has no error. It says nothing about the
     * playback state.
     */
    public final boolean isDataPlayerReady() {
        if (logger.isEnableV()) {
            logger.v("isDataPlayerReady() - mDataSourceManager != null = " + (dataSourceManager != null) +
                    ", mDataPlayer != null" + (dataPlayer != null));
        }
        return dataSourceManager != null
                && dataPlayer != null
                && dataPlayer.getPlayerError() == null;
    }

    /**
     * Compares the device state with what createLivePlayer captured. For example, a surround
     * setting changed from 0 to 1 since the player was built, or an A2DP output appearing on the
     * Constant-selected device class, returns true and tells recreateLivePlayer to rebuild.
     */
    public final boolean isInvalidPlayer() {
        boolean a2dpActive = checkA2dpAudioDevice();
        int mode = Settings.Global.getInt(context.getContentResolver(), "encoded_surround_output", 0); // 0 : Auto 1 : AC3 2 : Never
        if (logger.isEnableD()) {
            logger.d("isInvalidPlayer() - surround output " + surroundOutputMode + " : " + mode);
        }
        if (logger.isEnableD() && Constant.isRealtekAospDevice()) {
            logger.d("checkA2dpAudioDevice() = " + a2dpActive + ", mIsLiveA2Dp=" + liveA2dpActive);
        }
        boolean result = (Constant.isRealtekAospDevice() && a2dpActive != liveA2dpActive)
                || surroundOutputMode != mode;

        if (result) {
            StreamLog.INSTANCE.notiCreateLivePlayerIssue(a2dpActive != liveA2dpActive,
                    surroundOutputMode != mode);
        }
        return result;
    }

    /**
     * An error on either player counts, because the live player renders what the data player
     * downloads.
     */
    public final boolean isLivePlayerError() {
        if (logger.isEnableV()) {
            logger.v("isLivePlayerError() - mLivePlayer.getPlayerError()=" + livePlayer.getPlayerError() +
                    " mDataPlayer.getPlayerError()" + dataPlayer.getPlayerError());
        }
        return livePlayer.getPlayerError() != null || dataPlayer.getPlayerError() != null;
    }

    /**
     * Playing means READY or BUFFERING with no suppression reason, so a paused but prepared player
     * still counts.
     */
    public final boolean isLivePlaying() {
        if (logger.isEnableV()) {
            logger.v("isLivePlaying() - mLivePlayer.getPlaybackState() : " + livePlayer.getPlaybackState()
                    + ", mLivePlayer.getPlaybackSuppressionReason() : " + livePlayer.getPlaybackSuppressionReason());
        }
        return (livePlayer.getPlaybackState() == Player.STATE_READY
                || livePlayer.getPlaybackState() == Player.STATE_BUFFERING)
                && livePlayer.getPlaybackSuppressionReason() == Player.PLAYBACK_SUPPRESSION_REASON_NONE;
    }

    /**
     * Matches the recording pipe's id against the zap info's uid. A null pipe or a null zap info
     * gives false.
     */
    public final boolean isMatchChannelRecording(InterfaceZapInfo zapInfo) {
        if (logger.isEnableV()) {
            logger.v("isMatchChannelRecording() mRecordingPipe = " + recordingPipe +
                    ", mLastZapArgs=" + zapInfo +
                    (recordingPipe == null || zapInfo == null ? "" : " mRecordingPipe.id.equals(zapInfo.uid) = " + recordingPipe.id.equals(zapInfo.getUid())));
        }
        return recordingPipe != null && zapInfo != null && recordingPipe.id.equals(zapInfo.getUid());
    }

    /**
     * Identity checks ensure the live player is actually prepared with the recording source, not
     * just that a recording exists.
     */
    public final boolean isPlayRecord() {
        if (logger.isEnableV()) {
            logger.v("isPlayRecord() mLivePlayerSourceFrom == LIVE_SOURCE_RECORDING : "
                    + (sourceType == SOURCE_RECORDING) + ", mRecordingPipe=" + recordingPipe);
        }

        return sourceType == SOURCE_RECORDING && recordingPipe != null
                && recordingSource != null && recordingSource == currentSource;
    }

    public final boolean isPlayTimeshift() {
        if (logger.isEnableV()) {
            logger.v("isPlayTimeshift() mLivePlayerSourceFrom == LIVE_SOURCE_RECORDING : "
                    + (sourceType == SOURCE_RECORDING) + ", mTimeShiftPipe=" + timeShiftPipe);
        }

        return sourceType == SOURCE_RECORDING && timeShiftPipe != null
                && timeShiftSource != null && timeShiftSource == currentSource;
    }

    public boolean isPlayingPlayer(ExoPlayer player) {
        return (player.getPlaybackState() == Player.STATE_READY
                || player.getPlaybackState() == Player.STATE_BUFFERING)
                && player.getPlaybackSuppressionReason() == Player.PLAYBACK_SUPPRESSION_REASON_NONE;
    }

    public final boolean isRecording() {
        if (logger.isEnableV()) {
            logger.v("isRecording() mRecordingPipe = " + recordingPipe +
                    (recordingPipe == null ? "" :
                            " mRecordingPipe.getListener() == mRecordingListener : " + (recordingPipe.getListener() == recordingListenerImpl) +
                                    " mRecordingPipe.enable() : " + recordingPipe.enable()));
        }
        return recordingPipe != null && recordingPipe.getListener() == recordingListenerImpl && recordingPipe.enable();
    }

    public final boolean isTimeShiftRecording() {
        if (logger.isEnableV()) {
            logger.v("isTimeShiftRecording() - mTimeShiftPipe = " + timeShiftPipe + (timeShiftPipe == null ? "" : (" mTimeShiftPipe.enable() = " + timeShiftPipe.enable())));
        }
        return timeShiftPipe != null && timeShiftPipe.enable();
    }

    /**
     * Throws when there is no recording pipe. A new PcrLogger is attached to the shared extractor
     * factory before the source is built, so getLiveCurrentPosition and updateRecordingTime
     * measure from this playback. The bytes come from the pipe through BufferDataSource, and
     * DefaultDataSource passes the non-standard scheme to that base source. Returns 1.
     */
    public int playRecord(long contentStartOffset, boolean clearId) {
        logger.i("playRecord(%d, %s)", contentStartOffset, clearId);

        if (recordingPipe == null) {
            throw new UnsupportedOperationException("Now, not recording mode!");
        }

        StreamLog.INSTANCE.playRecord(recordingPipe.id);

        int result = 0;

        // The live player is stopped with a reset only when clearId is set. setPlaybackPosition
        // passes false and re-prepares over the running player.
        if (clearId)
            livePlayer.stop(true);

        rendererPcrLogger = new PcrLogger();
        extractorsFactory.setTsExtractorPcrLogger(rendererPcrLogger);

        recordingPipe.setReadTimeOffset(contentStartOffset);

        currentSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context,
                new BufferDataSource.Factory(recordingPipe)),
                extractorsFactory)
                .createMediaSource(Uri.parse("recording://1"));
        livePlayer.prepare(currentSource);

        sourceType = SOURCE_RECORDING;
        recordingSource = currentSource;
        startPending = true;
        return result + 1;
    }

    /**
     * Same steps as playRecord but reading the timeshift pipe. It throws when no timeshift is
     * running.
     */
    public int playTimeshift(long contentStartOffset, boolean clearId) {
        logger.i("playTimeshift(%d, %s)", contentStartOffset, clearId);

        if (timeShiftPipe == null) {
            throw new UnsupportedOperationException("Now, not timeshift mode!");
        }
        StreamLog.INSTANCE.playTimeshiftRecord((lastZapInfo == null) ? "-1" : lastZapInfo.getUid());

        int result = 0;

        if (clearId)
            livePlayer.stop(true);

        rendererPcrLogger = new PcrLogger();
        extractorsFactory.setTsExtractorPcrLogger(rendererPcrLogger);

        timeShiftPipe.setReadTimeOffset(contentStartOffset);

        currentSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(context,
                new BufferDataSource.Factory(timeShiftPipe)),
                extractorsFactory)
                .createMediaSource(Uri.parse("timeshift://1"));
        livePlayer.prepare(currentSource);

        sourceType = SOURCE_RECORDING;
        timeShiftSource = currentSource;
        startPending = true;
        return result + 1;
    }

    /**
     * Returns null and keeps the current player when isInvalidPlayer finds nothing changed.
     * Otherwise any timeshift recording is stopped, the old player is released before a new one is
     * built with default track parameters, and the listener is added again because it belongs to
     * the old instance.
     */
    public SimpleExoPlayer recreateLivePlayer(DefaultTrackSelector trackSelector,
                                              Predicate<Format> downloadCodecChecker) {
        if (logger.isEnableD()) {
            logger.d("recreateLivePlayer(%s)", String.valueOf(trackSelector));
        }

        if (isInvalidPlayer()) {
            logger.i("recreateLivePlayer() enter real recreate player");
            if (isTimeShiftRecording()) {
                logger.i("recreateLivePlayer - stop time shift record");
                stopTimeShiftRecord();
            }

            livePlayer.release();

            resetTrackSelector(context, trackSelector);

            livePlayer = createLivePlayer(context, trackSelector, downloadCodecChecker);
            bufferStatus = new BufferStatus(livePlayer);

            livePlayer.addListener(this.livePlayerListener);
            return livePlayer;
        }
        return null;
    }

    /**
     * Stops everything including recordings, releases every player this class still holds and
     * quits the zapper thread. Later zaps, predictions and A2DP checks can no longer run, so the
     * instance cannot be reused.
     */
    public final void release() {
        logger.i("release()");

        stop(true, false, true);

        if (previousDataPlayer != null) {
            previousDataPlayer.release();
            previousDataPlayer = null;
        }
        dataPlayer.release();
        livePlayer.release();
        workHandler.getLooper().quitSafely();
        // PlayerPrepareResource.release frees its detection result at most once, so this is
        // harmless after stop() has already released it.
        if (currentPrepareResource != null) {
            currentPrepareResource.release();
        }
    }

    /**
     * Used when zapping to the channel already playing. The data source is rebuilt over the
     * existing dataSourceManager, so the live player keeps reading the same live source. Only
     * ZapInfo is handled, and other zap info types are only logged.
     */
    public final void restartDataPlayerWithNewChannel(SimpleExoPlayer eventPlayer, boolean isAutoUpdate,
                                                      InterfaceZapInfo realZapInfo) {
        logger.i("restartDataPlayerWithNewChannel()");

        if (realZapInfo instanceof ZapInfo) {
            final ZapInfo newZapInfo = (ZapInfo) realZapInfo;
            final String sourceUrl = newZapInfo.url;
            eventPlayer.getCurrentPosition();

            boolean recyclingPrepared = true;
            if (lastZapInfo instanceof ZapInfo) {
                if (eventPlayer == dataPlayer) {
                    if (logger.isEnableD()) {
                        logger.d("mLastZapSeedInfo.getSelectedMediaType()=" + lastZapInfo.getSelectedMediaType());
                    }
                    // Media type 2 is rebuilt as HLS with an extractor that writes into the
                    // manager, and any other type as progressive. Both log PTS into dataPcrLogger.
                    if (lastZapInfo.getSelectedMediaType() != 2) {
                        SolviniaExtractorsFactory targetExtractorsFactoryForData = liveMediaSourceFactory.getExtractorsFactoryForData();
                        targetExtractorsFactoryForData.setTsExtractorPcrLogger(dataPcrLogger);

                        dataMediaSource = new ProgressiveMediaSource.Factory(
                                dataSourceManager,
                                targetExtractorsFactoryForData)
                                .setLoadErrorHandlingPolicy(new SolviniaErrorHandlingPolicy())
                                .createMediaSource(Uri.parse(sourceUrl));
                    } else {
                        dataMediaSource = new HlsMediaSource.Factory(
                                dataSourceManager)
                                .setPlaylistTrackerFactory(new SolviniaHlsPlaylistTracker.FACTORY(directory))
                                .setLoadErrorHandlingPolicy(new SolviniaHlsErrorHandlingPolicy())
                                .setExtractorFactory(new SolviniaDataHlsExtractorFactory(dataPcrLogger)
                                        .setSink(dataSourceManager))
                                .createMediaSource(Uri.parse(sourceUrl));
                    }

                    logger.i("new prepare()");
                    // Prepares without resetting position or state, which is what the two false
                    // arguments of this ExoPlayer prepare overload mean.
                    eventPlayer.prepare(dataMediaSource, false, false);
                } else {
                    recyclingPrepared = false;
                }
            } else if (eventPlayer.getMediaItemCount() == 0 && dataMediaSource != null) {
                logger.i("Recycle prev mediaSource, and prepare()");
                eventPlayer.prepare(dataMediaSource, false, false);
            } else {
                recyclingPrepared = false;
            }

            // A non-live upstream can restart its timestamps from an earlier point, so the live
            // player is stopped, the live source reset, and the player prepared again 800 ms later
            // on the player looper.
            if (eventPlayer == dataPlayer
                    && lastZapInfo.getSelectedMediaType() != 2
                    && !dataBandwidthMeter.isLive()) {
                logger.i("isCurrent is not Live, so reset live player for backward PTS!");
                livePlayer.stop();
                dataSourceManager.resetLiveSource();
                playerHandler.postDelayed(() -> livePlayer.prepare(), 800L);
            } else if (livePlayer.getVideoDecoderCounters() != null) {
                // Reports playing if the live player keeps rendering frames after the restart
                int renderedCount = livePlayer.getVideoDecoderCounters().renderedOutputBufferCount;
                // After 8_000 ms the check passes if more than 24 frames have been rendered since
                // the restart. For example, a count of 1_000 at setup must exceed 1_024, and then
                // onIsPlayingChanged(true) is reported even if the player never reported it.
                timeBomb.setup(8_000, new TimeBomb.Callback() {
                    public int initialRenderCount = renderedCount;

                    @Override
                    public void fire() {
                        logger.w("Decoding live check!");
                        if (livePlayer != null && livePlayer.getVideoDecoderCounters() != null
                                && livePlayer.getVideoDecoderCounters().renderedOutputBufferCount
                                > initialRenderCount + 24) {
                            logger.w("Decoding live checker is passed!, notify onIsPlayingChanged(true)");
                            notifyListener(playerListener, () -> playerListener.onIsPlayingChanged(true),
                                    "OnZapperPlayer.onIsPlayingChanged", true);
                        } else {
                            logger.w("Decoding live checker is failed because renderedOutputBufferCount is not increased or player is null!");
                        }
                    }
                });
            } else {
                logger.w("Decoding live check is not available!");
            }

            // Prepares the player again with whatever source it already holds.
            if (!recyclingPrepared) {
                logger.i("default prepare()");
                eventPlayer.prepare();
            }

            StreamLog.INSTANCE.restartProgram(newZapInfo.recordKey);
            // The new zap info keeps the media type detected for the previous one, since no
            // detection runs on this path.
            realZapInfo.setSelectedMediaType(lastZapInfo.getSelectedMediaType());
            lastZapInfo = realZapInfo;
        } else {
            logger.w("Still not support DVB restart!");
        }
    }

    /**
     * Playback at 8x. While the flag is set, updateRecordingTime and the foreground onReadOverflow
     * leave the speed alone.
     */
    public final void runSportsMode() {
        logger.i("runSportsMode()");
        sportsMode = true;
        livePlayer.setPlaybackParameters(new PlaybackParameters(8.0F));
    }

    /**
     * Hands the running data player and its source over to background recording so the recording
     * of this channel continues after zapping away. A new data player with a new meter takes its
     * place. It assumes recordingPipe and dataSourceManager are set, which stop() ensures by
     * calling it only while the current channel is recording.
     */
    public final void secedeRecordingPlayer() {
        if (dataPlayer == null) {
            return;
        }
        logger.i("secedeDataPlayer()");

        dataPlayer.removeListener(liveDataPlayerEventListener);
        liveDataPlayerEventListener.disable();
        dataPlayer.removeAnalyticsListener(null);

        // Moving the pipe to the background listener is what makes isBgRecording true from here
        // on.
        recordingPipe.clearListener();
        recordingPipe.setListener(playerHandler, bgRecordingListenerImpl);

        SolviniaBandwidthMeter.DataSourcePair sourcePair = dataBandwidthMeter.backupTransfer();

        if (sourcePair == null || sourcePair.source == null) {
            logger.w("Skip backup transfer!");
        }
        // Without an overflow handler, a sink overflow on the background source no longer restarts
        // the live player.
        dataSourceManager.setSinkOverflowEventHandler(null);
        bgMediaSourceResult = new MediaSourceResult.Builder()
                .build(dataMediaSource, dataSourceManager);
        bgPcrLogger = dataPcrLogger;

        // Only one background player is kept, so any earlier one is released before the data
        // player takes its place.
        if (bgRecordingPlayer != null) {
            bgRecordingPlayer.release();
        }

        // The running data player keeps recording in the background
        bgRecordingPlayer = dataPlayer;
        pendingPrepareResource = currentPrepareResource;
        secededBandwidthMeter = dataBandwidthMeter;

        bgRecordingPlayer.addListener(bgDataPlayerEventListener);
        bgDataPlayerEventListener.enable(bgRecordingPlayer);
        // The background meter stops reporting, and the new data player gets its own meter.
        secededBandwidthMeter.disable();
        dataBandwidthMeter = bandwidthMeter.createBandwidthMeter(1);

        dataPlayer = createDataPlayer(context, dataBandwidthMeter, true, false);
        checkingEndOfStreamFactory.player = dataPlayer;

        // The old resource moved to pendingPrepareResource, so the next zap's teardown must not
        // release it.
        currentPrepareResource = null;
    }

    public final int setLiveBufferLength(int playbackType) {
        if (logger.isEnableD()) {
            logger.d("setLiveBufferLength(%d)", playbackType);
        }
        return loadControlCenter.setBufferLengthPolicy(playbackType);
    }

    public final void setLivePlayerListener(OnZapperPlayerListener listener) {
        playerListener = listener;
    }

    public void setOffsetCurrentAudioRenderer(long offsetMillis) {
        // ExoPlayer 2.14 has no audio renderer offset to set.
        if (livePlayer != null)
            logger.w("audio offset %d ms not supported by the player", offsetMillis);
    }

    public final void setOnRecordingListener(OnRecordingListener listener) {
        recordingListener = listener;
    }

    public final void setOnZapperListener(OnZapperListener startListener) {
        zapperListener = startListener;
    }

    /**
     * Clamps the target to 4_000 ms before the pipe's duration. For example, a 60_000 ms pipe and
     * a request for 59_000 ms plays from 56_000 ms. The source is then rebuilt through playRecord
     * or playTimeshift without a reset, and the play state is applied. Returns false when there is
     * no pipe of the current channel.
     */
    public final boolean setPlaybackPosition(final Context appContext,
                                             long seekPosition,
                                             boolean playStart) {
        logger.i("setPlaybackPosition - positionMs : " + seekPosition);

        final SimpleRecordPipe parentPipe = getCurrentRecordingPipe();

        if (parentPipe == null) {
            logger.e("setPlaybackPosition - invalid pipe");
            return false;
        }

        final long lastSeekPosition = parentPipe.getContentDuration() - 4_000;

        if (seekPosition > lastSeekPosition) {
            logger.w("setPlaybackPosition - invalid situation  : positionMs(%d) > duration(%d)",
                    seekPosition, lastSeekPosition);
            seekPosition = lastSeekPosition;
        }

        if (parentPipe == recordingPipe) {
            playRecord(seekPosition, false);
        } else {
            playTimeshift(seekPosition, false);
        }

        livePlayer.setPlayWhenReady(playStart);
        return true;
    }

    /**
     * Seeks to the pipe's last content time, which setPlaybackPosition clamps to 4_000 ms before
     * the end.
     */
    public final void setPlaybackPositionToLive(final Context appContext, boolean playStart) {
        logger.i("setPlaybackPositionToLive()");
        final SimpleRecordPipe parentPipe = getCurrentRecordingPipe();
        if (parentPipe == null) {
            logger.e("setPlaybackPositionToLive - invalid pipe");
            return;
        }

        final long realDuration = parentPipe.getContentLastTime();

        setPlaybackPosition(appContext, realDuration, playStart);
    }

    public final void setPlaybackSpeed(float playbackSpeed) {
        logger.i("setPlaybackSpeed - speed : " + playbackSpeed);
        livePlayer.setPlaybackParameters(new PlaybackParameters(playbackSpeed));
    }

    /**
     * Resuming always returns to 1x and leaves sports mode. Resuming a paused live stream calls
     * setPlaybackPosition, so with a timeshift running playback switches to the timeshift pipe at
     * the current position. With no pipe the live player reconnects to the data player.
     */
    public final boolean setPlaybackStatus(boolean resume) {
        logger.d("setPlaybackStatus resume: " + resume);

        if (resume && livePlayer.getPlaybackParameters().speed != 1.0F) {
            if (sportsMode) {
                sportsMode = false;
            }
            livePlayer.setPlaybackParameters(new PlaybackParameters(1.0F));
        }

        if (!livePlayer.getPlayWhenReady() && resume && sourceType == SOURCE_LIVE
                && !setPlaybackPosition(context, livePlayer.getContentPosition(), false)) {
            // setPlaybackPosition may be failed, force reconnect
            livePlayer.stop(true);
            connectRunningDataPlayer();
        }

        livePlayer.setPlayWhenReady(resume);
        return resume;
    }

    /**
     * Returns false when no recording pipe exists. The pipe may throw IOException.
     */
    public final boolean setRecordProperty(SimpleRecordPipe.RecordPropertyEnum recordProp, int value) throws IOException {
        logger.d("setRecordProperty(%s, %d)", recordProp.toString(), value);

        if (recordingPipe != null) {
            return recordingPipe.setProperty(recordProp, value);
        }
        return false;
    }

    public int startBgRecording(String contentUrl,
                                String fullRecordPath,
                                String fullRecordName,
                                boolean lock,
                                String channelName) {
        return startBgRecording(contentUrl, fullRecordPath, fullRecordName, lock, channelName, false);
    }

    public int startRecord(String fullRecordPath,
                           String fullRecordName,
                           boolean lock,
                           String channelName) {
        return startRecord(fullRecordPath, fullRecordName, lock, channelName, false);
    }

    /**
     * Returns -3 when a timeshift already runs or the current channel is recording, -100 without a
     * manager, -2 when the pipe cannot be created, and 1 on success. The pipe records from the
     * data player's manager with a limit of 7_200_000 ms (2 hours), the same cap
     * updateRecordingTime applies.
     */
    public int startTimeShiftRecord(String fullRecordPath, boolean lock, long timeShiftStartTime) {
        if (timeShiftPipe != null) {
            logger.w("startTimeShiftRecord - already performing TimeShift");
            return -3;
        }

        if (isCurrentChannelRecording()) {
            logger.w("startTimeShiftRecord - now Recording");
            return -3;
        }

        if (dataSourceManager == null) {
            logger.w("mDataSourceManager == null");
            return -100;
        }

        logger.i("startTimeShiftRecord(%s, %s, %d)", fullRecordPath, lock, timeShiftStartTime);

        try {
            StreamLog.INSTANCE.startTimeshiftRecord((lastZapInfo == null) ? "-1" : lastZapInfo.getUid());
            timeShiftPipe = new SimpleRecordPipe(context,
                    "TimeShift",
                    dataPlayer,
                    dataSourceManager,
                    fullRecordPath,
                    null,
                    11280L,
                    dataPcrLogger,
                    1, 7_200_000L, true);
            // The listener is set before the pipe is attached as a sink, so its first callbacks
            // reach recordingListenerImpl.
            timeShiftPipe.setListener(playerHandler, recordingListenerImpl);
            dataSourceManager.attachSink(timeShiftPipe);
            return 1;
        } catch (IOException e) {
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Always returns 1. The background player and its resource are released first. The pipe is
     * detached from whichever manager feeds it, the background one while a background source
     * exists, and the listener hears the rollback-mapped key before the pipe is released with or
     * without its files.
     */
    public int stopRecord(final boolean removeFiles) {
        logger.i("stopRecord(%s)", removeFiles);

        if (bgRecordingPlayer != null) {
            bgRecordingPlayer.stop(true);
            bgRecordingPlayer.release();
            bgRecordingPlayer = null;
        }

        if (pendingPrepareResource != null) {
            pendingPrepareResource.release();
            pendingPrepareResource = null;
        }

        if (recordingPipe != null) {
            if (bgMediaSourceResult != null)
                bgMediaSourceResult.getRecordManager().detachSink(recordingPipe);
            else
                dataSourceManager.detachSink(recordingPipe);

            String recordKey = recordingPipe.path.getAbsolutePath();
            if (rollbackKeyMap.get(recordKey) != null) {
                recordKey = rollbackKeyMap.get(recordKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordKey);
                }
            }
            final String finalRecordKey = recordKey;
            notifyListener(recordingListener, () -> recordingListener.onStopRecordRequested(finalRecordKey),
                    "OnRecordingListenerCallback.onStopRecordRequested", recordKey);

            recordingPipe.release(removeFiles);
            recordingPipe = null;
        }

        recordingSource = null;
        bgMediaSourceResult = null;

        if (logger.isEnableD()) logger.d("stopRecord() complete.");
        return 1;
    }

    public final void stopSportsMode() {
        logger.i("stopSportsMode()");
        livePlayer.setPlaybackParameters(new PlaybackParameters(1.0F));
        sportsMode = false;
    }

    /**
     * Returns 1 whether or not a timeshift ran. The pipe is detached from the data manager before
     * it is released.
     */
    public int stopTimeShiftRecord(final boolean deleteAllFiles) {
        logger.i("stopTimeShiftRecord(%s)", deleteAllFiles);

        if (timeShiftPipe != null) {
            StreamLog.INSTANCE.stopTimeshiftRecord((lastZapInfo == null) ? "-1" : lastZapInfo.getUid());
            dataSourceManager.detachSink(timeShiftPipe);

            SimpleRecordPipe pipe = timeShiftPipe;
            if (pipe != null) {
                pipe.release(deleteAllFiles);
                timeShiftPipe = null;
            }
            if (deleteAllFiles) {
                try {
                    pipe.removeRecordFiles();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        timeShiftSource = null;
        return 1;
    }

    /**
     * Runs on the zapper thread and reads the music stream's output devices through reflection on
     * hidden AudioManager members. A caught reflection failure reports false. The check time is
     * stamped in finally, so a failed check also waits 30 s before the next one.
     */
    private void checkA2dpAudioDeviceReal() {
        CommonFuture<Boolean> a2dpFuture = this.a2dpFuture;
        boolean connectedOnA2dpDevice = false;
        logger.i("checkA2dpAudioDeviceReal()");

        // Asks the hidden AudioManager API whether music is routed to a Bluetooth A2DP output
        AudioManager am = context.getSystemService(AudioManager.class);
        Method getDevicesForStream = Utils.Objects.getMethod(am, "getDevicesForStream", Integer.TYPE);
        try {
            int device = (Integer) getDevicesForStream.invoke(am, AudioManager.STREAM_MUSIC);
            final int a2dpMask = ((Integer) Utils.Objects.getField(am, "DEVICE_OUT_BLUETOOTH_A2DP")).intValue()
                    | ((Integer) Utils.Objects.getField(am, "DEVICE_OUT_BLUETOOTH_A2DP_HEADPHONES")).intValue();
            int a2dpSpeaker = ((Integer) Utils.Objects.getField(am, "DEVICE_OUT_BLUETOOTH_A2DP_SPEAKER")).intValue();
            // True when the stream's device mask shares any bit with the A2DP, A2DP headphones or
            // A2DP speaker output constants.
            connectedOnA2dpDevice = ((a2dpSpeaker | a2dpMask) & device) != 0;
        } catch (InvocationTargetException | IllegalAccessException e) {
            e.printStackTrace();
        } finally {
            lastA2dpCheckTime = System.currentTimeMillis();
        }

        // Completing the future releases callers waiting in checkA2dpAudioDevice.
        a2dpFuture.put(connectedOnA2dpDevice);
    }

    /**
     * Points the live player back at the data manager's live source. The status checks require a
     * manager, a running error-free data player and an idle live player. Callers that have just
     * stopped the live player (overflow restart, record stop, timeshift exit) skip the checks.
     * Always returns true once past them.
     */
    public final boolean connectRunningDataPlayer(final Context appContext, boolean ignoreStatusCheck) {
        logger.i("connectRunningDataPlayer(context, %s)", ignoreStatusCheck);

        if (!ignoreStatusCheck) {
            if (dataSourceManager == null) {
                logger.w("Can't connect DataPlayer");
                return false;
            }

            if (dataPlayer == null
                    || dataPlayer.getPlayerError() != null
                    || dataPlayer.getPlaybackState() == Player.STATE_IDLE
                    || dataPlayer.getPlaybackState() == Player.STATE_ENDED) {
                logger.w("Can't connect DataPlayer");
                return false;
            }

            if (livePlayer == null || livePlayer.getPlaybackState() != Player.STATE_IDLE) {
                logger.w("Can't connect DataPlayer");
                return false;
            }
        }

        logger.i("connectRunningDataPlayer");

        // The live source is advanced with advanceLiveSourceToKeyFrame(true) before the renderer
        // source is built on it, and the renderer extractor logs PTS into a fresh
        // rendererPcrLogger.
        dataSourceManager.advanceLiveSourceToKeyFrame(true);

        rendererPcrLogger = new PcrLogger();
        currentSource = new ProgressiveMediaSource.Factory(new DefaultDataSourceFactory(appContext,
                new BufferDataSource.Factory(dataSourceManager.getLiveSource())),
                dataSourceManager.buildForRendererExtractorFactory(rendererPcrLogger, audioOnlyFlag))
                .createMediaSource(Uri.parse("passthru://1"));
        livePlayer.prepare(currentSource);

        sourceType = SOURCE_LIVE;
        livePlayer.setPlayWhenReady(true);
        startPending = true;
        return true;
    }

    /**
     * Records a channel on its own background player. It returns -3 when a pipe already exists and
     * -4 when the background listener is not idle. When the data player already plays the same
     * source it records there through startRecord instead. Otherwise it returns -2 on a pipe
     * failure, after undoing the player, resource and pipe, and 1 on success.
     */
    public int startBgRecording(String placeSeedUrl,
                                String fullRecordPath,
                                String fullRecordName,
                                boolean lock,
                                String channelName,
                                boolean fake) {

        if (recordingPipe != null) {
            logger.w("startBgRecording - Already recording");
            return -3;
        }

        if (bgRecordingListenerImpl.getRecordStatus() != 1) {
            logger.w("startBgRecording - Recording status is not IDLE!");
            return -4;
        }
        logger.i("startBgRecording(%s, %s, %s, %s, %s)", placeSeedUrl, fullRecordPath, fullRecordName, lock, channelName);

        if (currentPrepareResource != null && fullRecordName.equals(currentPrepareResource.sourceKey)
                && (dataPlayer.getPlaybackState() == Player.STATE_READY
                || dataPlayer.getPlaybackState() == Player.STATE_BUFFERING)) {
            logger.i("start startRecord because same source with data player : (%s-%s)",
                    fullRecordName, currentPrepareResource.sourceKey);
            return startRecord(fullRecordPath, fullRecordName, lock, channelName);
        }

        // The background player gets its own meter and no live listener, since isRuntime is false.
        secededBandwidthMeter = bandwidthMeter.createBandwidthMeter(1);
        if (bgRecordingPlayer != null)
            bgRecordingPlayer.release();

        bgRecordingPlayer = createDataPlayer(context, secededBandwidthMeter, false, false);
        final Uri contentUri = Uri.parse(placeSeedUrl);

        final tv.solvinia.mytvonline.exolib.util.Predicate predicate =
                UriMediaTypeDetector.createUriDetectPredicate("Lavf/56.40.101");
        final UriDetectPredArgResult argResult;
        try {
            // Blocks until the URI predictor has loaded on the zapper thread.
            argResult = UriMediaTypeDetector.createPreDefineArgResult(contentUri,
                    uriPredictor.get().prediction(contentUri));
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        // Media type 4 is used unless detection yields one. On the UI-thread path a failed
        // detection can still leave a result other than -1, which is then used.
        int mediaType = 4;
        // Off the UI thread the prediction is applied directly. On the UI thread it runs on
        // workHandler and this thread waits for it. Either way mediaType stays 4 unless a media type
        // is found.
        if (!ThreadUtil.isRunningOnUiThread()) {
            if (predicate.apply(argResult)) {
                mediaType = argResult.resultMediaType();
            } else {
                logger.e("@@ startBgRecording fail prediction mediaType!");
            }
        } else {
            // The prediction must not run on the UI thread
            CommonFuture<Boolean> booleanCommonFuture = new CommonFuture<>();
            // workHandler runs on the zapper thread, and the caller blocks on the future until the
            // prediction finishes there.
            workHandler.post(() -> booleanCommonFuture.put(predicate.apply(argResult)));
            try {
                if (!booleanCommonFuture.get()) {
                    logger.e("@@ startBgRecording fail prediction mediaType!");
                }
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
            int resultMediaType = argResult.resultMediaType();
            if (resultMediaType != -1) {
                mediaType = resultMediaType;
            }
        }

        bgPcrLogger = new PcrLogger();
        bgMediaSourceResult = liveMediaSourceFactory.createMediaSource(contentUri, mediaType,
                playerHandler, new AutoDetectMediaLoaderCallbackBG(), bgPcrLogger);
        secededBandwidthMeter.backupTransfer();

        bgRecordingPlayer.prepare(bgMediaSourceResult.getMediaSource());
        // No detection result is attached, so releasing this resource frees nothing.
        pendingPrepareResource = new PlayerPrepareResource(
                null,
                contentUri,
                mediaType,
                fullRecordName);
        bgRecordingPlayer.addListener(bgDataPlayerEventListener);
        bgDataPlayerEventListener.enable(bgRecordingPlayer);
        // The meter was backed up first and is now disabled while the player records in the
        // background.
        secededBandwidthMeter.disable();

        try {
            StreamLog.INSTANCE.startRecord(fullRecordName);
            final ContentValues extValue = new ContentValues();
            extValue.put("#EXTGRP", channelName);
            // The pipe reads from the background source's manager and logs PTS into bgPcrLogger,
            // and it carries the channel name under "#EXTGRP".
            recordingPipe = new SimpleRecordPipe(context,
                    fullRecordName,
                    bgRecordingPlayer,
                    bgMediaSourceResult.getRecordManager(),
                    fullRecordPath,
                    extValue,
                    11280L,
                    bgPcrLogger,
                    0,
                    Long.MAX_VALUE, fake);
            recordingPipe.setListener(playerHandler, bgRecordingListenerImpl);

            bgMediaSourceResult.getRecordManager().attachSink(recordingPipe);
            // Applies the lock flag as 1 or 0 through the pipe just created.
            setRecordProperty(SimpleRecordPipe.RecordPropertyEnum.PROP_LOCK, lock ? 1 : 0);

            return 1;
        } catch (IOException e) {
            liveMediaSourceFactory.stop();

            bgRecordingPlayer.stop();
            bgRecordingPlayer.release();
            bgRecordingPlayer = null;

            pendingPrepareResource = null;

            bgDataPlayerEventListener.disable();

            if (recordingPipe != null) {
                recordingPipe.release();
                recordingPipe = null;
            }

            logger.w("startRecord Fail : " + e.getMessage());
            if (recordingListener != null) {
                recordingListener.onEventMessage(1, fullRecordPath, e.getClass().getSimpleName() + " : " + e.getMessage(), true);
            }
            e.printStackTrace();
            return -2;
        }
    }

    /**
     * Records the current channel on the running data player. It returns -3 when a pipe already
     * exists, -4 when the foreground listener is not idle, -100 when the live player is not
     * playing or has no manager (DVB), -2 when the pipe cannot be created, and 1 on success.
     */
    public int startRecord(String recordFullPath,
                           String recordKey,
                           boolean lock,
                           String channelName,
                           boolean fake) {
        logger.i("startRecord(%s, %s, %s, %s)", recordFullPath, recordKey, lock, channelName);
        final String trimmedRecordPath = recordFullPath.trim();

        if (recordingPipe != null) {
            logger.w("startRecord - Already recording");
            return -3;
        }

        if (recordingListenerImpl.getRecordStatus() != 1) {
            logger.w("startRecord - Recording status is not IDLE!");
            return -4;
        }

        if (livePlayer == null || !isLivePlaying() || dataSourceManager == null) {
            logger.w("startRecord - Currently not isLivePlaying or is Single Player!");
            return -100;
        }

        // A recording cannot share the channel with timeshift, so timeshift playback is stopped
        // and the live player reconnected to the data player.
        if (isPlayTimeshift()) {
            logger.w("stopTimeShift because can't timeshift on recording");
            stopTimeShiftRecord();
            connectRunningDataPlayer(context, true);
        }

        // NOTE: Destroy existing timeshift condition
        if (timeShiftPipe != null) {
            // A timeshift pipe that is recording but not playing is also detached and released.
            dataSourceManager.detachSink(timeShiftPipe);
            timeShiftPipe.release();
            timeShiftPipe = null;
        }

        try {
            StreamLog.INSTANCE.startRecord(recordKey);
            ContentValues extValue = new ContentValues();
            extValue.put("#EXTGRP", channelName);
            recordingPipe = new SimpleRecordPipe(context,
                    recordKey,
                    dataPlayer,
                    dataSourceManager,
                    trimmedRecordPath,
                    extValue,
                    11280L,
                    dataPcrLogger,
                    0,
                    Long.MAX_VALUE, fake);
            recordingPipe.setListener(playerHandler, recordingListenerImpl);

            dataSourceManager.attachSink(recordingPipe);
            setRecordProperty(SimpleRecordPipe.RecordPropertyEnum.PROP_LOCK, lock ? 1 : 0);

            return 1;
        } catch (IOException e) {
            if (recordingPipe != null) {
                recordingPipe.release();
                recordingPipe = null;
            }
            e.printStackTrace();
            logger.w("startRecord Fail : " + e.getMessage());
            return -2;
        }
    }

    /**
     * Keeps the data player unless stopRecord is set.
     */
    public final void stop(boolean stopRecord, boolean secedeRequest) {
        stop(stopRecord, secedeRequest, false);
    }

    /**
     * Without a recording of the current channel, both players are stopped and the data source
     * dropped. With one, the data player keeps running unless stopRecord is set. Timeshift never
     * survives. hasDataPlayerInactive is only logged.
     */
    public void stop(boolean stopRecord, boolean secedeRequest, boolean hasDataPlayerInactive) {
        logger.i("stop(%s, %s, %s)", stopRecord, secedeRequest, hasDataPlayerInactive);

        StreamLog.INSTANCE.stopProgram((lastZapInfo == null) ? "-1" : lastZapInfo.getUid());

        // A recording of the current channel keeps running on its own player
        if (secedeRequest && !isBgRecording() && isCurrentChannelRecording()) {
            secedeRecordingPlayer();
            stopRecord = false;
        }

        liveMediaSourceFactory.stop();
        // Cancels a queued KICKSTART_DELAYED_MESSAGE and any pending zap so that a stopped zapper
        // is not restarted by them.
        playerHandler.removeMessages(KICKSTART_DELAYED_MESSAGE);
        zapperExecutor.cancel();

        if (stopRecord) {
            stopRecord();
            dataPlayer.stop(true);
            if (currentPrepareResource != null) {
                currentPrepareResource.release();
            }
            dataMediaSource = null;
        } else if (!isCurrentChannelRecording()) {
            dataPlayer.stop(true);
            if (currentPrepareResource != null) {
                currentPrepareResource.release();
            }
            dataMediaSource = null;
        }

        livePlayer.stop(true);
        sourceType = SOURCE_INIT;
        playerHandler.removeMessages(MESSAGE_HEALTH_CHECK);

        if (timeShiftPipe != null) {
            dataSourceManager.detachSink(timeShiftPipe);
            timeShiftPipe.release();
            timeShiftPipe = null;
        }

        if (stopRecord && isCurrentChannelRecording()) {
            dataSourceManager.detachSink(recordingPipe);
            recordingPipe.release();
            recordingPipe = null;
        }

        // The track selector goes back to default parameters with tunneling off.
        resetTrackSelector(context, trackSelector);
    }

    public int stopTimeShiftRecord() {
        return stopTimeShiftRecord(false);
    }

    public final void zap(String id,
                          String url,
                          int channelType,
                          int customType,
                          String recordKey,
                          String userAgent) {
        logger.i("zap:arg %s, %s=%d : %s - %s ", userAgent, id, channelType, recordKey, url);

        zap(new ZapInfo(id, url, channelType, customType, recordKey, userAgent));
    }

    /**
     * A TV zap to the record key already playing without error only restarts the data player.
     * Otherwise a detection worker is picked and ZapperExecutor starts the full zap.
     */
    public final void zap(final ZapInfo seedZapInfo) {
        logger.i("zap:Zap %d : %s - %s", seedZapInfo.channelType, seedZapInfo.url, seedZapInfo.recordKey);

        // Zapping to the channel that is already playing only restarts the data player
        if (seedZapInfo.getZapInfoType() == 0 && seedZapInfo.channelType == CHANNEL_TYPE_TV) {
            if (isCurrentChannelRecording()) {
                // While this channel records, the last zap info is known to be non-null, because
                // isCurrentChannelRecording matched it.
                if (lastZapInfo.getZapInfoType() == seedZapInfo.getZapInfoType() &&
                        seedZapInfo.recordKey.equals(((ZapInfo) lastZapInfo).recordKey) &&
                        livePlayer.getPlayerError() == null &&
                        isPlayingPlayer(livePlayer)) {
                    logger.i("zap - restartDataPlayerWithNewChannel for recording");
                    restartDataPlayerWithNewChannel(dataPlayer, false, seedZapInfo);
                    return;
                }
            } else if (sourceType != SOURCE_INIT) {
                if (lastZapInfo != null && lastZapInfo.getZapInfoType() == seedZapInfo.getZapInfoType() &&
                        seedZapInfo.recordKey.equals(((ZapInfo) lastZapInfo).recordKey) &&
                        livePlayer.getPlayerError() == null &&
                        isPlayingPlayer(livePlayer)) {
                    logger.i("zap - restartDataPlayerWithNewChannel");
                    restartDataPlayerWithNewChannel(dataPlayer, true, seedZapInfo);
                    return;
                }
            }
        }

        // Must be set before ZapperExecutor runs, because execute and the media loader callbacks
        // write the detected media type into lastZapInfo.
        lastZapInfo = seedZapInfo;

        StreamLog.INSTANCE.startProgram(seedZapInfo.recordKey, seedZapInfo.id, seedZapInfo.channelType);

        final Uri lastSourceUri = Uri.parse(seedZapInfo.url);

        int cachePredictionType;
        try {
            // Blocks until the predictor has loaded on the zapper thread.
            cachePredictionType = uriPredictor.get().prediction(lastSourceUri);
        } catch (final InterruptedException e) {
            throw new RuntimeException(e);
        }

        ThreadWorker<UriDetectPredArgResult> worker;
        // A cached prediction skips live detection with a worker that already holds the result. -1
        // means no prediction.
        if (cachePredictionType != -1) {
            worker = new PreFixedWorker(lastSourceUri, cachePredictionType);
        } else {
            worker = null;
        }

        if (worker == null) {
            // With the pool empty, the worker of the last execute is reset before waiting on the
            // pool.
            if (detectWorkers.isEmpty() && recordDetectWorker != null) {
                recordDetectWorker.reset();
            }
            final ChannelDetectWorker recycleWorker;
            try {
                // Blocks until a pooled worker is free. An interrupt abandons the zap.
                recycleWorker = detectWorkers.take();
                worker = recycleWorker;
            } catch (final InterruptedException e) {
                logger.w("zap - InterruptedException");
                e.printStackTrace();
                return;
            }
            recycleWorker.casting(UriMediaTypeDetector.createUriDetectPredicate(seedZapInfo.userAgent),
                    UriMediaTypeDetector.createArgResult(lastSourceUri));
        }

        // Any request still pending in the executor is cancelled before the new one starts.
        zapperExecutor.cancel();

        zapperExecutor.start(new ZapperArgs(seedZapInfo.channelType,
                worker,
                seedZapInfo.recordKey,
                seedZapInfo.userAgent));

        logger.i("zap complete(ott - %d: %s, %s *** %s)", cachePredictionType, seedZapInfo.id, seedZapInfo.url, seedZapInfo.recordKey);
    }

    /**
     * Recordings under "/mnt/cifs/" keep their files, and all others are deleted. For example, a
     * pipe at "/mnt/cifs/tv/a.ts" gives stopRecord(false).
     */
    public int stopRecord() {
        return stopRecord(recordingPipe != null && !recordingPipe.path.getPath().startsWith("/mnt/cifs/"));
    }

    /**
     * Replaces all parameters, so any earlier track overrides or constraints are dropped, not only
     * tunneling.
     */
    public final void resetTrackSelector(Context appContext, DefaultTrackSelector trackSelector) {
        trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder(appContext)
                .setTunnelingEnabled(false)
                .build());
    }

    /**
     * Returns the cached answer for 30 s and otherwise queues a new check on the zapper thread. It
     * waits at most 1_800 ms and returns false on timeout. Called on the zapper thread itself, it
     * would wait the full time, because the queued check cannot run until it returns.
     */
    public final boolean checkA2dpAudioDevice() {
        // The device check is cached for 30 seconds
        if (a2dpFuture == null
                || System.currentTimeMillis() - lastA2dpCheckTime > 30_000L) {
            a2dpFuture = new CommonFuture<>();
            workHandler.post(this::checkA2dpAudioDeviceReal);
        }

        try {
            return a2dpFuture.get(1_800L, TimeUnit.MILLISECONDS).booleanValue();
        } catch (InterruptedException | TimeoutException e) {
            logger.w("checkA2dpAudioDevice() - timeout");
            return false;
        }
    }

    /**
     * Picks the extension renderer mode from the surround setting. Auto (0) turns extensions on,
     * except OFF on the device types checked through Constant. AC3 (1) gives PREFER on other
     * devices. Anything else gives OFF. An active A2DP output on the Constant-selected device
     * class forces PREFER. The setting and the A2DP state are stored for isInvalidPlayer.
     */
    public final SimpleExoPlayer createLivePlayer(final Context context, final DefaultTrackSelector trackSelector,
                                                  Predicate<Format> downloadCodecChecker) {
        int surroundMode = Settings.Global.getInt(context.getContentResolver(), "encoded_surround_output", 0); // 0 : Auto 1 : AC3 2 : Never
        surroundOutputMode = surroundMode;
        int extensionRendererMode;
        if (surroundMode == 0) {
            extensionRendererMode = Constant.isAmlogicGtvDevice() || Constant.isRealtekDolbyDevice() ?
                    DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
        } else if (surroundMode == 1 && !Constant.isAmlogicGtvDevice() && !Constant.isRealtekDolbyDevice()) {
            extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
        } else {
            extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        }

        if (Constant.isRealtekAospDevice() && checkA2dpAudioDevice()) {
            liveA2dpActive = true;
            extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
        } else {
            liveA2dpActive = false;
        }

        SolviniaRenderersFactory renderersFactory = new SolviniaRenderersFactory(context);
        renderersFactory.setExtensionRendererMode(extensionRendererMode);
        renderersFactory.setMediaCodecSelector(codecSelectFactory.create(context));

        renderersFactory.setDownloadCodecChecker(downloadCodecChecker);
        renderersFactory.setAudioCapabilitiesEditor(new SolviniaAudioCapabilitiesEditor());

        // The selector is kept so stop() and KICKSTART_MESSAGE can reset it later.
        this.trackSelector = trackSelector;
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setLooper(looper)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControlCenter.getRenderLoadControl())
                .build();

        // Playback starts as soon as a source is prepared, since the KICKSTART and reconnect paths
        // only call prepare.
        player.setPlayWhenReady(true);

        player.addAnalyticsListener(SolviniaPlayerAnalyticsListener.getMainInstance(trackSelector));
        player.addVideoListener(videoListener);

        return player;
    }

    /**
     * Builds a player with DefaultNullRendererFactory and the data load control on the main
     * looper, a different thread from the live player. Only runtime data players get
     * liveDataPlayerEventListener. That listener watches one player at a time, so enable() moves
     * it to the newest one.
     */
    public final SimpleExoPlayer createDataPlayer(Context context, BandwidthMeter bandwidthMeter, boolean isRuntime,
                                                  boolean audioOnly) {
        DefaultNullRendererFactory renderersFactory = new DefaultNullRendererFactory(context, audioOnly);
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context, renderersFactory)
                .setLooper(context.getMainLooper())
                .setLoadControl(loadControlCenter.getDataLoadControl())
                .setBandwidthMeter(bandwidthMeter)
                .build();
        if (isRuntime) {
            player.addListener(liveDataPlayerEventListener);
            liveDataPlayerEventListener.enable(player);
        }
        // A stalled read gives up after the HTTP read timeout (the player has no buffering timeout).
        player.setPlayWhenReady(true);
        return player;
    }

    /**
     * Tears down a recording without notifying stop. The background player and resource are
     * released, and the pipe's listener is cleared before it is detached and released so that it
     * reports nothing during teardown. It is used by the stop and error callbacks.
     */
    public static void releaseRecordingResources(ChannelZapper zapper) {
        if (zapper.bgRecordingPlayer != null) {
            zapper.bgRecordingPlayer.stop(true);
            zapper.bgRecordingPlayer.release();
            zapper.bgRecordingPlayer = null;
        }

        if (zapper.pendingPrepareResource != null) {
            zapper.pendingPrepareResource.release();
            zapper.pendingPrepareResource = null;
        }

        SimpleRecordPipe pipe = zapper.recordingPipe;
        if (pipe != null) {
            StreamLog.INSTANCE.stopRecord(pipe.id);
            zapper.recordingPipe.clearListener();
            if (zapper.bgMediaSourceResult != null) {
                zapper.bgMediaSourceResult.getRecordManager().detachSink(zapper.recordingPipe);
            } else {
                zapper.dataSourceManager.detachSink(zapper.recordingPipe);
            }
            zapper.recordingPipe.release();
            zapper.recordingPipe = null;
        }

        zapper.recordingSource = null;
        zapper.bgMediaSourceResult = null;
    }

    /**
     * Runs the callback on the player thread when the listener is set, logging calls that do not repeat too often.
     */
    public final void notifyListener(Object listenerObject, Runnable callable, String functionName, Object... args) {
        // With no listener set, nothing is logged or posted.
        if (listenerObject == null)
            return;

        // A call is logged when its Runnable differs from the previous one, or when the 5_000 ms
        // helper allows a repeat.
        if (functionName != null && (callable != this.lastListenerCallback || frequentlyHelper.check())) {
            String argsText;
            if (args.length == 0) {
                argsText = "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (Object arg : args) {
                    builder.append(arg.toString());
                    builder.append(", ");
                }
                argsText = builder.toString();
            }
            logger.i("<= %s(%s)", functionName, argsText);
        }
        this.lastListenerCallback = callable;

        // Running inline on the player looper and posting otherwise keeps every callback on one
        // thread and in call order.
        if (playerHandler.getLooper().isCurrentThread()) {
            callable.run();
        } else {
            playerHandler.post(callable);
        }
    }

    /**
     * Carries out each zap's player work on the player looper. KICKSTART_MESSAGE and
     * KICKSTART_DELAYED_MESSAGE are sent in that order to one handler, so teardown always
     * completes before the new prepare.
     */
    public class ZapperPlayerHandler extends Handler {
        public ZapperPlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Teardown for a new zap. The data player replaced by applyTrackSelection is
                // released here, or by release(). Any timeshift is dropped
                // with its files, since a timeshift never carries over to another channel.
                case KICKSTART_MESSAGE: {
                    if (previousDataPlayer != null) {
                        previousDataPlayer.stop(true);
                        previousDataPlayer.release();
                        previousDataPlayer = null;
                    }
                    dataPlayer.stop(true);
                    if (currentPrepareResource != null) {
                        currentPrepareResource.release();
                    }
                    livePlayer.stop(true);
                    if (timeShiftPipe != null) {
                        timeShiftPipe.release(true);
                        timeShiftPipe = null;
                    }
                    resetTrackSelector(context, trackSelector);
                    // On low-RAM models the view is reset with each channel change.
                    if (Constant.isLowRamPlayerModel(context)) {
                        notifyListener(zapperListener, () -> zapperListener.resetPlayerView(),
                                "OnZapperListenerCallback.resetPlayerView");
                    }
                    break;
                }
                // obj carries the record key from execute. The media loader callbacks send it
                // without one, so they never adopt the background player.
                case KICKSTART_DELAYED_MESSAGE: {
                    boolean connectedRecordingPlayer = false;
                    SimpleRecordPipe pipe = recordingPipe;
                    if (pipe != null && message.obj != null) {
                        String recordKey = (String) message.obj;
                        // The background recording player of this channel becomes the data player
                        if (bgRecordingPlayer != null && recordKey.equals(pipe.id)) {
                            recordingPipe.clearListener();
                            dataPlayer.release();
                            dataPlayer = bgRecordingPlayer;
                            checkingEndOfStreamFactory.player = dataPlayer;
                            if (currentPrepareResource != null) {
                                currentPrepareResource.release();
                            }
                            currentPrepareResource = pendingPrepareResource;
                            bgRecordingPlayer.removeListener(bgDataPlayerEventListener);
                            bgDataPlayerEventListener.disable();
                            bgRecordingPlayer = null;
                            pendingPrepareResource = null;
                            dataPlayer.addListener(liveDataPlayerEventListener);
                            liveDataPlayerEventListener.enable(dataPlayer);
                            recordingPipe.clearListener();
                            recordingPipe.setListener(playerHandler, recordingListenerImpl);
                            secededBandwidthMeter.enable();
                            dataBandwidthMeter = secededBandwidthMeter;
                            // A background player that stopped with an error is prepared again
                            // once it becomes the data player.
                            if (dataPlayer.getPlayerError() != null
                                    && (dataPlayer.getPlaybackState() == Player.STATE_IDLE
                                    || dataPlayer.getPlaybackState() == Player.STATE_ENDED)) {
                                logger.i("When connect Recording player, re prepare data player!");
                                dataPlayer.prepare();
                            }
                            if (!dataPlayer.getPlayWhenReady()) {
                                dataPlayer.setPlayWhenReady(true);
                            }
                            // A progressive source whose meter has no URI is restarted from 0, as
                            // in the live listener's buffering handler.
                            if (dataMediaSource instanceof ProgressiveMediaSource && dataBandwidthMeter.getUri() == null) {
                                logger.i("Reset Data Player because stopped current upstream client!");
                                dataPlayer.seekTo(0L);
                            }
                            connectedRecordingPlayer = true;
                        }
                    }
                    if (!connectedRecordingPlayer) {
                        MediaSource source = dataMediaSource;
                        // DVB and live-only sources leave dataMediaSource null, so only the live
                        // player is prepared.
                        if (source != null) {
                            dataPlayer.prepare(source);
                            dataPlayer.setPlayWhenReady(true);
                            // ProgressiveMediaSource does not hand back its error policy, so its
                            // retries run without the player's buffer state.
                        }
                    }
                    livePlayer.prepare(currentSource);
                    sourceType = SOURCE_LIVE;
                    livePlayer.setPlayWhenReady(true);
                    // Posted behind this message. The stable-source buffer setting is on only when
                    // the manager reports media type 8.
                    playerHandler.post(() -> loadControlCenter.setStableSourceBufferSetting(
                            dataSourceManager != null && dataSourceManager.getMediaType() == 8));
                    setStartPending(ChannelZapper.this, true);
                    notifyListener(zapperListener, () -> zapperListener.onChannelChanged(),
                            "OnZapperListenerCallback.onChannelChanged");
                    RecordSinkAdapterDataSourceManager manager = dataSourceManager;
                    if (manager != null) {
                        // The overflow handler runs on the sink writer's thread and reaches
                        // restartLivePlayerOnSinkOverflow, which posts back here.
                        manager.setSinkOverflowEventHandler(() -> restartLivePlayerOnSinkOverflow());
                        setOverflowRestartEnabled(ChannelZapper.this, true);
                    }
                    break;
                }
                case MESSAGE_CONTENT_UPDATE_MESAGE: {
                    try {
                        // arg1 is the playback type computed in onSelectedMediaType and obj the
                        // content URI.
                        uriPredictor.get().feedbackPrediction(message.arg1, (Uri) message.obj);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    break;
                }
                case MESSAGE_HEALTH_CHECK: {
                    // A bad result or a non-live source ends the cycle. Otherwise the check
                    // repeats every 8_000 ms until stop() or the next zap removes it.
                    playerHandler.removeMessages(MESSAGE_HEALTH_CHECK);
                    if (sourceType == SOURCE_LIVE) {
                        try {
                            if (!ExoPlayerGlobalContactor.INSTANCE.healthCheck(healthCheckStruct, () -> {})) {
                                logger.w("Got it BAD health check!");
                            } else {
                                playerHandler.sendEmptyMessageDelayed(MESSAGE_HEALTH_CHECK, 8_000L);
                            }
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Receives a background recording pipe's events and reports them with source 1 and
     * isAutoUpdate true. recordStatus is 1 when idle and 2 once started, and startBgRecording
     * refuses unless it is 1.
     */
    public class BgRecordingListenerImpl implements RecordingListener {
        public int recordStatus = 1;

        public final void notifyStatusUpdated(long startTime, long recordedTime) {
            // The recorded position is reported as 0, since nothing plays from a background
            // recording.
            notifyListener(recordingListener, () -> recordingListener.onRecordingStatusUpdated(1, startTime, 0L, recordedTime, true),
                    "OnRecordingListenerCallback::onRecordingStatusUpdated",
                    1, startTime, 0, recordedTime, true);
        }

        @Override
        public synchronized int getRecordStatus() {
            return recordStatus;
        }

        @Override
        public final void onErrorRecording(int recordType, String recordPrefixKey, int errorCode) {
            if (logger.isEnableD()) {
                logger.d("Bg onErrorRecording(%d, %s, %d)", recordType, recordPrefixKey, errorCode);
            }

            // The rollback mapping is applied before the key is removed, so the key removed is the
            // same one added at start.
            if (rollbackKeyMap.get(recordPrefixKey) != null) {
                recordPrefixKey = rollbackKeyMap.get(recordPrefixKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordPrefixKey);
                }
            }

            String finalRecordPrefixKey = recordPrefixKey;
            recordingKeys.remove(finalRecordPrefixKey);

            notifyListener(recordingListener, () -> recordingListener.onErrorRecording(1, finalRecordPrefixKey, errorCode, true),
                    "OnRecordingListenerCallback::onErrorRecording",
                    1, finalRecordPrefixKey, errorCode, true);
        }

        @Override
        public void onEventMessage(int recordType, String recordKey, String message) {
            if (rollbackKeyMap.get(recordKey) != null) {
                recordKey = rollbackKeyMap.get(recordKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordKey);
                }
            }

            if (recordingListener != null) {
                recordingListener.onEventMessage(1, recordKey, message, true);
            }
        }

        @Override
        public void onPauseListener(int recordType, String recordPrefixKey) {
            if (logger.isEnableD()) {
                logger.d("Bg onPauseListener recordType:" + recordType + ", recordKey:" + recordPrefixKey);
            }
        }

        /**
         * Any non-1x speed is reset on overflow, including sports mode, unlike the foreground
         * listener.
         */
        @Override
        public final void onReadOverflow() {
            if (getPlaybackSpeed() != 1.0F)
                setPlaybackStatus(true);
        }

        @Override
        public final void onResumeListener(int recordType, String recordPrefixKey) {
            if (logger.isEnableD()) {
                logger.d("Bg onResumeListener recordType:" + recordType + ", recordKey:" + recordPrefixKey);
            }
        }

        @Override
        public final void onStartRecording(int recordType, boolean backup, String recordPrefixKey) {
            if (logger.isEnableD()) {
                logger.d("BgRecordingListenerImpl.onStartRecording(%d, %s, %s", recordType, backup, recordPrefixKey);
            }

            recordStatus = 2;

            if (rollbackKeyMap.get(recordPrefixKey) != null) {
                recordPrefixKey = rollbackKeyMap.get(recordPrefixKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordPrefixKey);
                }
            }

            // The start time is read but not passed on.
            long realStartDate = System.currentTimeMillis();

            recordingKeys.add(recordPrefixKey);

            String finalRecordPrefixKey = recordPrefixKey;
            notifyListener(recordingListener, () -> recordingListener.onRecordingStarted(1, backup, finalRecordPrefixKey, true),
                    "OnRecordingListenerCallback::onRecordingStarted",
                    1, backup, recordPrefixKey, true);
        }

        @Override
        public final void onStopRecording(int recordType, String recordPrefixKey, int state) {
            if (logger.isEnableD()) {
                logger.d("BgRecordingListenerImpl.onStopRecording(%d, %s, %d)", recordType, recordPrefixKey, state);
            }

            if (rollbackKeyMap.get(recordPrefixKey) != null) {
                recordPrefixKey = rollbackKeyMap.get(recordPrefixKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordPrefixKey);
                }
            }

            recordingKeys.remove(recordPrefixKey);
            // Resources are released before the stop is reported, and recordStatus returns to idle
            // last, so a new background recording is refused until then.
            ChannelZapper.releaseRecordingResources(ChannelZapper.this);

            final String finalRecordPrefixKey = recordPrefixKey;
            notifyListener(recordingListener, () -> recordingListener.onRecordingStopped(1, finalRecordPrefixKey,
                    (state == 1), 1, true),
                    "OnRecordingListenerCallback::onRecordingStopped", 1,
                    finalRecordPrefixKey, (state == 1), 1, true);

            recordStatus = 1;
        }

        @Override
        public final void onUpdateStatus(int recordType, long startTime, long recordedTime) {
            notifyStatusUpdated(startTime, recordedTime);
        }

        @Override
        public synchronized void reset() {
            recordStatus = 1;
        }

        @Override
        public final void onSuccessReadyPlay(long lastPositionMs) {
        }
    }

    /**
     * Receives events of foreground pipes. A recordType of 1 maps to sourceFrom 2 and any other to
     * 1, and updateRecordingTime reads recordingPipe for 1 and timeShiftPipe for 2. Only
     * sourceFrom 1 changes recordStatus and recordingKeys.
     */
    public class RecordingListenerImpl implements RecordingListener {
        public int recordStatus = 1;

        private RecordingListenerImpl() {
        }

        /**
         * Reports the playback offset inside the pipe and the recorded total, both in ms. For
         * example, a total of 30_000 and an offset of 31_500 during 2x playback means playback
         * passed the recorded end: the speed returns to 1x and the total is raised to 31_500.
         * Negative offsets are reported as 0.
         */
        public final void updateRecordingTime(long startTime, long totalTime, int sourceFrom) {
            final SimpleRecordPipe playPipe = sourceFrom == 1 ? recordingPipe : timeShiftPipe;
            long recordOffsetPts;
            if (playPipe == null) {
                recordOffsetPts = 0L;
            } else {
                PcrLogger pcrLogger = rendererPcrLogger;
                long openPts = playPipe.getOpenPts();
                if (pcrLogger == null) {
                    recordOffsetPts = livePlayer.getContentPosition();
                } else {
                    recordOffsetPts = TsUtil.ptsToMs(pcrLogger.getLastPts() - openPts) - livePlayer.getTotalBufferedDuration();
                }
            }

            // Timeshift values are capped at 7_200_000 ms, the limit the timeshift pipe is created
            // with.
            if (isTimeShiftRecording()) {
                totalTime = Math.min(totalTime, 7_200_000L);
                recordOffsetPts = Math.min(recordOffsetPts, 7_200_000L);
            }
            if (logger.isEnableV()) {
                logger.v("onRecordingTimeUpdated - %d, %d", recordOffsetPts, totalTime);
            }
            if (recordOffsetPts > totalTime && !sportsMode) {
                livePlayer.setPlaybackParameters(new PlaybackParameters(1.0F));
                totalTime = recordOffsetPts;
            }

            if (recordOffsetPts < 0L) {
                recordOffsetPts = 0L;
            }

            final long finalRecordOffsetPts = recordOffsetPts;
            final long finalTotalTime = totalTime;
            notifyListener(recordingListener,
                    () -> notifyRecordingStatusUpdated(sourceFrom, startTime, finalRecordOffsetPts, finalTotalTime),
                    "OnRecordingListenerCallback::onRecordingStatusUpdated",
                    sourceFrom, 0, finalRecordOffsetPts, finalTotalTime, false);
        }

        @Override
        public synchronized int getRecordStatus() {
            return recordStatus;
        }

        @Override
        public final void onErrorRecording(int recordType, String recordPrefixKey, int errorCode) {
            if (logger.isEnableD()) {
                logger.d("onErrorRecording(%d, %s, %d)", recordType, recordPrefixKey, errorCode);
            }
            final int finalSourceFrom = recordType == 1 ? 2 : 1;

            if (rollbackKeyMap.get(recordPrefixKey) != null) {
                recordPrefixKey = rollbackKeyMap.get(recordPrefixKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordPrefixKey);
                }
            }

            final String finalRecordPrefixKey = recordPrefixKey;
            recordingKeys.remove(finalRecordPrefixKey);

            notifyListener(recordingListener, () -> recordingListener.onErrorRecording(finalSourceFrom, finalRecordPrefixKey, errorCode, false),
                    "OnRecordingListenerCallback::onErrorRecording",
                    finalSourceFrom, finalRecordPrefixKey, errorCode, false);
        }

        @Override
        public void onEventMessage(int recordType, String recordKey, String message) {
            int sourceFrom = recordType == 1 ? 2 : 1;
            if (rollbackKeyMap.get(recordKey) != null) {
                recordKey = rollbackKeyMap.get(recordKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordKey);
                }
            }

            if (recordingListener != null) {
                recordingListener.onEventMessage(sourceFrom, recordKey, message, false);
            }
        }

        @Override
        public final void onPauseListener(int recordType, String recordPrefixKey) {
            if (logger.isEnableD()) {
                logger.d("onPauseListener recordType:" + recordType + ", recordKey:" + recordPrefixKey);
            }
        }

        @Override
        public final void onReadOverflow() {
            // During fast playback of a pipe outside sports mode, normal speed returns when the
            // buffer falls under speed × 1000 + 1000 ms. For example, 4x gives a threshold of
            // 5_000 ms.
            if ((isPlayRecord() || isPlayTimeshift()) && getPlaybackSpeed() > 1.0F) {
                if (!sportsMode) {
                    // We don't restore speed when sports mode
                    if (livePlayer.getTotalBufferedDuration() < getPlaybackSpeed() * 1000.0F + 1000.0F) {
                        setPlaybackStatus(true);
                    }
                }
            }
        }

        @Override
        public final void onResumeListener(int recordType, String recordPrefixKey) {
            if (logger.isEnableD()) {
                logger.d("onResumeListener recordType:" + recordType + ", recordKey:" + recordPrefixKey);
            }
        }

        @Override
        public final void onStartRecording(int recordType, boolean backup, String recordPrefixKey) {
            if (logger.isEnableD()) {
                logger.d("RecordingListenerImpl.onStartRecording(%d, %s, %s)", recordType, backup, recordPrefixKey);
            }

            final int finalSourceFrom = recordType == 1 ? 2 : 1;

            if (finalSourceFrom == 1) {
                recordStatus = 2;
            }

            if (rollbackKeyMap.get(recordPrefixKey) != null) {
                recordPrefixKey = rollbackKeyMap.get(recordPrefixKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordPrefixKey);
                }
            }

            if (finalSourceFrom == 1) {
                recordingKeys.add(recordPrefixKey);
            }

            final String finalRecordPrefixKey = recordPrefixKey;
            notifyListener(recordingListener, () -> recordingListener.onRecordingStarted(finalSourceFrom, backup, finalRecordPrefixKey, false),
                    "OnRecordingListenerCallback::onRecordingStarted", finalSourceFrom, backup, finalRecordPrefixKey, false);
        }

        @Override
        public final void onStopRecording(int recordType, String recordPrefixKey, int state) {
            if (logger.isEnableD()) {
                logger.d("RecordingListenerImpl.onStopRecording(%d, %s, %d)", recordType, recordPrefixKey, state);
            }

            final int finalSourceFrom = recordType == 1 ? 2 : 1;

            if (rollbackKeyMap.get(recordPrefixKey) != null) {
                recordPrefixKey = rollbackKeyMap.get(recordPrefixKey);
                if (logger.isEnableD()) {
                    logger.d("rollback recordKey : " + recordPrefixKey);
                }
            }

            // A stop always resumes at 1x, even while a live stream is shown.
            setPlaybackStatus(true);

            if (finalSourceFrom == 1) {
                recordingKeys.remove(recordPrefixKey);
                releaseRecordingResources(ChannelZapper.this);
            }

            // When the live player was reading a pipe it goes back to the data player's live
            // source, since the pipe is gone.
            if (sourceType == SOURCE_RECORDING) {
                livePlayer.stop(true);
                connectRunningDataPlayer(context, true);
            }

            final String finalRecordPrefixKey = recordPrefixKey;
            notifyListener(recordingListener,
                    () -> recordingListener.onRecordingStopped(finalSourceFrom, finalRecordPrefixKey, (state == 1), sourceType, false),
                    "OnRecordingListenerCallback::onRecordingStopped",
                    finalSourceFrom, finalRecordPrefixKey, (state == 1), sourceType, false);

            if (finalSourceFrom == 1) {
                recordStatus = 1;
            }
        }

        @Override
        public final void onSuccessReadyPlay(long lastPositionMs) {
            if (logger.isEnableD()) {
                logger.d("RecordingListenerImpl.onSuccessReadyPlay(%d)", lastPositionMs);
            }
            // Reading from a file pipe switches the load control to its file source setting.
            if (sourceType == SOURCE_RECORDING) {
                loadControlCenter.setFileSourceSetting(true);
            }

            notifyListener(recordingListener, () -> recordingListener.onPlaybackPositionChanged(lastPositionMs),
                    "OnRecordingListenerCallback::onPlaybackPositionChanged",
                    lastPositionMs);
        }

        @Override
        public final void onUpdateStatus(int recordType, long startTime, long recordedTime) {
            final int sourceFrom = recordType == 1 ? 2 : 1;

            if (recordingListener != null) {
                updateRecordingTime(startTime, recordedTime, sourceFrom);
            }
        }

        @Override
        public synchronized void reset() {
            recordStatus = 1;
        }

        private void notifyRecordingStatusUpdated(int sourceFrom, long startTime, long recordTime, long totalTime) {
            recordingListener.onRecordingStatusUpdated(sourceFrom, startTime, recordTime, totalTime, false);
        }
    }

    /**
     * Retries a failing background player at most twice, each time 1_000 ms later, as long as a
     * background source exists. The player is the message token, so at most one retry is pending
     * per player. READY and enable() reset the count. For example, a third error without a READY
     * ends the recording with error code 3.
     */
    public final class BgDataPlayerEventListener extends DataPlayerEventListener {
        public int mRetryCount;

        private BgDataPlayerEventListener() {
        }

        @Override
        public void onDataPlayerError(SimpleExoPlayer player, ExoPlaybackException e) {
            int retryCount = mRetryCount;
            if (retryCount <= 1 && bgMediaSourceResult != null) {
                logger.i("BG Data Player On Error(%d), but try restart", retryCount);
                mRetryCount++;

                playerHandler.removeCallbacksAndMessages(player);

                playerHandler.postDelayed(() -> restartDataPlayer(ChannelZapper.this, player, false), player, 1000L);
            } else if (recordingPipe != null) {
                String recordKey = recordingPipe.getRecordKey();

                if (rollbackKeyMap.get(recordKey) != null) {
                    recordKey = rollbackKeyMap.get(recordKey);
                    if (logger.isEnableD()) {
                        logger.d("rollback recordKey : " + recordKey);
                    }
                }

                recordingKeys.remove(recordKey);

                releaseRecordingResources(ChannelZapper.this);

                if (recordingListener != null) {
                    // Called directly, so this message is delivered on the erroring thread ahead
                    // of the posted error callback.
                    recordingListener.onEventMessage(1, recordKey, String.valueOf(e.getClass()) + " : " + e.getMessage(), true);
                }

                final String finalRecordKey = recordKey;
                notifyListener(recordingListener, () -> recordingListener.onErrorRecording(1, finalRecordKey, 3, true),
                        "mOnRecordingListenerCallback.onErrorRecording", 1, recordKey, 3, true);
            } else {
                logger.e("mRecordingPipe is null!");
            }
        }

        @Override
        public void enable(SimpleExoPlayer player) {
            super.enable(player);
            mRetryCount = 0;
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_READY)
                mRetryCount = 0;
            super.onPlaybackStateChanged(playbackState);
        }

        @Override
        public void onDataPlayerStateChange(SimpleExoPlayer player, boolean playWhenReady, int playbackState) {
            // At the end of the stream the pipes are told, the player is reset, and a restart on
            // the background source is posted to the player looper.
            if (playbackState == Player.STATE_ENDED) {
                if (timeShiftPipe != null)
                    timeShiftPipe.onStopPlayer(player);

                if (recordingPipe != null)
                    recordingPipe.onStopPlayer(player);
                player.stop(true);

                playerHandler.post(() -> restartDataPlayer(ChannelZapper.this, player, false));
            }
        }
    }

    /**
     * Holds one zap's detection result and source key. release() frees the result at most once, so
     * the data and background players can hand the same resource between them without a double
     * release. The mediaType argument is not stored.
     */
    public static final class PlayerPrepareResource {
        public final UriDetectPredArgResult uriResult;
        public final Uri uri;
        public final String sourceKey;
        public boolean releasable;

        public PlayerPrepareResource(UriDetectPredArgResult uriArgResult, Uri realUri, int mediaType, String sourceKey) {
            this.uriResult = uriArgResult;
            this.uri = realUri;
            this.sourceKey = sourceKey;
            this.releasable = true;
        }

        public synchronized void release() {
            if (releasable) {
                if (uriResult != null) {
                    uriResult.release();
                }
            }
            releasable = false;
        }
    }

    /**
     * One zap request, as created in zap() and consumed by ZapperExecutor.execute.
     */
    public static final class ZapperArgs {
        public final int channelType;
        public final ThreadWorker<UriDetectPredArgResult> worker;
        public final String recordKey;
        public final String userAgent;

        public ZapperArgs(int channelType, ThreadWorker<UriDetectPredArgResult> worker, String recordingPrefixKey, String userAgent) {
            this.channelType = channelType;
            this.worker = worker;
            this.recordKey = recordingPrefixKey;
            this.userAgent = userAgent;
        }
    }

    /**
     * sourceFrom is 1 for a recording and 2 for timeshift as this file maps it. isAutoUpdate is
     * true for events from background recordings.
     */
    public interface OnRecordingListener {
        void onErrorRecording(int sourceFrom, String recordKey, int code, boolean isAutoUpdate);

        void onEventMessage(int recordType, String recordKey, String message, boolean isAutoUpdate);

        void onPlaybackPositionChanged(long lastPositionMs);

        void onReady();

        void onRecordingStarted(int sourceFrom, boolean backup, String recordKey, boolean isAutoUpdate);

        void onRecordingStatusUpdated(int sourceFrom, long startTime, long recordedTime, long totalTime, boolean isAutoUpdate);

        void onRecordingStopped(int sourceFrom, String recordKey, boolean playback, int nextSourceFrom, boolean isAutoUpdate);

        void onStopRecordRequested(String recordPath);
    }

    public final class LiveDataPlayerEventListener extends DataPlayerEventListener {
        private LiveDataPlayerEventListener() {
        }

        @Override
        public void onDataPlayerError(SimpleExoPlayer player, ExoPlaybackException e) {
            SolviniaExoPlaybackExceptionFactory factory = new SolviniaExoPlaybackExceptionFactory();
            if (e instanceof ExoPlaybackException) {
                if (!(e.getCause() instanceof HttpDataSource.InvalidResponseCodeException)
                        && !(e.getCause() instanceof HttpDataSource.InvalidContentTypeException)
                        && (!isRecording() || e.type != ExoPlaybackException.TYPE_SOURCE)
                        && e.type == ExoPlaybackException.TYPE_SOURCE) {
                    boolean disconnect = e.getCause() instanceof HttpDataSource.HttpDataSourceException;
                }
            }
            // Any data player error stops the live source factory before the error is reported.
            liveMediaSourceFactory.stop();
            notifyListener(playerListener, () -> playerListener.onPlayerError(player, e),
                    "OnZapperPlayerListener.onPlayerError", player, e);
        }

        /**
         * Called when the data player ends, and by the live listener when the live player stops
         * with no loading left. The duration is updated, the pipes are told, the player is reset
         * and onPlayerEnded is reported.
         */
        @Override
        public void onDataPlayerStateChange(SimpleExoPlayer player, boolean playWhenReady, int playbackState) {
            if (player.isCurrentWindowDynamic() && player.isCurrentWindowSeekable()) {
                contentDuration = player.getContentDuration();
            } else {
                contentDuration = -1L;
            }

            if (timeShiftPipe != null) {
                timeShiftPipe.onStopPlayer(player);
            }
            if (recordingPipe != null) {
                recordingPipe.onStopPlayer(player);
            }
            player.stop(true);

            notifyListener(playerListener, () -> playerListener.onPlayerEnded(),
                    "OnZapperPlayerListener.onPlayerEnded");
        }
    }

    public interface OnZapperPlayerListener {
        void onIsPlayingChanged(boolean isPlaying);

        void onPlaybackParametersChanged(PlaybackParameters playbackParameters);

        void onPlayerEnded();

        void onPlayerError(SimpleExoPlayer player, ExoPlaybackException error);

        void onPlayerReady();

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);
    }

    public interface OnZapperListener {
        void onAudioOnlySource();

        void onChannelChanged();

        void onCriticalCodecSelect(String recordKey);

        void onRenderedFirstFrame();

        void onVodChannel(Uri uri);

        void resetPlayerView();
    }

    /**
     * The player is read when create() runs, so every swap of the data player also reassigns this
     * field. Otherwise new data sources would reset the speed of an old player.
     */
    public class CheckingDataEndOfStreamFactory implements SequentialDataSourceListener.Factory {
        public SimpleExoPlayer player;

        public void setPlayer(SimpleExoPlayer player) {
            this.player = player;
        }

        @Override
        public SequentialDataSourceListener create() {
            return new CheckingDataEndOfStream(player);
        }
    }

    public class LiveTimeCalibrator implements TimeCalibrator.OnCalibration {
        @Override
        public boolean onCalibration(long subTitleTimeUs, long extractorTimeUs) {
            // The player keeps its own media clock (ExoPlayer 2.14 cannot switch it), so the
            // calibration is only logged.
            logger.i("calibration %d / %d", subTitleTimeUs, extractorTimeUs);
            // Returning true accepts the calibration.
            return true;
        }
    }

    /**
     * Runs execute on the zapper thread, where it may block on detection while the player looper
     * stays free.
     */
    public class ZapperExecutor extends DelayedExecutor<ZapperArgs> {
        public ZapperExecutor(Looper looper) {
            super(2_000L, looper);
        }

        @Override
        public final boolean execute(ZapperArgs args) {
            logger.i("ZapperHandler - execute");

            // NOTE: Erase target player queue
            playerHandler.removeMessages(KICKSTART_MESSAGE);
            playerHandler.removeMessages(KICKSTART_DELAYED_MESSAGE);
            // Sent first so the old players are stopped while the new sources are built.
            playerHandler.sendMessage(
                    playerHandler.obtainMessage(KICKSTART_MESSAGE));

            playerHandler.removeMessages(MESSAGE_HEALTH_CHECK);
            // The first health check runs 8_000 ms after the zap starts.
            healthCheckStruct = ExoPlayerGlobalContactor.INSTANCE.startHealthCheck();
            playerHandler.sendEmptyMessageDelayed(MESSAGE_HEALTH_CHECK, 8_000L);

            currentArgs = args;
            lastArgs = args; // remember good state parameter

            try {
                ThreadWorker<UriDetectPredArgResult> detectWorker = recordDetectWorker = args.worker;
                // Blocks until the worker has detected the media type, or returns at once for a
                // prefixed worker.
                detectWorker.waitReady();

                if (args.channelType == CHANNEL_TYPE_DVB) {
                    if (logger.isEnableD()) {
                        logger.d("ZapperHandler - Single Player Channel");
                    }
                    if (args.userAgent != null) {
                        backgroundHttpFactory.setDefaultUserAgent(args.userAgent);
                    }
                    dataMediaSource = null;
                    dataSourceManager = null;
                    currentSource = liveMediaSourceFactory.createMediaSourceForSinglePlayer(
                            args.worker, mediaLoaderCallback);
                    recordDetectWorker = null;
                } else {
                    if (logger.isEnableD()) {
                        logger.d("ZapperHandler - Tv Channel");
                    }
                    if (args.userAgent != null) {
                        httpFactory.setDefaultUserAgent(args.userAgent);
                    }

                    MediaSourceResult sourceResult;
                    // A background recording of this channel already downloads it, so its source
                    // and PTS logger become the data side. The background player itself is adopted
                    // by KICKSTART_DELAYED_MESSAGE.
                    if (recordingPipe != null && bgMediaSourceResult != null
                            && args.recordKey.equals(recordingPipe.id)) {
                        // The background recording of this channel already holds its data source
                        sourceResult = bgMediaSourceResult;
                        sourceResult.getRecordManager().advanceLiveSourceToKeyFrame(true);

                        dataPcrLogger = bgPcrLogger;
                        bgMediaSourceResult = null;
                        recordingPipe.getRecordedDuration();
                        if (logger.isEnableD()) {
                            logger.d("Recycle MediaSource from Recording!");
                        }
                    } else {
                        dataPcrLogger = new PcrLogger();
                        sourceResult = liveMediaSourceFactory.createMediaSource(args.worker,
                                mediaLoaderCallback, dataPcrLogger);
                    }

                    // A source that disables recording is rendered directly by the live player,
                    // with no data player or manager.
                    if (sourceResult.isDisableRecord()) {
                        dataMediaSource = null;
                        dataSourceManager = null;
                        currentSource = sourceResult.getMediaSource();

                        recordDetectWorker = null;
                    } else {
                        dataMediaSource = sourceResult.getMediaSource();
                        dataSourceManager = sourceResult.getRecordManager();

                        if (logger.isEnableV()) {
                            logger.v("setSelectedMediaType = " + sourceResult.getRecordManager().getMediaType());
                        }
                        lastZapInfo.setSelectedMediaType(sourceResult.getRecordManager().getMediaType());

                        // The detection result is kept so the next teardown can release it.
                        currentPrepareResource = new PlayerPrepareResource(args.worker.result(),
                                args.worker.result().getUri(),
                                args.worker.result().resultMediaType(),
                                args.recordKey);
                        recordDetectWorker = null;

                        rendererPcrLogger = new PcrLogger();
                        currentSource = new ProgressiveMediaSource.Factory(
                                new DefaultDataSourceFactory(context,
                                        null,
                                        new BufferDataSource.Factory(dataSourceManager.getLiveSource())),
                                dataSourceManager.buildForRendererExtractorFactory(rendererPcrLogger, audioOnlyFlag))
                                .createMediaSource(Uri.parse("passthru://1"));
                    }
                }

                // arg1 carries the channel type and obj the record key, which lets the handler
                // adopt a background player of this channel.
                playerHandler.sendMessage(
                        playerHandler.obtainMessage(
                                KICKSTART_DELAYED_MESSAGE, args.channelType, 0, args.recordKey));

                if (readyPending) {
                    setReadyPending(ChannelZapper.this, false);
                    notifyListener(recordingListener, () -> recordingListener.onReady(),
                            "OnRecordingListener::onReady");
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Reason 1 is reported once per zap, because lastArgs is cleared after notifying and only
     * execute sets it again. Always returns false.
     */
    public class OnCriticalCodecSelect implements Predicate<Integer> {
        @Override
        public boolean evaluate(Integer reason) {
            if (reason.intValue() == 1) {
                logger.w("@ OnCriticalCodecSelect:REASON_CRASH_PLAYER");
                final ZapperArgs args = lastArgs;
                if (args != null) {
                    notifyListener(zapperListener, () -> zapperListener.onCriticalCodecSelect(args.recordKey),
                            "OnZapperListenerCallback.onCriticalCodecSelect", args.recordKey);
                    lastArgs = null;
                }
            }
            return false;
        }
    }

    /**
     * Rejects the software MP3 decoder for MPEG audio.
     */
    public class Mp3CodecDisabler implements BiPredicate<MediaCodecInfo, String> {
        private Mp3CodecDisabler() {
        }

        @Override
        public boolean test(MediaCodecInfo codecInfo, String mimeType) {
            return "c2.android.mp3.decoder".equals(codecInfo.name) &&
                    "audio/mpeg".equals(mimeType);
        }
    }

    public class ChannelDetectWorker extends ThreadPollingWorker<UriDetectPredArgResult> {
        private ChannelDetectWorker() {
        }

        /**
         * Calls the base completion first, then returns the worker to the pool that zap() takes
         * from.
         */
        @Override
        public void onComplete() {
            super.onComplete();
            // Back to the pool for the next zap
            detectWorkers.push(this);
        }
    }

    /**
     * Each restart path follows the same sequence: stop without ending recordings, clear queued
     * kickstarts, send KICKSTART_MESSAGE, set the new sources, then send KICKSTART_DELAYED_MESSAGE
     * without a record key.
     */
    public class AutoDetectMediaLoaderCallback implements MediaLoaderCallback {
        private AutoDetectMediaLoaderCallback() {
        }

        @Override
        public void onDisableRecordMediaSource(Uri uri, MediaSourceResult candidateSource) {
            logger.i("onDisableRecordMediaSource candidateSource:" + candidateSource);

            // A running recording cannot continue on a source without recording, so it is reported
            // with error code 5.
            if (recordingPipe != null && recordingPipe.enable()) {
                final String recordKey = recordingPipe.getRecordKey();
                notifyListener(recordingListener, () ->
                                recordingListener.onErrorRecording(1, recordKey, 5, false),
                        "OnRecordingListenerCallback::onErrorRecording",
                        1, recordKey, 5, false);
            }

            stop(false, false);

            playerHandler.removeMessages(KICKSTART_MESSAGE);
            playerHandler.removeMessages(KICKSTART_DELAYED_MESSAGE);
            playerHandler.sendMessage(playerHandler.obtainMessage(KICKSTART_MESSAGE));

            dataMediaSource = null;
            dataSourceManager = null;
            currentSource = candidateSource.getMediaSource();

            playerHandler.sendMessage(
                    playerHandler.obtainMessage(KICKSTART_DELAYED_MESSAGE, 0, 0));
        }

        @Override
        public final void onNetworkException(Uri uri, IOException e) {
            logger.w("onNetworkException! : " + e);

            if (recordingPipe != null && recordingPipe.enable()) {
                if (recordingListener != null) {
                    recordingListener.onEventMessage(1, "", e.getClass().getSimpleName() + " : " + e.getMessage(), false);
                }
            }

            // notify to live player.
            if (playerListener != null) {
                // Clearing the last zap info stops the next zap to this channel from taking the
                // restart shortcut in zap(), which requires it to be non-null.
                if (e instanceof ParserException) {
                    logger.w("Reset LastZapSeedInfo because of ParserException, it is disable to restartDataPlayerWithNewChannel()");
                    lastZapInfo = null;
                }
                final ExoPlaybackException finalParseException = ExoPlaybackException.createForSource(e);

                notifyListener(playerListener, () -> playerListener.onPlayerError(dataPlayer, finalParseException),
                        "OnZapperPlayerListener.onPlayerError", dataPlayer, finalParseException);
            }
        }

        @Override
        public void onNetworkWarning(Uri uri, IOException e) {
            logger.i("onNetworkWarning : " + e);

            if (recordingPipe != null && recordingPipe.enable()) {
                if (recordingListener != null) {
                    recordingListener.onEventMessage(1, "", e.getClass().getSimpleName() + " : " + e.getMessage(), false);
                }
            }
        }

        @Override
        public boolean onRecommendRetry(MediaSourceResult candidateSource) {
            logger.i("onRecommendRetry Source:" + candidateSource);

            stop(false, false);

            playerHandler.removeMessages(KICKSTART_MESSAGE);
            playerHandler.removeMessages(KICKSTART_DELAYED_MESSAGE);
            playerHandler.sendMessage(playerHandler.obtainMessage(KICKSTART_MESSAGE));

            dataMediaSource = candidateSource.getMediaSource();
            dataSourceManager = candidateSource.getRecordManager();

            if (rendererPcrLogger == null) {
                logger.e("mRendererPcrLogger == null");
            }
            currentSource = new ProgressiveMediaSource.Factory(
                    new DefaultDataSourceFactory(context,
                            new BufferDataSource.Factory(dataSourceManager.getLiveSource())),
                    dataSourceManager.buildForRendererExtractorFactory(rendererPcrLogger, audioOnlyFlag))
                    .createMediaSource(Uri.parse("passthru://1"));

            playerHandler.sendMessage(
                    playerHandler.obtainMessage(KICKSTART_DELAYED_MESSAGE, 0, 0));
            return true;
        }

        @Override
        public final void onSelectedMediaType(int resultType, Uri contentUri) {
            logger.i("onSelectedMediaType media %s -- type:%d", contentUri, resultType);

            // Result types 0 and 1 are handled as VOD: the zapper stops and the listener gets
            // onVodChannel. Other types map to playback type 2 (from 2 or 3) or 4 (from anything
            // else), so 3 gives 2 and 5 gives 4. The predictor is fed 4_000 ms later, and a newer
            // detection replaces a pending one.
            if (resultType != 0 && resultType != 1) {
                final int playbackType = (resultType == 2 || resultType == 3) ? 2 : 4;
                if (logger.isEnableV()) {
                    logger.v("setSelectedMediaType = " + playbackType);
                }
                lastZapInfo.setSelectedMediaType(playbackType);

                StreamLog.INSTANCE.updateProgramSourceType(lastZapInfo.getUid(), resultType);

                playerHandler.removeMessages(MESSAGE_CONTENT_UPDATE_MESAGE);
                playerHandler.sendMessageDelayed(
                        playerHandler.obtainMessage(MESSAGE_CONTENT_UPDATE_MESAGE, playbackType, 0, contentUri),
                        4_000L);
            } else {
                ThreadUtil.postOrRun(playerHandler, () -> {
                    stop(false, false);
                    notifyListener(zapperListener, () -> zapperListener.onVodChannel(contentUri),
                            "OnZapperListenerCallback.onVodChannel", contentUri);
                });
            }
        }

        @Override
        public final void onUnrecognizedInputFormat(MediaSourceResult candidateSource) {
            logger.i("onUnrecognizedInputFormat candidateSource:" + candidateSource);

            stop(false, false);

            playerHandler.removeMessages(KICKSTART_MESSAGE);
            playerHandler.removeMessages(KICKSTART_DELAYED_MESSAGE);
            playerHandler.sendMessage(playerHandler.obtainMessage(KICKSTART_MESSAGE));

            // Without a record manager the candidate is rendered directly as a live-only source.
            if (candidateSource.getRecordManager() != null) {
                dataMediaSource = candidateSource.getMediaSource();
                dataSourceManager = candidateSource.getRecordManager();

                if (rendererPcrLogger == null) {
                    logger.e("mRendererPcrLogger == null");
                }
                currentSource = new ProgressiveMediaSource.Factory(
                        new DefaultDataSourceFactory(context,
                                new BufferDataSource.Factory(dataSourceManager.getLiveSource())),
                        dataSourceManager.buildForRendererExtractorFactory(rendererPcrLogger, audioOnlyFlag))
                        .createMediaSource(Uri.parse("passthru://1"));
            } else {
                logger.i("Candidates to Live only");
                dataMediaSource = null;
                dataSourceManager = null;
                currentSource = candidateSource.getMediaSource();
            }

            playerHandler.sendMessage(
                    playerHandler.obtainMessage(KICKSTART_DELAYED_MESSAGE, 0, 0));
        }

        @Override
        public final void onUnrecognizedInputFormatForSinglePlayer(MediaSource source) {
            logger.i("onUnrecognizedInputFormatForSinglePlayer candidateSource:" + source);

            stop(false, false);

            playerHandler.removeMessages(KICKSTART_MESSAGE);
            playerHandler.removeMessages(KICKSTART_DELAYED_MESSAGE);
            playerHandler.sendMessage(playerHandler.obtainMessage(KICKSTART_MESSAGE));

            dataMediaSource = null;
            dataSourceManager = null;
            currentSource = source;

            // arg1 of 1 marks a DVB channel.
            playerHandler.sendMessage(
                    playerHandler.obtainMessage(KICKSTART_DELAYED_MESSAGE, 1, 0));
        }
    }

    /**
     * A worker that holds a known media type from the URI predictor, so execute does not wait for
     * detection.
     */
    public static class PreFixedWorker implements ThreadWorker<UriDetectPredArgResult> {
        public final UriDetectPredArgResult result;

        public PreFixedWorker(Uri uri, int mediaType) {
            result = new ArgResult(uri, mediaType);
        }

        @Override
        public UriDetectPredArgResult peekResult() {
            return result;
        }

        @Override
        public UriDetectPredArgResult result() {
            return result;
        }

        public static class ArgResult extends UriDetectPredArgResult {
            public final int mediaType;

            public ArgResult(Uri uri, int mediaType) {
                super(uri);
                this.mediaType = mediaType;
            }

            @Override
            public int resultMediaType() {
                return mediaType;
            }
        }
    }

    /**
     * Handles loader events of a background recording. Failures end that recording only, and the
     * live player is left alone.
     */
    public class AutoDetectMediaLoaderCallbackBG implements MediaLoaderCallback {
        @Override
        public void onDisableRecordMediaSource(Uri uri, MediaSourceResult candidateSource) {
            logger.i("BG onDisableRecordMediaSource candidateSource:" + candidateSource);

            if (recordingPipe == null) {
                logger.e("mRecordingPipe == null");
                return;
            }

            final String id = recordingPipe.getRecordKey();
            ChannelZapper.releaseRecordingResources(ChannelZapper.this);
            recordingKeys.remove(id);
            notifyListener(recordingListener, () ->
                            recordingListener.onErrorRecording(1, id, 5, true),
                    "OnRecordingListenerCallback::onErrorRecording",
                    1, id, 5, true);
        }

        @Override
        public final void onNetworkException(Uri uri, IOException e) {
            logger.w("BG onNetworkException! : " + e);

            if (recordingPipe != null && recordingPipe.enable()) {
                if (recordingListener != null) {
                    recordingListener.onEventMessage(1, "", e.getClass().getSimpleName() + " : " + e.getMessage(), true);
                }
            }

            ExoPlaybackException parseException = ExoPlaybackException.createForSource(e);
            // Passes through the background player's error handling, so network failures get the
            // same retries as player errors.
            bgDataPlayerEventListener.onPlayerError(parseException);
        }

        @Override
        public void onNetworkWarning(Uri uri, IOException e) {
            logger.i("BG onNetworkWarning : " + e);

            if (recordingPipe != null && recordingPipe.enable()) {
                if (recordingListener != null) {
                    recordingListener.onEventMessage(1, "", e.getClass().getSimpleName() + " : " + e.getMessage(), true);
                }
            }
        }

        @Override
        public final void onSelectedMediaType(int resultType, Uri contentUri) {
            logger.i("BG onSelectedMediaType media %s -- type:%d", contentUri, resultType);
        }

        @Override
        public final void onUnrecognizedInputFormat(MediaSourceResult candidateSource) {
            logger.w("BG onUnrecognizedInputFormat candidateSource:" + candidateSource);

            // Moves the recording onto the candidate source. The pipe's key, extra values and lock
            // flag are read before posting, because the old pipe is released on the player looper
            // before the new one is created.
            bgMediaSourceResult = candidateSource;
            PlayerPrepareResource resource = pendingPrepareResource;
            pendingPrepareResource = new PlayerPrepareResource(
                    resource.uriResult,
                    resource.uri,
                    candidateSource.getRecordManager().getMediaType(),
                    pendingPrepareResource.sourceKey);

            final String recordKey = recordingPipe.getRecordKey();
            final ContentValues extValues = recordingPipe.getExtValues();
            final int prop = recordingPipe.getProperty(SimpleRecordPipe.RecordPropertyEnum.PROP_LOCK);

            final String pipeId = recordingPipe.id;
            // The recording pipe is rebuilt on the new media source
            playerHandler.post(() -> {
                recordingPipe.clearListener();
                recordingPipe.clearListener();
                bgRecordingPlayer.stop();

                recordingPipe.release();

                bgRecordingPlayer.prepare(bgMediaSourceResult.getMediaSource());

                try {
                    recordingPipe = new SimpleRecordPipe(context, pendingPrepareResource.sourceKey,
                            bgRecordingPlayer,
                            bgMediaSourceResult.getRecordManager(),
                            recordKey,
                            extValues,
                            11280L,
                            bgPcrLogger,
                            0,
                            Long.MAX_VALUE, true);
                    recordingPipe.setListener(playerHandler, bgRecordingListenerImpl);
                    bgMediaSourceResult.getRecordManager().attachSink(recordingPipe);

                    recordingPipe.setProperty(SimpleRecordPipe.RecordPropertyEnum.PROP_LOCK, prop);
                } catch (IOException e) {
                    e.printStackTrace();

                    releaseRecordingResources(ChannelZapper.this);
                    recordingKeys.remove(pipeId);
                    notifyListener(recordingListener, () ->
                                    recordingListener.onErrorRecording(1, pipeId, 5, true),
                            "OnRecordingListenerCallback::onErrorRecording",
                            1, pipeId, 5, true);
                }
            });
        }

        @Override
        public final void onUnrecognizedInputFormatForSinglePlayer(MediaSource source) {
            logger.w("BG onUnrecognizedInputFormatForSinglePlayer candidateSource:" + source);
        }
    }

    /**
     * Resets the data player to default playback parameters, on the player looper, whenever a
     * sequential data source reaches the end of a stream. Returning false is the result passed
     * back to the data source.
     */
    public class CheckingDataEndOfStream implements SequentialDataSourceListener {
        public final SimpleExoPlayer player;

        public CheckingDataEndOfStream(SimpleExoPlayer player) {
            if (player == null)
                throw new RuntimeException("null player");

            this.player = player;
        }

        @Override
        public boolean onEndOfStream(Uri originSourceId) {
            playerHandler.post(() -> player.setPlaybackParameters(PlaybackParameters.DEFAULT));
            return false;
        }
    }

    public static class SolviniaExoPlaybackExceptionFactory {
    }

    /**
     * Shared behaviour of the live and background data player listeners. livePlayer here holds the
     * player given to enable(), a data or background player, and disable() clears it, so late
     * events from a detached player are only logged.
     */
    public abstract static class DataPlayerEventListener implements Player.EventListener {
        public SimpleExoPlayer livePlayer;
        public int lastPlaybackState;
        public TimeBomb stallTimeBomb = new TimeBomb();

        public void disable() {
            stallTimeBomb.cancel();
            livePlayer = null;
        }

        public void enable(SimpleExoPlayer player) {
            this.livePlayer = player;
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            if (!isPlaying) {
                // A player that stops with more than 7_000 ms buffered and stays stopped another
                // 7_000 ms raises a source IOException through onDataPlayerError. Playing again,
                // ENDED, an error or disable() cancels the timer.
                if (livePlayer.getTotalBufferedDuration() > 7_000L) {
                    logger.i("Data onIsPlayingChanged is stop even though there are enough buffers!");
                    // Raises a source error if the player stays stopped with full buffers
                    stallTimeBomb.setup(7_000, () -> {
                        logger.w("Data throw onPlayerError because long time stopped even enough buffers!");
                        if (livePlayer != null) {
                            ExoPlaybackException exceptUpstreamBuffering =
                                    ExoPlaybackException.createForSource(new IOException());
                            onDataPlayerError(livePlayer, exceptUpstreamBuffering);
                        } else {
                            logger.w("Long time stopped, but player is null");
                        }
                    });
                }
            } else {
                stallTimeBomb.cancel();
            }

            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                stallTimeBomb.cancel();
                if (livePlayer != null) {
                    logger.i("Data onPlayerEnded - " + livePlayer);
                    SimpleExoPlayer player = livePlayer;
                    onDataPlayerStateChange(player, player.getPlayWhenReady(), playbackState);
                } else {
                    logger.w("DataPlayerEventListener.onPlayerStateChanged-ENDED, but player is null ");
                }
            } else if (lastPlaybackState == Player.STATE_ENDED && livePlayer != null && playbackState == Player.STATE_READY) {
                if (logger.isEnableD()) logger.d("Data onResume" + livePlayer);
                livePlayer.setPlaybackParameters(PlaybackParameters.DEFAULT);
            }
            lastPlaybackState = playbackState;
        }

        public void onPlayerBufferingTimeout() {
            logger.i("!!!!Buffering!!!!!!!!!!!!!!");
        }

        /**
         * Final, so every subclass gets the stall timer cancelled before its own error handling.
         */
        @Override
        public final void onPlayerError(ExoPlaybackException e) {
            stallTimeBomb.cancel();

            if (livePlayer != null) {
                logger.i("Data onPlayerError - " + livePlayer + ", " + e.getMessage());
                onDataPlayerError(livePlayer, e);
            } else {
                logger.w("DataPlayerEventListener.onPlayerError, but player is null");
            }
        }

        public abstract void onDataPlayerError(SimpleExoPlayer player, ExoPlaybackException e);

        public abstract void onDataPlayerStateChange(SimpleExoPlayer player, boolean playWhenReady, int playbackState);
    }
}
