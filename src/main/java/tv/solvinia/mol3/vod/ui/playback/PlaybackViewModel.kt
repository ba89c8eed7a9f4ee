/*
 * Drives one playback screen. It picks a PlaybackPolicy from the stream type in the saved state,
 * owns the current PlaybackController, and turns that controller's listener callbacks into
 * StateFlows that combine into uiState. Play requests enter through baseFlow from play, controller
 * swaps or audio-capability changes; playbackFlow deduplicates them, onCreate throttles them,
 * asUriPairFlow resolves them to a URI, and start builds sources through the policy and starts the
 * controller. A main-looper Handler runs the pending-seek, position and history loops, and whether
 * a loop's message is queued doubles as its running flag. onCreate must run before anything that
 * reads controller or the ui flows, because those are lateinit.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.format.DateUtils
import android.util.Pair
import android.view.View
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.map
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.audio.AudioCapabilities
import com.google.android.exoplayer2.source.TrackGroupArray
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import tv.solvinia.mol3.alarm.TurnOffMgr
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.model.Ratio
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.manager.TrackManager
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.player.controller.PlaybackController
import tv.solvinia.mol3.vod.player.controller.PlaybackControllerFactory
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.mol3.vod.player.core.parseControllerTypeToString
import tv.solvinia.mol3.vod.player.core.parsePlaybackDirectionToString
import tv.solvinia.mol3.vod.player.core.parsePlaybackStateToString
import tv.solvinia.mol3.vod.player.core.parseTrackTypeToString
import tv.solvinia.mol3.vod.player.model.Source
import tv.solvinia.mol3.vod.player.model.Track
import tv.solvinia.mol3.vod.player.model.TrackPreferences
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo
import tv.solvinia.mol3.vod.ui.playback.model.Configuration
import tv.solvinia.mol3.vod.ui.playback.model.JumpInterval
import tv.solvinia.mol3.vod.ui.playback.policy.CatchupPlaybackPolicy
import tv.solvinia.mol3.vod.ui.playback.policy.LivePlaybackPolicy
import tv.solvinia.mol3.vod.ui.playback.policy.PlaybackPolicy
import tv.solvinia.mol3.vod.ui.playback.policy.RecordingPlaybackPolicy
import tv.solvinia.mol3.vod.ui.playback.policy.StreamPlaybackPolicy
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Image
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.repository.StreamRepository
import kotlin.math.max

/**
 * Construction throws unless savedStateHandle holds the stream-type key. The controller, the UI
 * state flows and uiState exist only after onCreate has run.
 */
class PlaybackViewModel(
    internal val savedStateHandle: SavedStateHandle,
    private val repo: StreamRepository,
    private val turnOffManager: TurnOffMgr
) : ViewModel() {

    // region ********** Inner definition **********
    sealed class AfrState(private val frameRate: Double) {
        /**
         * Initial value of afrState, held until the controller reports a locked frame rate.
         */
        object UNSET : AfrState(-1.0)

        /**
         * Wraps the fps reported by onFrameRateLocked. Because equals falls back to identity,
         * afrState treats each new FrameRate object as a new value, so every report is emitted,
         * even a repeated rate such as 23.976 followed by 23.976.
         */
        data class FrameRate(val frameRate: Double) : AfrState(frameRate) {
            // Identity equality for non-zero rates; a zero rate never equals anything.
            override fun equals(other: Any?): Boolean {
                return if (frameRate == 0.0) false else super.equals(other)
            }
        }
    }

    /**
     * Result of onTogglePlayPause. Unhandled means the controller was not in state 3 or 7, so
     * nothing was changed.
     */
    sealed class ToggleState {
        object Resume : ToggleState()
        object Pause : ToggleState()
        object Unhandled : ToggleState()
    }

    /**
     * UI view of the controller state. onCreate maps the initial state and playbackListener maps
     * later changes, both using the same grouping of raw states.
     */
    sealed class UiPlaybackState {
        object Idle : UiPlaybackState()
        object Loading : UiPlaybackState()
        object Prepared : UiPlaybackState()
        /**
         * Holds either the controller's own exception or one built with reason 1925 when URI
         * resolution or source creation fails.
         */
        data class Error(val exception: PlaybackControllerException) : UiPlaybackState()
        object Ended : UiPlaybackState()
    }

    /**
     * Snapshot of the five flows combined in onCreate. The defaults are what uiState shows before
     * the first combination is emitted.
     */
    data class UiState(
        val playbackState: UiPlaybackState = UiPlaybackState.Idle,
        val positionState: UiPositionState = UiPositionState(0L, 0L, 0L),
        val playingState: Boolean = false,
        val sleepState: Boolean = false,
        val payload: PlaybackWrapper? = null
    )

    /**
     * A play request. startTimeMs of C.TIME_UNSET is passed as-is to the controller's start.
     * enforce lets a request equal to the previous one pass playbackFlow's distinctUntilChanged
     * and skip the throttle in onCreate. start applies playWhenReady to the controller before
     * starting it.
     */
    data class PlaybackWrapper(
        val playback: Playback,
        val startTimeMs: Long = C.TIME_UNSET,
        val needToAsk: Boolean = false,
        val enforce: Boolean = false,
        val playWhenReady: Boolean = true
    )

    /**
     * Position, buffer and duration as the controller reports them. onDurationUpdated logs them in
     * milliseconds.
     */
    data class UiPositionState(
        val currentPosition: Long,
        val bufferedPosition: Long,
        val duration: Long
    )
    // endregion

    internal lateinit var uiPlaybackState: MutableStateFlow<UiPlaybackState>

    /**
     * Written by the position loop, by jumps and by resets to zero when the player state is 5 or
     * 6.
     */
    private lateinit var uiPositionState: MutableStateFlow<UiPositionState>
    /**
     * Mirrors onPlayingStatusChanged.
     */
    private lateinit var uiPlayingState: MutableStateFlow<Boolean>
    /**
     * true while a sleep is reserved, false after the sleep fires or is cancelled.
     */
    private lateinit var uiSleepState: MutableStateFlow<Boolean>

    /**
     * Read once at construction. jumpInterval and the choice of playbackPolicy both parse it again
     * with StreamType.from.
     */
    val key: String = savedStateHandle.get<String>("tv.solvinia.mol3.extra.EXTRA_SELECTED_STREAM_TYPE")
        ?: throw IllegalArgumentException("stream type must not be null")

    /**
     * Chosen from the stream type passed in the saved state.
     */
    internal val playbackPolicy: PlaybackPolicy by lazy {
        /**
         * Evaluated lazily on first access, in onCreate or in playbackFlow's onStart. The Catchup
         * policy gets a callback that clears recordedTrackText, and the Recording policy gets one
         * that clears recordedTrackAudio. Any other stream type throws at that first access.
         */
        when (StreamType.from(key)) {
            is StreamType.Live -> LivePlaybackPolicy(repo, savedStateHandle)
            is StreamType.Movie, is StreamType.Tv -> StreamPlaybackPolicy(repo, savedStateHandle)
            is StreamType.Catchup -> CatchupPlaybackPolicy(repo, savedStateHandle) { recordedTrackText = null }
            is StreamType.Recording -> RecordingPlaybackPolicy(repo, savedStateHandle) { recordedTrackAudio = null }
            else -> throw IllegalArgumentException("playback failed. cause by argument is empty")
        }
    }

    // region ********** Track control **********
    internal var recordedTrackAudio: TrackPreferences? = null
    internal var recordedTrackText: TrackPreferences? = null

    /**
     * 451 returns the audio record and 452 the subtitle record. Any other type throws.
     */
    fun getRecordedTrack(trackType: Int): TrackPreferences? {
        return when (trackType) {
            451 -> recordedTrackAudio
            452 -> recordedTrackText
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Both types write the same cleared value, 451 to the audio record and 452 to the subtitle
     * record, then the track is restored from preferences built from that value.
     */
    suspend fun resetRecordedTrack(trackType: Int) {
        Timber.d("** resetRecordedTrack ${trackType.parseTrackTypeToString()} **")
        when (trackType) {
            // Records onto whichever playback playbackFlow holds at call time.
            451 -> playbackFlow.value.playback.recordAudio("und_und_-1")
            452 -> playbackFlow.value.playback.recordText("und_und_-1")
        }
        // Uses the controller that is current at call time. restoreTrack then applies its
        // precedence rules to preferences built from the cleared value.
        restoreTrack(controller.value, trackType, TrackPreferences.Builder().disassemble("und_und_-1").build())
    }
    // endregion

    // region ********** PlaybackController API(s) **********
    lateinit var controller: MutableStateFlow<PlaybackController>

    /**
     * Set by onAudioTrackRestricted to the current PrefMgr.isAskCodecDownload value, so it turns
     * true only when that preference is on.
     */
    val audioRestricted: MutableStateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Stored through Ratio.set and pushed to the current controller. playbackListener reapplies it
     * on the first rendered frame, so a new controller or a new item picks it up too.
     */
    var aspectRatio: Ratio
        get() = Ratio.get()
        set(value) {
            Ratio.set(value)
            controller.value.setAspectRatio(value)
        }
    /**
     * These getters read controller.value on every call, so after handleSwapController they report
     * the new controller.
     */
    val playerView: View get() = controller.value.playerView
    /**
     * Built fresh from the policy on every read.
     */
    val configuration get() = Configuration(playbackPolicy.getActions(), playbackPolicy.getOptions())

    /**
     * Emitted by onFrameRateLocked. Starts at UNSET.
     */
    val afrState: MutableStateFlow<AfrState> = MutableStateFlow(AfrState.UNSET)

    val frameRate get() = controller.value.frameRate
    val isTrackReady get() = controller.value.isTrackReady()

    val bitrate get() = controller.value.bitrate
    val resolution: Pair<Int, Int> get() = controller.value.resolution
    val controllerAliasResId get() = controller.value.getAliasResId()
    // endregion

    // region ********** PlaybackController related behavior(s) **********
    private var pendingPosition = C.TIME_UNSET
    /**
     * Set by addExternalSubtitle before the source is restored. onTrackGroupsChanged clears it
     * once it has a subtitle track to select.
     */
    internal var pendingSubtitleInfo: Source.SubtitleInfo? = null
    // endregion

    // region ********** PlaybackController request/set behavior(s) **********
    fun getAudioDelay(): Long {
        return audioDelay
    }

    /**
     * The controller receives only the change, not the absolute value. For example, going from 200
     * to 500 sends 300. audioDelay must therefore always equal what the controller currently
     * applies.
     */
    fun setAudioDelay(delay: Long) {
        controller.value.setAudioDelay(delay - audioDelay)
        audioDelay = delay
    }

    /**
     * Same delta scheme as setAudioDelay. Moving from 0 to -100 sends -100, and resetting to 0
     * later sends +100.
     */
    fun setSubtitleDelay(delay: Long) {
        controller.value.setSubtitleDelay(delay - subtitleDelay)
        subtitleDelay = delay
    }

    fun getSubtitleDelay(): Long {
        return subtitleDelay
    }


    /**
     * Acts only when playWhenReady is off, so repeated calls resume once.
     */
    fun resume() {
        if (!controller.value.isPlayWhenReady) {
            controller.value.resume()
        }
    }

    /**
     * Acts only when playWhenReady is on, so repeated calls pause once.
     */
    fun pause() {
        if (controller.value.isPlayWhenReady) {
            controller.value.pause()
        }
    }

    var speed: Float get() = controller.value.speed
        set(value) {
            controller.value.speed = value
        }
    // endregion

    // region ********** Watchdog for playback **********

    // 1: pending seek, 2: position polling, 3: history polling
    private val handler = object : Handler(Looper.getMainLooper()) {
        // Reads controller.value when the message is handled, not when it was posted, so a loop
        // survives a controller swap.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                // obj is the validated pending position that performJumpInterval posted as a boxed
                // Long.
                1 -> handlePendingSeeking(msg.obj as Long)
                2 -> handleUpdatePosition(
                    controller.value.position,
                    controller.value.bufferedPosition,
                    controller.value.duration
                )

                3 -> handleUpdateHistory(
                    playbackFlow.value.playback,
                    controller.value.position,
                    controller.value.duration
                )
            }
        }
    }

    /**
     * Registered on the first controller in onCreate and moved to each replacement in
     * handleSwapController.
     */
    private val playbackListener = object : PlaybackController.AbstractPlaybackListener() {
        override fun onPlayerStateChanged(previous: Int, new: Int) {
            Clog.r("PlaybackViewModel", "** onPlayerStateChanged prev: ${previous.parsePlaybackStateToString()} / new: ${new.parsePlaybackStateToString()} **")
            // Uses the same grouping as the initial mapping in onCreate: 2, 5 and 6 map to
            // Loading, 3 and 7 to Prepared, and 4 to Ended.
            if (2 == new || 5 == new || 6 == new) {
                uiPlaybackState.tryEmit(UiPlaybackState.Loading)
            }
            when (new) {
                4 -> {
                    // With the default shouldUpdate of true, the final position and history are
                    // written once before both loops are removed.
                    stopPollingEvent()
                    uiPlaybackState.tryEmit(UiPlaybackState.Ended)
                }

                3, 7 -> {
                    uiPlaybackState.tryEmit(UiPlaybackState.Prepared)
                }

                5, 6 -> {
                    uiPositionState.tryEmit(UiPositionState(0L, 0L, 0L))
                }
            }
        }

        override fun onPlayingStatusChanged(isPlaying: Boolean) {
            // The history flag is read first. Starting to play begins the history loop only if
            // none is queued, and stopping while one is queued writes one final record and removes
            // it. The position loop is not touched here.
            val isUpdating = isHistoryUpdating()
            Timber.d("** onPlayingStatusChanged isPlaying: $isPlaying isPositionUpdating: ${isPositionUpdating()}**")
            if (isPlaying && !isUpdating) {
                handleUpdateHistory(playbackFlow.value.playback, controller.value.position, controller.value.duration)
            } else if (!isPlaying && isUpdating) {
                stopHistoryUpdate(true)
            }
            uiPlayingState.tryEmit(isPlaying)
        }

        override fun onDurationUpdated(duration: Long) {
            Timber.d("** onDurationUpdated: ${duration}ms **")
            // Also starts or restarts the position loop, because handleUpdatePosition reschedules
            // message 2.
            handleUpdatePosition(controller.value.position, controller.value.bufferedPosition, duration)
        }

        override fun onErrorOccurred(exc: PlaybackControllerException) {
            Timber.d("** onErrorOccurred: ${exc.message} **")
            // 926: ExoPlayer based controller, 927: VLC based controller
            val retryController = if (exc.controllerType == 926) {
                when (exc.errorReason) {
                    1929 -> {
                        Timber.d("** ExoController Playback Failed. maybe audio capability state changed. Retry Playback on ExoController ** ")
                        PlaybackControllerFactory()
                            .setContext(controller.value.controllerContext)
                            .setType(926)
                            .setBufferPerformance(326)
                            .setPlayWhenReady(controller.value.isPlayWhenReady)
                            .setUserAgent(playbackPolicy.getUserAgent())
                            .create()
                    }
                    else -> {
                        Timber.d("** ExoController Playback Failed. Retry Playback on VlcController ** ")
                        PlaybackControllerFactory()
                            .setContext(controller.value.controllerContext)
                            .setUserAgent(playbackPolicy.getUserAgent())
                            .setType(927)
                            .also {
                                // For reason 1931 the payload must be a Track. Otherwise this
                                // throws IllegalArgumentException inside the listener callback.
                                if (exc.errorReason == 1931) {
                                    (exc.payload as? Track
                                        ?: throw IllegalArgumentException("Failed requirement.")).also { expectedTrack ->
                                            it.setExpectedTrack(expectedTrack)
                                        }
                                }
                            }
                            .create().also {
                                // controller.value is still the failing controller here, so it
                                // receives the negated delays. Afterwards audioDelay and
                                // subtitleDelay read 0 for the VLC controller. The 1929 branch
                                // keeps the stored delays.
                                resetDelay(451)
                                resetDelay(452)
                            }
                    }
                }
            } else null
            // Launched because both handleSwapController and emit suspend.
            viewModelScope.launch {
                if (retryController != null) {
                    handleSwapController(retryController)
                } else {
                    uiPlaybackState.emit(UiPlaybackState.Error(exc))
                }
            }
        }

        override fun onAudioTrackRestricted(description: String?) {
            audioRestricted.tryEmit(PrefMgr.isAskCodecDownload)
        }

        override fun onFrameRateLocked(fps: Double) {
            afrState.tryEmit(AfrState.FrameRate(fps))
        }

        override fun onTrackGroupsChanged(trackGroups: TrackGroupArray) {
            Timber.d("** onTrackGroupsChanged pendingSubtitleInfo:  $pendingSubtitleInfo trackGroups: ${PlaybackController.toLogString(trackGroups)}**")

            // Captured so the coroutine reads tracks from the controller that reported the change,
            // even if a swap happens meanwhile.
            val controllerEnforce = controller.value
            viewModelScope.launch(Dispatchers.IO) {
                // Select the newest subtitle track once an external subtitle was added
                if (pendingSubtitleInfo == null) return@launch
                // If there are no subtitle tracks yet, pendingSubtitleInfo stays set and a later
                // track-group change tries again.
                val subtitleTrack = controllerEnforce.getTracks(452).lastOrNull() ?: return@launch
                pendingSubtitleInfo = null
                // Switches back to Main to select the track, since the handler and the other
                // controller calls run there.
                withContext(Dispatchers.Main) {
                    setTrack(subtitleTrack)
                }
            }
        }

        override fun onPlaybackSpeedChanged(orig: Float, new: Float) {
        }

        override fun onAudioCapabilitiesChanged(orig: AudioCapabilities?, new: AudioCapabilities?) {
            // enforce is set so this copy, which equals the current item except for position and
            // play state, passes distinctUntilChanged and skips the throttle.
            viewModelScope.launch {
                // Restart the current item from where it is now
                baseFlow.emit(
                    playbackFlow.value.copy(
                        startTimeMs = controller.value.position,
                        enforce = true,
                        playWhenReady = controller.value.isPlayWhenReady
                    )
                )
            }
        }

        override fun onTrackRestored(trackType: Int, restored: Track) {
            viewModelScope.launch {
                // Forwarded to trackRestoredFlow collectors as an android.util.Pair of track type
                // and track.
                _trackRestoredFlow.emit(Pair(trackType, restored))
            }
        }

        override fun onFirstFrameRendered() {
            // Reapplies the stored ratio, which the controller otherwise would not have for a new
            // item or controller.
            controller.value.setAspectRatio(aspectRatio)
        }
    }

    internal var audioDelay: Long = 0L
    internal var subtitleDelay: Long = 0L
    internal var onSpeedChange: ((Int, Float) -> Unit)? = null

    fun setOnSpeedChange(onSpeedChange: ((Int, Float) -> Unit)?) {
        this.onSpeedChange = onSpeedChange
    }
    // endregion

    // region ********** External Subtitle related behavior(s) **********
    val isOnlineSubtitleSupported: Boolean get() = playbackPolicy.isOnlineSubtitleSupported()
    /**
     * uiState.value.payload must already be non-null, or this throws.
     */
    fun getOnlineSubtitleSourceInfo(context: Context): SourceInfo {
        return playbackPolicy.getSourceInfo(uiState.value.payload!!.playback)
    }

    /**
     * Nothing happens when the policy returns null. Setting pendingSubtitleInfo before the restore
     * lets onTrackGroupsChanged pick the new subtitle track once the source reloads.
     */
    fun addExternalSubtitle(dirPath: String, fileName: String, language: String) {
        playbackPolicy.addSubtitleToSource(dirPath, fileName, language)?.let { source ->
            pendingSubtitleInfo = source.subtitleInfo
            viewModelScope.launch(Dispatchers.Main) {
                controller.value.restoreSource(source, 452)
            }
        }
    }
    // endregion

    // region ********** Common(feedback) **********
    var jumpInterval: JumpInterval
        get() = when (StreamType.from(key)) {
            StreamType.Catchup -> JumpInterval.findJumpIntervalById(PrefMgr.cloudTsInterval)
            else -> JumpInterval.findJumpIntervalById(PrefMgr.vodJumpInterval)
        }
        set(value) {
            when (StreamType.from(key)) {
                StreamType.Catchup -> PrefMgr.cloudTsInterval = value.id
                else -> PrefMgr.vodJumpInterval = value.id
            }
        }

    val isUpNextAsked: Boolean get() = playbackPolicy.isUpNextAsked()

    /**
     * Assigned in onCreate.
     */
    lateinit var uiState: StateFlow<UiState>
    /**
     * Has no replay or buffer. An emit made while nothing collects playbackFlow is dropped, and
     * playbackFlow only starts collecting when it gets its first subscriber.
     */
    internal val baseFlow = MutableSharedFlow<PlaybackWrapper>()

    /**
     * A wrapper equal to the previous one is dropped unless the new one has enforce set. Until
     * onStart's first emission arrives, the value is an EMPTY_PLAYBACK placeholder that onCreate's
     * pipeline filters out.
     */
    internal val playbackFlow: StateFlow<PlaybackWrapper> = baseFlow
        .filterIsInstance<PlaybackWrapper>()
        .distinctUntilChanged { old, new -> old == new && !new.enforce }
        .onStart {
            // The first item comes from the policy's playback flow. The start position comes from
            // a saved History, defaulting to C.TIME_UNSET, and needToAsk comes from the saved
            // ask-resume flag, defaulting to false.
            emit(PlaybackWrapper(
                playback = playbackPolicy.getPlaybackFlow(savedStateHandle).first(),
                startTimeMs = savedStateHandle.get<History>("tv.solvinia.intent.extra.EXTRA_HISTORY")?.run { position } ?: C.TIME_UNSET,
                needToAsk = savedStateHandle.get<Boolean>("tv.solvinia.intent.extra.EXTRA_ASK_RESUME_PLAYBACK") ?: false
            ))
        }
        .stateIn(
            viewModelScope,
            SharingStarted.Lazily,
            PlaybackWrapper(playback = Playback.EMPTY_PLAYBACK, startTimeMs = 0L)
        )

    /**
     * Wraps each queued Playback in a PlaybackWrapper with default fields: start unset, no asking,
     * not enforced, play when ready.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    val mediaQueueFlow: Flow<PagingData<PlaybackWrapper>> = playbackFlow.mediaQueueFlatMap().map { queue ->
        queue.map { PlaybackWrapper(it) }
    }

    internal val _trackRestoredFlow = MutableSharedFlow<Pair<Int, Track>>()
    val trackRestoredFlow: SharedFlow<Pair<Int, Track>> = _trackRestoredFlow.asSharedFlow()

    /**
     * Fire-and-forget. The request goes through the same deduplication and throttle as every other
     * request.
     */
    val play: (PlaybackWrapper) -> Unit = {
        viewModelScope.launch {
            baseFlow.emit(it)
        }
    }

    /**
     * Only a reserved sleep shows true. Both firing and cancelling clear it.
     */
    private val onSleepListener = object : TurnOffMgr.OnSleepListener {
        override fun onSleep() {
            uiSleepState.tryEmit(false)
        }

        override fun onSleepReserved() {
            uiSleepState.tryEmit(true)
        }

        override fun onSleepCanceled() {
            uiSleepState.tryEmit(false)
        }
    }
    // endregion

    // region ********** Lifecycle(s) **********
    @OptIn(ExperimentalCoroutinesApi::class)
    fun onCreate(context: Context) {
        // The policy is created first because the controller factory reads its user agent.
        playbackPolicy.onCreate(context)
        // Always starts on the ExoPlayer-based controller with playWhenReady on. onErrorOccurred
        // may later swap it.
        controller = MutableStateFlow(
            PlaybackControllerFactory()
                .setType(926)
                .setContext(context)
                .setBufferPerformance(326)
                .setUserAgent(playbackPolicy.getUserAgent())
                .setPlayWhenReady(true)
                .create()
        )
        // Registering before the state flows exist is safe only because callbacks that emit into
        // those lateinit flows are not expected before they are assigned below.
        controller.value.registerListener(playbackListener)
        turnOffManager.sleep.registerSleepListener(onSleepListener)
        // Any controller state outside 1 to 7 throws here.
        uiPlaybackState = MutableStateFlow<UiPlaybackState>(
            when (controller.value.state) {
                1 -> UiPlaybackState.Idle
                2, 5, 6 -> UiPlaybackState.Loading
                3, 7 -> UiPlaybackState.Prepared
                4 -> UiPlaybackState.Ended
                else -> throw IllegalArgumentException("this state not supported ${controller.value.state}")
            }
        )

        uiPositionState = MutableStateFlow(
            UiPositionState(controller.value.position, controller.value.bufferedPosition, controller.value.duration)
        )

        uiPlayingState = MutableStateFlow(controller.value.isPlaying)

        uiSleepState = MutableStateFlow(turnOffManager.sleep.isSleepReserved())

        // Upstream stays active for 5 seconds after the last collector leaves, which covers short
        // gaps such as a configuration change. playbackFlow itself keeps running once started,
        // because it shares Lazily.
        uiState = combine(
            uiPlaybackState,
            uiPositionState,
            uiPlayingState,
            uiSleepState,
            playbackFlow
        ) { state, position, playing, sleep, payload ->
            UiState(state, position, playing, sleep, payload)
        }.stateIn(
            viewModelScope,
            SharingStarted.WhileSubscribed(DateUtils.SECOND_IN_MILLIS * 5),
            initialValue = UiState()
        )

        // Shared by the flatMapLatest lambda below and updated on every request that passes
        // through it.
        var latestPlaybackTimeMs = C.TIME_UNSET
        val threshold = 6000
        viewModelScope.launch {
            playbackFlow
                .filter { it.playback != Playback.EMPTY_PLAYBACK }
                .flatMapLatest { payload ->
                    // A request arriving within the threshold of the previous one waits out the rest of it
                    val now = System.currentTimeMillis()
                    // A non-enforced request arriving 2000 ms after the previous start waits 6000
                    // - 2000 = 4000 ms. Because flatMapLatest cancels a waiting request when a
                    // newer one arrives, only the last one in a burst starts. Enforced requests
                    // never wait.
                    if (!payload.enforce && latestPlaybackTimeMs != C.TIME_UNSET && now - latestPlaybackTimeMs < threshold) {
                        delay(threshold - (now - latestPlaybackTimeMs))
                    }
                    // Stamped after any wait, so the next request is measured from this start.
                    latestPlaybackTimeMs = System.currentTimeMillis()
                    asUriPairFlow(payload)
                }
                .collectLatest {
                    start(it)
                }
        }
    }

    /**
     * onStart and onStop only toggle playWhenReady through the guarded resume and pause.
     */
    fun onStart() {
        resume()
    }

    fun onStop() {
        pause()
    }

    /**
     * The listener is removed before release so the releasing controller cannot call back into
     * this model. Clearing the handler stops queued seek and polling messages from reaching the
     * released controller.
     */
    fun onDestroy() {
        playbackPolicy.onDestroy()
        turnOffManager.sleep.unregisterSleepListener(onSleepListener)
        controller.value.unregisterListener(playbackListener)
        controller.value.release()
        handler.removeCallbacksAndMessages(null)
    }
    // endregion

    // region ********** Playback behavior(s) **********
    internal fun asUriPairFlow(wrapper: PlaybackWrapper): Flow<Pair<PlaybackWrapper, String>> {
        // Emits Loading when resolution starts. A failure that the policy does not handle becomes
        // an Error with reason 1925. After catch, the flow completes without emitting a pair, so
        // start is not called.
        return when (val action = wrapper.playback.action) {
            is Playback.Action.ActionPlaybackToUri -> action.work()
                .onStart {
                    uiPlaybackState.emit(UiPlaybackState.Loading)
                }
                .catch { e ->
                    if (!playbackPolicy.onErrorOccurred(e)) {
                        uiPlaybackState.emit(
                            UiPlaybackState.Error(
                                PlaybackControllerException.Builder()
                                    .setControllerType(controller.value.controllerType)
                                    .serErrorReason(1925)
                                    .build()
                            )
                        )
                    } else {
                        Timber.d("** onErrorOccurred. but handling on playback policy ** ")
                    }
                }
                .map { Pair(wrapper, it) }
        }
    }

    /**
     * Passing false stops both loops without a final write of the outgoing item's position or
     * history.
     */
    internal fun start(pair: Pair<PlaybackWrapper, String>) {
        stopPollingEvent(false)
        playbackPolicy.createSources(
            Pair(pair.first.playback, pair.second),
            { source ->
                val controllerEnforce = controller.value
                // Brings the controller's playWhenReady in line with the request before starting.
                // For example, a swap that captured a paused state keeps the new controller
                // paused.
                if (controllerEnforce.isPlayWhenReady != pair.first.playWhenReady) {
                    if (pair.first.playWhenReady) controllerEnforce.resume() else controllerEnforce.pause()
                }
                // start receives the requested position and every source the policy created.
                controllerEnforce.start(pair.first.startTimeMs, *source.toTypedArray())
            },
            {
                // Source creation failure uses the same 1925 reason as URI resolution failure.
                uiPlaybackState.tryEmit(
                    UiPlaybackState.Error(
                        PlaybackControllerException.Builder().apply {
                            serErrorReason(1925)
                            setControllerType(controller.value.controllerType)
                        }.build()
                    )
                )
            }
        )
    }

    /**
     * Does nothing while duration is 0. Presses are gathered into pendingPosition, and the real
     * seek happens 500 ms after the last press through message 1.
     */
    private fun performJumpInterval(direction: Int, interval: JumpInterval) {
        val duration = controller.value.duration
        if (0L == duration) {
            Timber.d(" ${direction.parsePlaybackDirectionToString()} is not ready")
            return
        }
        // Stops polling first so the loop cannot overwrite the pending position shown in the UI.
        stopPollingEvent(true)
        val currentSystemTime = System.currentTimeMillis()
        // In Auto mode, a press within 100 ms of the previous jump steps duration / 60. For a
        // 3,600,000 ms item that is 60,000 ms. A slower press steps Sec10. Every step is at least
        // Sec10 because of the max below.
        val milliseconds = if (interval == JumpInterval.Auto) {
            if (currentSystemTime - latestSeekTimeMillis < 100) {
                duration / 60
            } else JumpInterval.Sec10.interval
        } else interval.interval

        // Repeated presses add to the not-yet-applied target instead of to the controller's
        // position.
        val pendingPosition = if (pendingPosition != C.TIME_UNSET) pendingPosition else controller.value.position
        // 924 jumps forward, 925 jumps backward
        val position = when(direction) {
            924 -> pendingPosition + max(milliseconds, JumpInterval.Sec10.interval)
            925 -> pendingPosition - max(milliseconds, JumpInterval.Sec10.interval)
            else -> throw IllegalStateException("Unexpected value: $direction")
        }
        latestSeekTimeMillis = currentSystemTime
        // If validation yields C.TIME_UNSET, the UI below shows the raw computed position instead.
        this.pendingPosition = controller.value.getValidatedPosition(position)
        uiPositionState.tryEmit(
            UiPositionState(
                if (this.pendingPosition != C.TIME_UNSET) this.pendingPosition else position,
                if (playbackPolicy.isBufferedProgressSupported())
                    controller.value.bufferedPosition
                else duration,
                duration
            )
        )
        // Removing the queued seek restarts the 500 ms window, so only the last press of a burst
        // seeks.
        if (handler.hasMessages(1)) {
            handler.removeMessages(1)
        }
        handler.sendMessageDelayed(
            handler.obtainMessage(1, this.pendingPosition),
            500L
        )
    }

    /**
     * Clears pendingPosition so the next jump starts from the controller's real position, then
     * restarts polling only if no position loop is queued.
     */
    fun handlePendingSeeking(position: Long) {
        controller.value.seekTo(if (audioDelay / 1000 + position < 0) {
            position - audioDelay / 1000
        } else position
        )
        pendingPosition = C.TIME_UNSET
        if (!isPositionUpdating()) {
            startPollingEvent(
                playbackFlow.value.playback,
                controller.value.position,
                controller.value.bufferedPosition,
                controller.value.duration
            )
        }
    }

    /**
     * Each call writes once and then schedules its own loop: position every 500 ms and history
     * every 5000 ms.
     */
    private fun startPollingEvent(
        playback: Playback,
        position: Long,
        bufferPosition: Long,
        duration: Long
    ) {
        handleUpdatePosition(position, bufferPosition, duration)
        handleUpdateHistory(playback, position, duration)
    }

    private fun stopPollingEvent(shouldUpdate: Boolean = true) {
        stopPositionUpdate(shouldUpdate)
        stopHistoryUpdate(shouldUpdate)
    }

    /**
     * Clamps only during fast playback above speed 1. With duration 100000, position 100400 and
     * speed 2, the UI shows 100000 and the state becomes Ended. When the policy has no buffered
     * progress, the buffer bar shows the full duration.
     */
    private fun handleUpdatePosition(
        position: Long,
        bufferPosition: Long,
        duration: Long,
        delayedMessage: Boolean = true
    ) {
        // Clamp to the duration when fast-forwarding runs past the end
        var currentPosition = position

        if ((duration > 0) && (duration < position) && (controller.value.speed > 1f)) {
            Timber.w("** current position is over than duration on fast forward ** ")

            uiPlaybackState.tryEmit(UiPlaybackState.Ended)
            currentPosition = duration
        }

        // Removes any queued message 2 without a final write, so at most one position loop message
        // is ever queued.
        stopPositionUpdate()

        uiPositionState.tryEmit(
            UiPositionState(
                currentPosition = currentPosition,
                bufferedPosition = if (playbackPolicy.isBufferedProgressSupported()) bufferPosition else duration,
                duration = duration
            )
        )
        if (delayedMessage) {
            handler.sendMessageDelayed(
                handler.obtainMessage(2),
                500L
            )
        }
    }

    /**
     * Runs on IO, so recordHistory stays off the main thread. Messages posted from here are still
     * handled on the main looper. delayedMessage is false for the one-shot final writes made by
     * stopHistoryUpdate.
     */
    private fun handleUpdateHistory(
        playback: Playback,
        position: Long,
        duration: Long,
        delayedMessage: Boolean = true
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Removes any queued message 3 first, so restarting the loop never leaves two pending.
            stopHistoryUpdate()

            playbackPolicy.recordHistory(playback, position, duration, System.currentTimeMillis())
            if (delayedMessage) {
                handler.sendMessageDelayed(
                    handler.obtainMessage(3),
                    5000L
                )
            }
        }
    }

    /**
     * Acts only while a position message is queued. With shouldUpdate set, it writes one last
     * snapshot that does not reschedule, then removes the loop.
     */
    private fun stopPositionUpdate(shouldUpdate: Boolean = false) {
        if (isPositionUpdating()) {
            if (shouldUpdate) {
                handleUpdatePosition(
                    position = controller.value.position,
                    bufferPosition = controller.value.bufferedPosition,
                    duration = controller.value.duration,
                    delayedMessage = false
                )
            }
            handler.removeMessages(2)
        }
    }

    /**
     * The final write runs later on IO, while the queued message is removed right away. That write
     * does not reschedule because it passes delayedMessage false.
     */
    private fun stopHistoryUpdate(shouldUpdate: Boolean = false) {
        if (isHistoryUpdating()) {
            if (shouldUpdate) {
                handleUpdateHistory(
                    playback = playbackFlow.value.playback,
                    position = controller.value.position,
                    duration = controller.value.duration,
                    delayedMessage = false
                )
            }
            handler.removeMessages(3)
        }
    }

    /**
     * The queued message serves as the flag. While a message is being handled it is no longer
     * queued, so the flag reads false until the handler reschedules it.
     */
    private fun isPositionUpdating(): Boolean {
        return handler.hasMessages(2)
    }

    private fun isHistoryUpdating(): Boolean {
        return handler.hasMessages(3)
    }

    /**
     * Returns the controller's result. On success it records a subtitle choice on the current
     * item, but only when broadcast is true, and resets that track type's delay to 0. restoreTrack
     * passes false so that a restore does not overwrite the record.
     */
    fun setTrack(track: Track, broadcast: Boolean = true): Boolean {
        return controller.value.setTrack(track).also {
            if (it) {
                if (broadcast) {
                    viewModelScope.launch(Dispatchers.IO) {
                        // Remember the chosen subtitle track on the current item
                        if (track.trackType == 452) {
                            // Stored as the unique id of preferences assembled from the chosen
                            // track.
                            playbackFlow.value.playback.recordText(TrackPreferences.Builder().assemble(track).build().createUniqueId())
                        }
                    }
                }
                resetDelay(track.trackType)
            }
        }
    }

    fun getTrackByType(trackType: Int): Track? {
        return controller.value.getCurrentTrack(trackType)
    }

    fun getTracks(tracktype: Int): List<Track> {
        return controller.value.getTracks(tracktype)
    }

    fun isTrackDisableSupported(tracktype: Int): Boolean {
        return controller.value.isTrackOffSupported(tracktype)
    }

    fun inferTrackName(track: Track?): String = controller.value.getTrackName(track)

    /**
     * Precedence is: a recorded id other than "und", then usage 1924 (off), then the menu language
     * matched by ISO 639 code, then by display name, then the closed caption when the policy and
     * settings allow it and one exists. If nothing matches, the track is switched off when
     * possible. Otherwise no track is set and only the delay is reset.
     */
    internal fun restoreTrack(controller: PlaybackController, trackType: Int, trackPreferences: TrackPreferences) {
        var restoredTrack: Track?
        var canRestore = true

        val closedCaption = controller.closedCaption
        // Both menu lookups run up front even when history decides. An index of -1 passes an empty
        // string.
        val menuSettingTrackByIso639 = controller.findTrackByIso639(trackType, getLanguageCodeFromMenu(getTrackIndexFromMenuSettings(trackType)))
        val menuSettingTrackByDisplayName = controller.findTrackByDisplayName(trackType, getLanguageDisplayNameFromMenu(getTrackIndexFromMenuSettings(trackType)))

        when {
            // A recorded track takes precedence
            "und" != trackPreferences.id -> {
                Timber.d("${trackType.parseTrackTypeToString()} restoreTrack by history.")
                val trackById = controller.findTrackById(trackType, trackPreferences.id)
                val trackByIso639 = controller.findTrackByIso639(trackType, trackPreferences.iso639)
                // If the track with the recorded id is missing, or its iso639 differs from the
                // recorded one, the result is the ISO match, which may itself be null.
                restoredTrack = if (trackById == null || trackPreferences.iso639 != trackById.iso639) {
                    trackByIso639
                } else trackById
            }

            // 1924: the track was switched off
            trackPreferences.usage == 1924 -> {
                Timber.d("${trackType.parseTrackTypeToString()} restoreTrack by USAGE_OFF.")
                restoredTrack = Track.createOffTrack(trackType, controller.controllerContext.resources)
            }

            // Otherwise fall back to the menu language setting
            menuSettingTrackByIso639 == null -> {
                restoredTrack = when {
                    menuSettingTrackByDisplayName != null -> {
                        Timber.d("${trackType.parseTrackTypeToString()} restoreTrack by menu setting track(displayName).")
                        menuSettingTrackByDisplayName
                    }

                    // All three must hold. Otherwise restoredTrack stays null and the off-track
                    // fallback below applies.
                    playbackPolicy.isClosedCaptionSupported() &&
                        PrefMgr.Settings.isClosedCaptionEnabled &&
                        closedCaption != null -> {
                        Timber.d("${trackType.parseTrackTypeToString()} restoreTrack by closed caption.")
                        closedCaption
                    }

                    else -> null
                }
            }

            else -> {
                Timber.d("${trackType.parseTrackTypeToString()} restoreTrack by menu setting track(iso639-1).")
                restoredTrack = menuSettingTrackByIso639
            }
        }

        // Nothing found: switch the track off where possible
        if (restoredTrack == null) {
            if (controller.isTrackOffSupported(trackType)) {
                restoredTrack = Track.createOffTrack(trackType, controller.controllerContext.resources)
            } else {
                canRestore = false
            }
        }

        Timber.d("${trackType.parseTrackTypeToString()} restore policy canRestore: $canRestore result $restoredTrack")

        if (canRestore) {
            // Because broadcast is false, setTrack does not record the choice, but it still resets
            // the delay for this type on success.
            setTrack(requireNotNull(restoredTrack), false)
        } else {
            Timber.d("** restore  ${trackType.parseTrackTypeToString()} track failed. cause by track off does not supported **")
            resetDelay(trackType)
        }
    }

    /**
     * Returns the audio index for 451 and the subtitle index for 452. Any other type gets -1.
     */
    private fun getTrackIndexFromMenuSettings(type: Int) : Int {
        var audio = -1
        var subtitle = -1
        when (type) {
            451 -> {
                audio = PrefMgr.Settings.languageAudioIndex
            }

            452 -> {
                subtitle = PrefMgr.Settings.languageSubtitleIndex
            }
        }
        return if (type == 451) audio else subtitle
    }

    private fun getLanguageCodeFromMenu(index: Int) :String {
        // -1 means no setting and yields an empty string. Any other index must be within
        // MENU_LANGUAGE_CODE.
        return if (index == -1) "" else TrackManager.MENU_LANGUAGE_CODE[index]
    }

    private fun getLanguageDisplayNameFromMenu(index: Int) :String {
        // Indexed with the same menu index as MENU_LANGUAGE_CODE, read from the current
        // controller's context.
        val languageSet = controller.value.controllerContext.resources.getStringArray(R.array.language_set)
        return if (index == -1) "" else languageSet[index]
    }

    fun isBlacklist(track: Track) = controller.value.isBlacklist(track)

    /**
     * Only 451 and 452 are handled. Other types are ignored.
     */
    private fun resetDelay(trackType: Int) {
        when (trackType) {
            452 -> setSubtitleDelay(0L)
            451 -> setAudioDelay(0L)
        }
    }
    // endregion

    // region ********** User interaction(s) **********
    fun onPrevious(): Boolean {
        // Past 60 seconds this restarts the item and returns true. Otherwise it returns false and
        // leaves the press to the caller.
        return if (controller.value.position > 60000L) {
            controller.value.seekTo(0L)
            true
        } else {
            false
        }
    }

    fun onForward() {
        // 924 jumps forward, using the stored jump interval for this stream type.
        performJumpInterval(924, jumpInterval)
    }

    fun onRewind() {
        performJumpInterval(925, jumpInterval)
    }

    /**
     * Only states 3 and 7, the ones mapped to Prepared, accept the toggle. The result tells the
     * caller which way it went.
     */
    fun onTogglePlayPause(): ToggleState {
        val state = controller.value.state
        return if (state != 3 && state != 7) {
            Timber.d("** play pause toggle ignored. cause by controller not ready yet **")
            ToggleState.Unhandled
        } else {
            val controllerEnforce = controller.value
            if (!controllerEnforce.isPlayWhenReady) {
                controllerEnforce.resume()
                ToggleState.Resume
            } else {
                controllerEnforce.pause()
                ToggleState.Pause
            }
        }
    }

    fun onToggleSleep(context: Context) {
        turnOffManager.sleep.toggleSleep(context)
    }

    val currentPoster: Image get() = playbackFlow.value.playback.poster

    val isPlayWhenReady: Boolean get() = controller.value.isPlayWhenReady

    /**
     * Falls back to the stream name when the episode name is empty.
     */
    val currentTitle: String
        get() {
            val playback = playbackFlow.value.playback
            val episodeName = playback.episodeName
            return if (episodeName.isEmpty()) playback.streamName else episodeName
        }

    val currentDescription: String get() = playbackFlow.value.playback.description

    val currentSecondarySummary: String get() = playbackFlow.value.playback.secondarySummary
    // endregion

    internal suspend fun handleSwapController(controller: PlaybackController) {
        // Logs the controller types being replaced and coming in.
        Timber.d("** handleSwapController prev:  ${this.controller.value.controllerType.parseControllerTypeToString()}" +
            "  new: ${controller.controllerType.parseControllerTypeToString()}")
        // Position and play state are read before release, because the old controller can no
        // longer supply them afterwards.
        val enforcedPlaybackWrapper = playbackFlow.value.copy(
            startTimeMs = this.controller.value.position,
            enforce = true,
            playWhenReady = this.controller.value.isPlayWhenReady
        )
        // The listener moves before and after the emit, so the old controller cannot call back
        // once released. The new controller's callbacks reach this model only after it is current.
        this.controller.value.unregisterListener(playbackListener)
        this.controller.value.release()
        this.controller.emit(controller)
        this.controller.value.registerListener(playbackListener)
        // enforce makes the same item replay on the new controller, bypassing deduplication and
        // the throttle.
        baseFlow.emit(enforcedPlaybackWrapper)
    }

    companion object {
        /**
         * Shared by every instance and set at class load. A jump by any instance within 100 ms
         * counts as a rapid press for the next one.
         */
        private var latestSeekTimeMillis = System.currentTimeMillis()

        /** Set when the user asks for the next episode at once, so the up-next prompt is skipped. */
        @JvmField
        var autoNextTriggered = false
    }
}
