/*
 * Wraps an ExoPlayer SimpleExoPlayer and a styled player view behind the PlaybackController
 * interface, building the track selector, load control, renderers and bandwidth meter once in the
 * constructor. Player and audio-capability callbacks are posted as messages to this Handler on the
 * main looper, and handleMessage updates cached state (playback state, track groups and
 * selections, playback parameters, seek status) before fanning events out to registered listeners.
 * Playback begins with start, which clips or concatenates sources and moves the state through
 * controller values until the player reports ready. Positions and durations are summed across
 * timeline windows so several sources act as one time bar, and track queries go through a
 * TrackSelectorDelegate.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioSystem;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioCapabilities;
import com.google.android.exoplayer2.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.DebugTextViewHelper;
import com.google.android.exoplayer2.util.MimeTypes;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import timber.log.Timber;

import tv.solvinia.mol3.common.model.Ratio;
import tv.solvinia.mol3.vod.player.controller.PlaybackController;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleCodecEvaluator;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleLoaderControl;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleTrackNameProvider;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.MediaSourceBuilder;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.TrackSelectorDelegate;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.TrackSelectorDelegateImpl;
import tv.solvinia.mol3.vod.player.core.ConstantsKt;
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException;
import tv.solvinia.mol3.vod.player.model.CodecConfiguration;
import tv.solvinia.mol3.vod.player.model.Source;
import tv.solvinia.mol3.vod.player.model.Track;
import tv.solvinia.mytvonline.exolib.Constant;
import tv.solvinia.mytvonline.exolib.analytics.SolviniaPlayerAnalyticsListener;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaAudioCapabilitiesEditor;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaMediaCodecSelectFactory;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.upstream.SolviniaHttpDataSource;
import tv.solvinia.mytvonline.exolib.util.NotifyConnector;
import tv.solvinia.mytvonline.exolib.util.RendererOffsetUtil;
import tv.solvinia.mytvonline.exolib.renderer.SolviniaRenderersFactory;
import tv.solvinia.stream.R;

public class ExoControllerImpl extends Handler implements PlaybackController {

    /**
     * MIME types that setTrack refuses; isBlacklist compares a track's MIME type with each entry
     * using exact, case-sensitive equals.
     */
    private static final String[] blacklist = new String[] {
            MimeTypes.APPLICATION_VOBSUB,
    };

    /**
     * Assigned to currentTrackSelections when the playlist changes; it holds three null selections
     * rather than none.
     */
    private static final TrackSelectionArray EMPTY_TRACK_SELECTION_ARRAY = new TrackSelectionArray(null, null, null);

    /**
     * A set, so registering the same listener twice keeps one entry and the second
     * registerListener call returns false.
     */
    private final Set<OnPlaybackListener> callbacks = new HashSet<>();

    /**
     * Besides the player's own states this can hold the values 5, 6 and 7 that start, release and
     * handlePlayerStateChanged set; start checks it to decide whether a new source may be applied.
     */
    private final AtomicInteger currentState = new AtomicInteger(Player.STATE_IDLE);

    private final String userAgent;
    private final Context context;

    private final SimpleExoPlayer player;

    private final FlexibleStyledPlayerView playerView;
    private DebugTextViewHelper debugTextHelper;

    private final TrackSelectorDelegate trackSelectorDelegate;
    private final FlexibleCodecEvaluator audioCodecEvaluator;

    /**
     * Codec restriction reports become message 933, so handleAudioCodecRestricted runs on the main
     * looper whatever thread reported them.
     */
    private final FlexibleCodecEvaluator.AudioRestrictedListener restrictedListener = (codecMimeType -> obtainMessage(933, codecMimeType).sendToTarget());
    /**
     * New audio capabilities become message 934 and are handled on the main looper.
     */
    private final AudioCapabilitiesReceiver.Listener mAudioCapabilitiesReceiver = value -> obtainMessage(934, value).sendToTarget();
    /**
     * Most callbacks are turned into messages so cached state changes in order on the main looper;
     * onTracksChanged and onRenderedFirstFrame also notify listeners directly from the callback.
     */
    private final Player.Listener mPlayerListener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            // The state is an int, so it travels in arg1 instead of obj.
            final Message message = obtainMessage(924);
            message.arg1 = state;
            sendMessage(message);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            obtainMessage(925, isPlaying).sendToTarget();
        }

        @Override
        public void onPlayerError(ExoPlaybackException exception) {
            obtainMessage(926, exception).sendToTarget();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            obtainMessage(927, playbackParameters).sendToTarget();
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition,
                                            Player.PositionInfo newPosition, int reason) {
            // Only the reason is forwarded; both position objects are dropped.
            final Message message = obtainMessage(932);
            message.arg1 = reason;
            sendMessage(message);
        }

        @Override
        public void onSeekProcessed() {
            obtainMessage(928).sendToTarget();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            final Message message = obtainMessage(929);
            message.arg1 = reason;
            message.obj = timeline;
            sendMessage(message);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Listeners see the raw change at once together with the current window index, while
            // the cached copies are updated later when messages 930 and 931 are handled.
            notifyListeners(listener -> listener.onTrackChanged(trackGroups, trackSelections, player.getCurrentWindowIndex()));
            obtainMessage(930, trackGroups).sendToTarget();
            obtainMessage(931, trackSelections).sendToTarget();
        }

        @Override
        public void onRenderedFirstFrame() {
            notifyListeners(OnPlaybackListener::onFirstFrameRendered);
        }
    };

    private final RendererOffsetUtil rendererOffsetUtil;

    /**
     * Starting value comes from registering the receiver; later updates arrive through message
     * 934.
     */
    private AudioCapabilities audioCapabilities;
    private final AudioCapabilitiesReceiver audioCapabilitiesReceiver;

    /**
     * Cached copies are compared with incoming values so listeners hear only real changes; a
     * playlist change resets them so the next tracks count as new.
     */
    private TrackGroupArray currentTrackGroups;
    private TrackSelectionArray currentTrackSelections;
    /**
     * Backs getSpeed and is updated only in handlePlaybackParametersChanged, so after setSpeed it
     * keeps the old speed until the player's callback message is handled.
     */
    private PlaybackParameters currentPlaybackParameters;

    /**
     * Starts at 369, becomes 370 when a seek is issued, 371 on a seek discontinuity and 369 again
     * when the seek is processed; playing-status notifications pass only while it is 369.
     */
    private int seekStatus = 369;

    private final SolviniaBandwidthMeter bandwidthMeter;

    public ExoControllerImpl(Context context, int loaderPerformancePreset, CodecConfiguration codecConfiguration, boolean playWhenReady, String userAgent) {
        // Binding to the main looper means every posted player event is handled on the main
        // thread, whichever thread builds the controller.
        super(Looper.getMainLooper());

        this.context = context;
        this.userAgent = userAgent;

        Timber.d("** ExoController " + this.userAgent + " initialized ** ");

        // Tunneling is turned off explicitly in the selector parameters before the selector is
        // built.
        final DefaultTrackSelector.Parameters parameters = new DefaultTrackSelector.ParametersBuilder(context)
                .setTunnelingEnabled(false)
                .build();

        final DefaultTrackSelector defaultTrackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());
        defaultTrackSelector.setParameters(parameters);

        final FlexibleTrackNameProvider trackNameProvider = new FlexibleTrackNameProvider(context.getResources());
        trackSelectorDelegate = new TrackSelectorDelegateImpl(defaultTrackSelector, trackNameProvider);

        audioCodecEvaluator = new FlexibleCodecEvaluator(codecConfiguration, restrictedListener);

        bandwidthMeter = SolviniaBandwidthMeter.getSingletonInstance(context);

        audioCapabilitiesReceiver = new AudioCapabilitiesReceiver(context, mAudioCapabilitiesReceiver);
        // register returns the capabilities in effect now, kept as the previous value for the
        // first change report.
        audioCapabilities = audioCapabilitiesReceiver.register();

        DefaultRenderersFactory defaultRenderersFactory = buildRenderersFactory(context, audioCodecEvaluator);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(context, defaultRenderersFactory).setTrackSelector(defaultTrackSelector);
        // The shared meter may be null; then the builder keeps its own default bandwidth meter.
        if (null != bandwidthMeter) {
            builder.setBandwidthMeter(bandwidthMeter.createBandwidthMeter(1));
        }

        FlexibleLoaderControl.Configuration configuration = null;
        // Presets 324, 325 and 326 pick one of three loader configurations; any other value leaves
        // configuration null and the builder keeps its default load control.
        switch (loaderPerformancePreset) {
            case 324:
                configuration = new FlexibleLoaderControl.LeastConfiguration();
                break;
            case 325:
                configuration = new FlexibleLoaderControl.StabledConfiguration();
                break;
            case 326:
                configuration = new FlexibleLoaderControl.ResponsiveConfiguration();
                break;
        }

        if (null != configuration) {
            builder.setLoadControl(new FlexibleLoaderControl.Builder()
                    .setConfiguration(configuration)
                    .createFlexibleLoadControl());
        }

        // The builder must be fully configured before build; the listener and analytics listener
        // are attached right after, before any source is set.
        player = builder.build();
        player.setPlayWhenReady(playWhenReady);
        player.addListener(mPlayerListener);
        player.addAnalyticsListener(SolviniaPlayerAnalyticsListener.getMainInstance(defaultTrackSelector));

        playerView = new FlexibleStyledPlayerView(context);
        playerView.setPlayer(player);
        // Built-in controls are off, so the view only renders video and subtitles.
        playerView.setUseController(false);
        playerView.setBackgroundColor(context.getColor(android.R.color.black));
        SubtitleView subtitleView = playerView.getSubtitleView();
        if (null != subtitleView) {
            // Text size is fixed in pixels as the library's default fraction times 1080, so it
            // does not follow the view height; with a fraction of 0.0533 that is about 57.6 px.
            subtitleView.setFixedTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, SubtitleView.DEFAULT_TEXT_SIZE_FRACTION * 1080);
        }

        // Caches are seeded from the player so getState, getSpeed and the change comparisons have
        // values before the first callback arrives.
        currentState.set(player.getPlaybackState());
        currentTrackGroups = player.getCurrentTrackGroups();
        currentTrackSelections = player.getCurrentTrackSelections();
        currentPlaybackParameters = player.getPlaybackParameters();

        rendererOffsetUtil = new RendererOffsetUtil(player);
    }

    @Override
    public Context getControllerContext() {
        return this.context;
    }

    @Override
    public boolean registerListener(OnPlaybackListener listener) {
        return callbacks.add(listener);
    }

    @Override
    public boolean unregisterListener(OnPlaybackListener listener) {
        return callbacks.remove(listener);
    }

    @Override
    public boolean start(long startPosition, Source ...sources) {
        final int length = sources.length;

        final MediaSource[] merges = new MediaSource[length];
        int idx = 0;
        for (Source source : sources) {
            MediaSource mediaSource = buildMediaSource(context, source);
            if (C.TIME_UNSET != source.getDuration()) {
                mediaSource = new ClippingMediaSource(mediaSource, 0, C.msToUs(source.getDuration()));
            }
            merges[idx++] = mediaSource;
        }

        final MediaSource mediaSource = length == 1 ? merges[0] : new ConcatenatingMediaSource(merges);
        return start(startPosition, mediaSource);
    }

    @Override
    public boolean start(long startPosition, MediaSource source) {
        boolean ret = true;

        final int currentPlayerState = currentState.get();
        switch (currentPlayerState) {
            case Player.STATE_IDLE:
            case Player.STATE_ENDED:
            case Player.STATE_READY:
            case Player.STATE_BUFFERING:
            case 7:
                player.setMediaSource(source, startPosition);
                player.prepare();
                break;
            default:
                ret = false;
                break;
        }

        if (ret) {
            // Forcing state 5 makes handlePlayerStateChanged ignore the buffering that follows and
            // record the next ready as 7.
            handlePlayerStateChanged(5);
        }

        // Logs the state read before the switch, not the state set by the forced change above.
        Timber.d("** start " + ConstantsKt.parsePlaybackStateToString(currentPlayerState) + " MediaSource: " + source + " ** ");

        return ret;
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void release() {
        Timber.d("** release " + ConstantsKt.parsePlaybackStateToString(currentState.get()) + " **");
        handlePlayerStateChanged(6);

        if (player.isPlaying()) {
            player.stop();
        }

        audioCapabilitiesReceiver.unregister();

        player.removeListener(mPlayerListener);
        player.release();
    }

    @Override
    public int getState() {
        return currentState.get();
    }

    @Override
    public long getValidatedPosition(long position) {
        if (player.getDuration() == C.TIME_UNSET) {
            Timber.d("seek failed cause by window not ready yet");
            return C.TIME_UNSET;
        }

        if (position < 0) {
            Timber.d("parse seek position (" + position + ") to 0");
            return 0;
        }

        if (position > getDuration()) {
            Timber.d("parse seek position (" + position + ") to duration (" + player.getDuration() + ")");
            return getDuration();
        }

        return position;
    }

    @Override
    public long seekTo(long position) {
        // The clamped value is both used for the seek and returned, so callers learn where the
        // seek actually went.
        final long validatedPosition = getValidatedPosition(position);
        seekToTimeBarPosition(validatedPosition);
        return validatedPosition;
    }

    /**
     * Subtracts each window's duration until the position falls inside one; with windows of 30_000
     * and 40_000 ms, 45_000 becomes window 1 at 15_000, and 80_000 becomes window 1 at 40_000
     * because the last window caps the offset. On an empty timeline the current window is used
     * with the position unchanged.
     */
    private void seekToTimeBarPosition(long positionMs) {
        int windowIndex;
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int windowCount = timeline.getWindowCount();
            windowIndex = 0;
            while (true) {
                long windowDurationMs = timeline.getWindow(windowIndex, new Timeline.Window()).getDurationMs();
                if (positionMs < windowDurationMs) {
                    break;
                } else if (windowIndex == windowCount - 1) {
                    // Seeking past the end of the last window should seek to the end of the timeline.
                    positionMs = windowDurationMs;
                    break;
                }
                positionMs -= windowDurationMs;
                windowIndex++;
            }
        } else {
            windowIndex = player.getCurrentWindowIndex();
        }

        player.seekTo(windowIndex, positionMs);
        // Marks the seek as issued, which holds back playing-status notifications until
        // handleSeekProcessed runs.
        setSeekStatus(370);
    }

    private void setSeekStatus(int status) {
        // Logs and stores only on a real change, so repeated values leave no log lines.
        if (status != seekStatus) {
            Timber.d("** SeekStatusChanged prev: " + ConstantsKt.parseSeekStatusToString(seekStatus) + " new: " + ConstantsKt.parseSeekStatusToString(status) + " **");
            seekStatus = status;
        }
    }

    @Override
    public long getPosition() {
        return getTimeBarPosition();
    }

    /**
     * Adds the durations of the windows before the current one to the position inside it; with
     * windows of 30_000 and 40_000 ms and window 1 at 5_000 ms this returns 35_000. The loop also
     * stops at the last window, and an empty timeline gives the raw player position.
     */
    private long getTimeBarPosition() {
        long positionMs = 0;
        Timeline timeline = player.getCurrentTimeline();
        if (!timeline.isEmpty()) {
            int windowCount = timeline.getWindowCount();
            for (int i = 0; i < windowCount; i++) {
                long windowDurationMs = timeline.getWindow(i, new Timeline.Window()).getDurationMs();
                // Read on every pass but used only at the window where the loop stops.
                long windowPositionMs = player.getCurrentPosition();
                if (i == windowCount - 1 || player.getCurrentWindowIndex() == i) {
                    positionMs += windowPositionMs;
                    break;
                }
                positionMs += windowDurationMs;
            }
        } else {
            positionMs = player.getCurrentPosition();
        }
        return positionMs;
    }

    @Override
    public long getDuration() {
        // Maps TIME_UNSET to 0, so callers see 0 for an empty or not yet known timeline.
        final Timeline timeline = player.getCurrentTimeline();
        final long duration = getDurationInTimeline(timeline);
        return duration == C.TIME_UNSET ? 0 : duration;
    }

    /**
     * Sums window durations in ms; the first window's value is taken as is, and later windows with
     * an unset duration are skipped, so 30_000, unset and 40_000 give 70_000. A null or empty
     * timeline returns TIME_UNSET.
     */
    private long getDurationInTimeline(Timeline timeline) {
        long durationUs = C.TIME_UNSET;
        for (int i = 0; timeline != null && i < timeline.getWindowCount(); i++) {
            long childDurationUs = timeline.getWindow(i, new Timeline.Window()).getDurationMs();
            if (durationUs == C.TIME_UNSET) {
                durationUs = childDurationUs;
            } else if (childDurationUs != C.TIME_UNSET) {
                durationUs += childDurationUs;
            }
        }
        return durationUs;
    }

    @Override
    public void resume() {
        // Only playWhenReady changes here; the resulting playing state reaches listeners through
        // message 925.
        player.setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        player.setPlayWhenReady(false);
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    private void setAspectRatioMode(int ratioMode) {
        // Mode codes are turned into AspectRatioFrameLayout resize modes before the view is
        // updated.
        final int resizeMode = parseAspectRatioModeToResizeMode(ratioMode);
        playerView.setResizeMode(resizeMode);
    }

    private void setCurrentAspectRatio(float aspectRatio) {
        playerView.setAspectRatio(aspectRatio);
    }

    @Override
    public void setAspectRatio(Ratio ratio) {
        float ratioDValue;

        if (ratio.getRatio() == -1.0f) {
            final Pair<Integer, Integer> videoRes = getResolution();
            int width = videoRes.first;
            int height = videoRes.second;

            if (0 == height || 0 == width) {
                ratioDValue = 0;
            } else {
                // Width and height come from the selected track's format through getResolution,
                // while the pixel ratio comes from the player's current video size.
                ratioDValue = (float) width * player.getVideoSize().pixelWidthHeightRatio / (float) height;
            }
        } else {
            ratioDValue = ratio.getRatio();
        }

        setCurrentAspectRatio(ratioDValue);
        setAspectRatioMode(ratio.getRatioMode());
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public void stopDebug() {
        if (null != debugTextHelper) {
            debugTextHelper.stop();
        }
    }

    @Override
    public View getPlayerView() {
        return playerView;
    }

    @Override
    public boolean setTrack(Track track) {
        boolean restoreAudio = null != track &&
                451 == track.getTrackType() &&
                    1.0f != getSpeed() &&
                        !isTrackEnabled(451);

        if (null != track && isBlacklist(track)) {
            // A refused track is reported as an error with controller type 926, reason 1931 and
            // the track as payload, and no selection is made.
            notifyListeners(listener -> listener.onErrorOccurred(new PlaybackControllerException.Builder()
                    .setControllerType(926)
                    .serErrorReason(1931)
                    .setPayload(track).build()));
            return false;
        }

        // Speed is reset to 1.0 and type 451 enabled before the delegate selects the new track.
        if (restoreAudio) {
            Timber.d("restore speed and audio renderer enabled. cause by audio passthrough");
            /**
             * restore audio renderer
             */
            setSpeed(1.0f);
            setTrackEnabled(451, true);
        }

        return trackSelectorDelegate.setTrack(track);
    }

    @Override
    public boolean restoreSource(Source source, int ...trackTypes) {
        // Restarts the given source at the current time-bar position through start, so it fails in
        // the same states start refuses.
        return start(getPosition(), source);
    }

    public boolean setTrackEnabled(int trackType, boolean enabled) {
        return trackSelectorDelegate.setTrackEnabled(trackType, enabled);
    }

    public boolean isTrackEnabled(int trackType) {
        return trackSelectorDelegate.isTrackEnabled(trackType);
    }

    @Override
    public long getBitrate() {
        // The meter's average bitrate divided by 1024, so 4_096_000 becomes 4_000.
        final long bitrate = bandwidthMeter.getCurrentOverallAverageBitrate();
        return bitrate / 1024;
    }

    @Override
    public float getSpeed() {
        return currentPlaybackParameters.speed;
    }

    @Override
    public void setSpeed(float speed) {
        boolean disableAudioTrack = 1.0f != speed &&
                isTrackEnabled(451) &&
                    "RAW".equals(getAudioOutputMode());

        if (disableAudioTrack) {
            Timber.d("audio track disabled cause by dolby passthrough.");
            setTrackEnabled(451, false);
        }

        PlaybackParameters params = player.getPlaybackParameters();
        // Keeps the player's other playback parameters and replaces only the speed.
        player.setPlaybackParameters(params.withSpeed(speed));
    }

    @Override
    public String getMessageName(Message msg) {
        switch (msg.what) {
            case 934: return "MSG_AUDIO_CAPABILITIES_CHANGED";
            case 933: return "MSG_CODEC_RESTRICTED";
            case 932: return "MSG_POSITION_DISCONTINUITY_CHANGED";
            case 931: return "MSG_TRACK_SELECTION_CHANGED";
            case 930:return "MSG_TRACKS_CHANGED";
            case 929: return "MSG_TIMELINE_CHANGED";
            case 928: return "MSG_SEEK_PROCESSED";
            case 927: return "MSG_PLAYBACK_PARAMETERS_CHANGED";
            case 926: return "MSG_PLAY_ERROR_OCCURRED";
            case 925: return "MSG_PLAYING_STATUS_CHANGED";
            case 924: return "MSG_PLAYER_STATE_CHANGED";
        }

        return super.getMessageName(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 934:
                if (msg.obj instanceof AudioCapabilities) {
                    handleAudioCapabilitiesChanged((AudioCapabilities) msg.obj);
                }
                break;

            case 933:
                if (msg.obj instanceof String) {
                    handleAudioCodecRestricted((String) msg.obj);
                }
                break;

            case 932:
                handlePositionDiscontinuityChanged(msg.arg1);
                break;

            case 931:
                if (msg.obj instanceof TrackSelectionArray) {
                    handleTrackSelectionChanged((TrackSelectionArray) msg.obj);
                }
                break;

            case 930:
                if (msg.obj instanceof TrackGroupArray) {
                    handleTrackGroupChanged((TrackGroupArray) msg.obj);
                }
                break;

            case 929:
                if (msg.obj instanceof Timeline) {
                    handleTimelineChanged((Timeline) msg.obj, msg.arg1);
                }
                break;

            case 928:
                handleSeekProcessed();
                break;

            case 927:
                if (msg.obj instanceof PlaybackParameters) {
                    handlePlaybackParametersChanged((PlaybackParameters) msg.obj);
                }
                break;

            case 926:
                if (msg.obj instanceof ExoPlaybackException) {
                    handlePlayErrorOccurred((ExoPlaybackException) msg.obj);
                }
                break;

            case 925:
                if (msg.obj instanceof Boolean) {
                    handlePlayingStatusChanged((boolean) msg.obj);
                }
                break;

            case 924:
                handlePlayerStateChanged(msg.arg1);
                break;
        }
    }

    /**
     * ############ Handle
     */

    private void handlePlayerStateChanged(int state) {
        // Ignores repeats, ignores buffering right after state 5 and records ready after 5 as 7;
        // for example start sets 5, buffering is skipped, ready becomes 7, listeners get (5, 7)
        // and then the frame rate, and a later buffering is recorded normally.
        final int lastState = currentState.get();
        if (lastState == state) return;
        // Buffering right after a source was applied is ignored
        if (lastState == 5 && state == Player.STATE_BUFFERING) {
            return;
        }

        final int expectedState;
        if (lastState == 5 && state == Player.STATE_READY) {
            expectedState = 7;
        } else {
            expectedState = state;
        }

        Timber.d("** handlePlayerStateChanged prev: " + ConstantsKt.parsePlaybackStateToString(lastState) + " new: " + ConstantsKt.parsePlaybackStateToString(expectedState) + " **");

        // getAndSet returns the value replaced, which becomes the previous state passed to
        // listeners.
        final int prevState = this.currentState.getAndSet(expectedState);

        notifyListeners(listener -> listener.onPlayerStateChanged(prevState, this.currentState.get()));
        if (7 == expectedState) {
            notifyListeners((listener -> listener.onFrameRateLocked(getFrameRate())));
        }
    }

    private void handlePlayErrorOccurred(ExoPlaybackException exception) {
        Timber.d("** handlePlayErrorOccurred: " + exception.toString() + " **");

        // Reason 1924 is the default, a renderer error caused by an audio sink write failing with
        // ERROR_DEAD_OBJECT gives 1929 and a source error gives 1927.
        int errorReason = 1924;
        switch (exception.type) {
            case ExoPlaybackException.TYPE_RENDERER:
                if (exception.getRendererException() instanceof AudioSink.WriteException) {
                    AudioSink.WriteException writeException = (AudioSink.WriteException) exception.getRendererException();
                    if (AudioTrack.ERROR_DEAD_OBJECT == writeException.errorCode) {
                        errorReason = 1929;
                    }
                }
                break;
            case ExoPlaybackException.TYPE_SOURCE:
                errorReason = 1927;
                break;
        }

        // Checked after the type switch, so this text match overrides whichever reason was chosen
        // above.
        if (exception.toString().contains("PlaylistStuckException")) {
            errorReason = 1928;
        }

        final PlaybackControllerException controllerException = new PlaybackControllerException.Builder()
                .setControllerType(926)
                .serErrorReason(errorReason)
                .build();
        notifyListeners(listener -> listener.onErrorOccurred(controllerException));
    }

    private void handlePlayingStatusChanged(boolean isPlaying) {
        Timber.d("** handlePlayingStatusChanged: " + isPlaying + " **");

        /**
         * ignore event cause by seek processing
         */
        if (369 != seekStatus) {
            Timber.d("ignore playing status changed cause by seek processing");
            return;
        }

        notifyListeners(listener -> listener.onPlayingStatusChanged(isPlaying));
    }

    private void handlePlaybackParametersChanged(PlaybackParameters newPlaybackParameters) {
        Timber.d("** handlePlaybackParametersChanged speed: " + newPlaybackParameters.speed + " pitch: " + newPlaybackParameters.pitch);

        // Only a speed change counts; a pitch-only change neither updates the cache nor notifies
        // listeners.
        final float audioParameterSpeed = newPlaybackParameters.speed;
        final float currentSpeed = this.currentPlaybackParameters.speed;

        if (currentSpeed != audioParameterSpeed) {
            // audio renderer restore
            boolean enableAudioTrack = audioParameterSpeed == 1.0f && !isTrackEnabled(451);

            if (enableAudioTrack) {
                Timber.d("restore audio track");
                setTrackEnabled(451, true);
            }

            // The previous speed is captured before the cache is replaced, so listeners get (old,
            // new), for example (2.0, 1.0).
            final float prevSpeed = this.currentPlaybackParameters.speed;
            this.currentPlaybackParameters = newPlaybackParameters;
            notifyListeners(listener -> listener.onPlaybackSpeedChanged(prevSpeed, newPlaybackParameters.speed));
        }
    }

    private void handleTimelineChanged(Timeline timeline, int reason) {
        // A source update reports the summed duration with unset as 0; a playlist change resets
        // the cached tracks so the next track messages are treated as changes even if equal to the
        // old ones.
        final long duration = getDurationInTimeline(timeline);
        Timber.d("** handleTimelineChanged reason: " + parseTimelineChangeReasonToString(reason) + " playbackState: " + ConstantsKt.parsePlaybackStateToString(getState()) + " totalDuration: " + duration + "ms");
        switch (reason) {
            case Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE:
                notifyListeners(listener -> listener.onDurationUpdated(duration == C.TIME_UNSET ? 0 : duration));
                break;
            case Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED:
                Timber.d("reset trackParameters cause by playback reset");
                currentTrackGroups = TrackGroupArray.EMPTY;
                currentTrackSelections = EMPTY_TRACK_SELECTION_ARRAY;
                break;
        }
    }

    private void handleTrackGroupChanged(TrackGroupArray tracks) {
        // A null cache or unequal content counts as a change; the groups are copied into a new
        // array, the codec evaluator gets the copy before listeners, and listeners get the
        // original array.
        boolean changed = currentTrackGroups == null || !currentTrackGroups.equals(tracks);
        if (changed) {
            TrackGroup[] groups = new TrackGroup[tracks.length];
            for (int i = 0; i < tracks.length; i++) {
                groups[i] = tracks.get(i);
            }
            currentTrackGroups = new TrackGroupArray(groups);
            audioCodecEvaluator.onTrackGroupChanged(currentTrackGroups);
            notifyListeners(listener -> listener.onTrackGroupsChanged(tracks));
        }
    }

    private void handleTrackSelectionChanged(TrackSelectionArray tsa) {
        // The delegate receives the new cached copy before listeners are told, so delegate queries
        // made inside listener callbacks already see it.
        boolean changed = currentTrackSelections == null || !currentTrackSelections.equals(tsa);
        if (changed) {
            currentTrackSelections = new TrackSelectionArray(tsa.getAll());
            trackSelectorDelegate.onTrackSelectionChanged(currentTrackSelections);
            notifyListeners(listener -> listener.onTrackSelectionsChanged(currentTrackSelections));
        }
    }

    private void handlePositionDiscontinuityChanged(int reason) {
        Timber.d("handlePositionDiscontinuityChanged reason: " + parseDiscontinuityReasonToString(reason) + "(" + reason + ")");
        // Only a seek discontinuity moves the status to 371; other reasons leave it unchanged.
        if (Player.DISCONTINUITY_REASON_SEEK == reason) {
            setSeekStatus(371);
        }
    }

    private void handleAudioCodecRestricted(String codecMimeType) {
        notifyListeners(listener -> listener.onAudioTrackRestricted(codecMimeType));
    }

    private void handleSeekProcessed() {
        Timber.d("handleSeekProcessed");
        // Back to 369, which lets playing-status notifications through again.
        setSeekStatus(369);
    }

    private void handleAudioCapabilitiesChanged(AudioCapabilities capabilities) {
        notifyListeners(listener -> {
            final AudioCapabilities prevValue = audioCapabilities;
            audioCapabilities = capabilities;
            Timber.d("** onAudioCapabilitiesChanged prev: " + prevValue + " next: " + audioCapabilities);
            listener.onAudioCapabilitiesChanged(prevValue, audioCapabilities);
        });
    }

    private DefaultRenderersFactory buildRenderersFactory(Context context, FlexibleCodecEvaluator audioCodecEvaluator) {
        // The workaround flag is fixed at false before it reaches the codec selector factory.
        final boolean deviceNeedsNoPixelCopyWorkaround = false;

        final SolviniaMediaCodecSelectFactory solviniaMediaCodecSelectFactory = new SolviniaMediaCodecSelectFactory(deviceNeedsNoPixelCopyWorkaround);

        SolviniaRenderersFactory renderersFactory = new SolviniaRenderersFactory(context);
        // The same evaluator that gets track groups in handleTrackGroupChanged is given to the
        // renderers factory and reports restrictions through restrictedListener.
        renderersFactory.setDownloadCodecChecker(audioCodecEvaluator);
        renderersFactory.setExtensionRendererMode(getExtensionMode());
        renderersFactory.setMediaCodecSelector(solviniaMediaCodecSelectFactory.create(context));
        renderersFactory.setAudioCapabilitiesEditor(new SolviniaAudioCapabilitiesEditor());

        return renderersFactory;
    }

    private MediaSource buildMediaSource(Context context, Source source) {
        // A new HTTP factory with this controller's user agent is built for every source, wrapped
        // so non-HTTP URIs can also be read.
        final SolviniaHttpDataSource.Factory defaultHttpDataSourceFactory =
                new SolviniaHttpDataSource.Factory(userAgent, null, null,
                        true, true);
        final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, defaultHttpDataSourceFactory);

        return new MediaSourceBuilder()
                .setDataSourceFactory(dataSourceFactory)
                .setSource(source)
                .build();
    }

    private void notifyListeners(Consumer<OnPlaybackListener> process) {
        // Iterates over a copy so a listener may register or unregister listeners during its
        // callback without breaking the loop.
        new LinkedList<>(callbacks).forEach(process);
    }

    @Override
    public boolean isTrackReady() {
        return trackSelectorDelegate.isTrackReady();
    }

    @Override
    public boolean isTrackOffSupported(int trackType) {
        return trackSelectorDelegate.isTrackOffSupported(trackType);
    }

    @Override
    public List<Track> getTracks(int trackType) {
        return trackSelectorDelegate.getTracks(trackType);
    }

    @Override
    public Track getCurrentTrack(int trackType) {
        // Uses the player's live selections rather than currentTrackSelections, so the answer does
        // not wait for message 931.
        return trackSelectorDelegate.getCurrentTrack(trackType, player.getCurrentTrackSelections());
    }

    @Override
    public String getTrackName(Track track) {
        // A null track or an empty name both give the localized unknown string.
        if (null == track) {
            return context.getResources().getString(R.string.unknown);
        } else {
            return TextUtils.isEmpty(track.getName()) ? context.getResources().getString(R.string.unknown) : track.getName();
        }
    }

    @Override
    public Track findTrackByIso639(int trackType, String language) {
        return trackSelectorDelegate.findTrackByIso639(trackType, language);
    }

    @Override
    public Track findTrackByDisplayName(int trackType, String displayName) {
        return trackSelectorDelegate.findTrackByDisplayName(trackType, displayName);
    }

    @Override
    public Track findTrackById(int trackType, String trackId) {
        return trackSelectorDelegate.findTrackById(trackType, trackId);
    }

    @Override
    public Track getClosedCaption() {
        return trackSelectorDelegate.getClosedCaption();
    }

    @Override
    public double getFrameRate() {
        // The rate is truncated to an int before mapping, so 29.97 becomes 29 and 23.976 becomes
        // 23.
        Format videoFormat = player.getVideoFormat();
        // A missing format or an unset (negative) rate counts as 0 before the value is mapped to a
        // standard frame rate.
        final int frameRate = Math.max(0, videoFormat != null ? (int) videoFormat.frameRate : 0);

        return ConstantsKt.parseFrameRateToStandard(frameRate);
    }

    @Override
    public Pair<Integer, Integer> getResolution() {
        final TrackSelectionArray trackSelections = player.getCurrentTrackSelections();
        // Uses the format of the selected track of type 450; (0, 0) means none is selected, which
        // setAspectRatio turns into a ratio of 0.
        final Format videoFormat = trackSelectorDelegate.extractMediaFormat(450, trackSelections);

        if (null == videoFormat) {
            return Pair.create(0, 0);
        } else {
            return Pair.create(videoFormat.width, videoFormat.height);
        }
    }

    @Override
    public float getAspectRatio() {
        final TrackSelectionArray trackSelections = player.getCurrentTrackSelections();
        // Returns the format's pixel width-height ratio, or 0.0f when no track of type 450 is
        // selected.
        final Format videoFormat = trackSelectorDelegate.extractMediaFormat(450, trackSelections);
        if (null == videoFormat) {
            return 0.0f;
        } else {
            return videoFormat.pixelWidthHeightRatio;
        }
    }

    private int getExtensionMode() {
        final ContentResolver resolver = context.getContentResolver();
        // Setting value 0 gives extension mode ON and 1 gives PREFER, but both give OFF when the
        // device check in Constant returns true; any other value, and a missing setting read as 0
        // for that check, follow the same rules.
        final int ext = Settings.Global.getInt(resolver, "encoded_surround_output", 0);

        final int extMode;
        switch (ext) {
            case 0:
                extMode = Constant.isAmlogicGtvDevice() ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
                break;
            case 1:
                extMode = Constant.isAmlogicGtvDevice() ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
                break;
            default:
                // Values other than 0 and 1 turn extension renderers off.
                extMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        }

        return extMode;
    }

    @Override
    public boolean isPlayWhenReady() {
        return player.getPlayWhenReady();
    }

    @Override
    public boolean isBlacklist(Track track) {
        // A track without a MIME type reaches equals with null here; the lookup itself only
        // matches exact strings.
        final String mimeType = track.getMimeType();
        for (String blackMimeType : blacklist) {
            if (mimeType.equals(blackMimeType)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setNotifyOfAnalyticsListener(NotifyConnector<List> connector) {
        // The connector is attached to the shared analytics instance for this player's media item
        // sessions.
        SolviniaPlayerAnalyticsListener.getMainInstance(null).setNotifyCurrentMediaItemSession(player, connector);
    }

    @Override
    public void setSubtitleDelay(long delayUs) {
        // The delay is negated before it becomes the text renderer offset, so 200_000 µs becomes
        // -200_000 and is logged as 200 ms; sync applies it.
        Timber.d("** setRenderer Subtitle delay : %s ms", delayUs / 1000);
        rendererOffsetUtil.offsetTextRenderer(-delayUs);
        rendererOffsetUtil.sync();
    }

    @Override
    public void setAudioDelay(long delayUs) {
        // Same negation for the current audio renderer, followed by sync so the offset takes
        // effect.
        Timber.d("** setRenderer Audio delay : %s ms", delayUs / 1000);
        rendererOffsetUtil.offsetCurrentAudioRenderer(-delayUs);
        rendererOffsetUtil.sync();
    }

    /**
     * ##################### Util
     */

    private static String getAudioOutputMode() {
        // Returns RAW only when the output_mode parameter ends with RAW; an empty value or
        // anything else, including a PCM suffix, gives PCM, which keeps audio enabled in setSpeed.
        String config = AudioSystem.getParameters("output_mode");

        if (TextUtils.isEmpty(config)) {
            return "PCM";
        } else {
            if (config.endsWith("RAW")) {
                return "RAW";
            } else if (config.endsWith("PCM")) {
                return "PCM";
            }
        }

        return "PCM";
    }

    private static int parseAspectRatioModeToResizeMode(int aspectRatioMode) {
        // Codes 1 to 4 map to fixed width, fixed height, fill and zoom; any other code gives 0,
        // the layout's fit mode.
        switch (aspectRatioMode) {
            case 1:
                return AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH;
            case 2:
                return AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT;
            case 3:
                return AspectRatioFrameLayout.RESIZE_MODE_FILL;
            case 4:
                return AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
            default: return 0;
        }
    }

    public static String parseDiscontinuityReasonToString(@Player.DiscontinuityReason int reason) {
        // Reasons not listed fall back to a fixed unknown label.
        switch (reason) {
            case Player.DISCONTINUITY_REASON_AUTO_TRANSITION:
                return "DISCONTINUITY_REASON_AUTO_TRANSITION";
            case Player.DISCONTINUITY_REASON_SEEK:
                return "DISCONTINUITY_REASON_SEEK";
            case Player.DISCONTINUITY_REASON_SEEK_ADJUSTMENT:
                return "DISCONTINUITY_REASON_SEEK_ADJUSTMENT";
            case Player.DISCONTINUITY_REASON_SKIP:
                return "DISCONTINUITY_REASON_SKIP";
            case Player.DISCONTINUITY_REASON_REMOVE:
                return "DISCONTINUITY_REASON_REMOVE";
            case Player.DISCONTINUITY_REASON_INTERNAL:
                return "DISCONTINUITY_REASON_INTERNAL";
        }
        return "TIMELINE_CHANGE_REASON_UNKNOWN";
    }

    public static String parseRendererTypeToString(int trackType) {
        // Only video, audio and text have names; other track types give Unknown.
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return "Video";
            case C.TRACK_TYPE_AUDIO:
                return "Audio";
            case C.TRACK_TYPE_TEXT:
                return "Text";
        }

        return "Unknown";
    }

    public static String parseTimelineChangeReasonToString(@Player.TimelineChangeReason int reason) {
        // Only the two reasons handleTimelineChanged acts on have names; others give the unknown
        // label.
        switch (reason) {
            case Player.TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED:
                return "TIMELINE_CHANGE_REASON_PLAYLIST_CHANGED";
            case Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE:
                return "TIMELINE_CHANGE_REASON_SOURCE_UPDATE";
        }
        return "TIMELINE_CHANGE_REASON_UNKNOWN";
    }

    @Override
    public int getAliasResId() {
        return R.string.exo_alias;
    }

    @Override
    public int getControllerType() {
        // The same value 926 is used as the controller type in every error this class builds.
        return 926;
    }
}
