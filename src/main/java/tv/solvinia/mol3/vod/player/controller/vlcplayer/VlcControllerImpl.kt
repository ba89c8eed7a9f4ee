/*
 * Plays one Source through libVLC behind the PlaybackController interface and draws it into a
 * VLCVideoLayout. Control calls such as start, seek, pause, track, speed and release become
 * messages that run one at a time on a private HandlerThread, while queries read the MediaPlayer
 * directly. handleStart builds the Media, starts playback and installs an event listener. That
 * listener turns libVLC events into listener callbacks and into numeric states kept in
 * currentState. A subtitle choice from the constructor or from setTrack is stored in
 * expectedTrackPocket and applied the first time playback reaches Playing after a start.
 */
package tv.solvinia.mol3.vod.player.controller.vlcplayer

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Pair
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.MediaSource
import java.util.concurrent.atomic.AtomicInteger
import org.videolan.libvlc.LibVLC
import org.videolan.libvlc.Media
import org.videolan.libvlc.MediaPlayer
import org.videolan.libvlc.interfaces.IMedia
import org.videolan.libvlc.util.VLCVideoLayout
import timber.log.Timber
import tv.solvinia.mol3.common.model.Ratio
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.vod.player.controller.PlaybackController
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.mol3.vod.player.core.parseFrameRateToStandard
import tv.solvinia.mol3.vod.player.core.parsePlaybackStateToString
import tv.solvinia.mol3.vod.player.model.Source
import tv.solvinia.mol3.vod.player.model.Track
import tv.solvinia.stream.R

class VlcControllerImpl(
    val context: Context,
    val userAgent: String,
    track: Track?
) : PlaybackController {

    /**
     * The view the player renders into. The init block forces it through attachViews, so it exists
     * from construction and getPlayerView always returns this same instance.
     */
    private val playerLayout: VLCVideoLayout by lazy {
        VLCVideoLayout(context)
    }

    /**
     * "-vv" raises libVLC log verbosity and "--http-reconnect" lets HTTP input reconnect after a
     * drop. The caller's userAgent becomes the HTTP user agent for every Media built from this
     * instance.
     */
    private val libVlc: LibVLC by lazy {
        val option = arrayListOf<String>().apply {
            add("-vv")
            add("--http-reconnect")
        }

        LibVLC(context, option).apply {
            setUserAgent("MyTvOnline3", userAgent)
        }
    }

    /**
     * The Media from the most recent handleStart. It stays null until the first start, so
     * getDuration, getBitrate and isTrackReady report 0 or false until then.
     */
    private var media: Media? = null
    /**
     * Depends on libVlc, so the first access creates both. The init block already touches it, so
     * both exist once the constructor returns.
     */
    private val player: MediaPlayer by lazy {
        MediaPlayer(libVlc)
    }

    /**
     * Last playback time seen in a TimeChanged event. handleStart resets it to 0 so that the first
     * non-zero time after each start triggers one onFrameRateLocked.
     */
    private var currentTimeMs: Long = 0L
    /**
     * Set once the first onTrackRestored has been sent and never cleared, so that callback fires
     * at most once for the life of this controller, even across several starts.
     */
    private var isDirty: Boolean = false
    /**
     * Video output count from the last Vout event. Each change to a non-zero count sends
     * onFirstFrameRendered. Stopped, MediaChanged, EndReached and errors reset it to 0 so the next
     * output reports again.
     */
    private var latestVideoOutput: Int = 0

    /**
     * Holds the numeric playback state, starting at 1. It is atomic because start() writes it on
     * the caller's thread and the event listener reads and writes it on libVLC's callback thread.
     */
    private val currentState = AtomicInteger(1)

    /**
     * Started when first accessed. The actionHandler initializer below needs its looper, so the
     * thread starts during construction.
     */
    private val actionThread: HandlerThread by lazy {
        HandlerThread("${TAG}_HandlerThread").apply {
            start()
        }
    }

    /**
     * Runs every player command posted by the public methods, in posting order, on actionThread. A
     * message whose obj is not of the expected type is dropped silently by the safe casts.
     */
    private val actionHandler = object : Handler(actionThread.looper) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                ACTION_START -> {
                    (msg.obj as? StartPocket)?.let {
                        handleStart(it)
                    }
                }
                ACTION_RELEASE -> handleRelease()
                ACTION_STOP -> handleStop()
                ACTION_SEEK -> (msg.obj as? Long)?.let {
                    handleSeek(it)
                }
                ACTION_RESUME_PAUSE -> (msg.obj as? Boolean)?.let {
                    handleResumePause(it)
                }
                ACTION_ASPECT_RATIO -> (msg.obj as? Ratio)?.let {
                    handleAspectRatio(it)
                }
                // The track type travels in arg1 and the VLC track id in arg2, so no object is
                // needed for this action.
                ACTION_SET_TRACK -> {
                    handleSetTrack(msg.arg1, msg.arg2)
                }
                ACTION_VIDEO_TRACK_ENABLED -> (msg.obj as? Boolean)?.let {
                    handleVideoTrackEnabled(it)
                }

                ACTION_SET_SPEED -> {
                    (msg.obj as? Float)?.let {
                        handleSetSpeed(it)
                    }
                }
            }
        }
    }

    /**
     * Holds a track to apply at the next Playing. When needToCalculated is true, the track's
     * formatId is one higher than the VLC id, and applyTrackIfNeeded subtracts 1 before using it.
     */
    private data class TrackPocket(val track: Track?, val needToCalculated: Boolean)
    /**
     * A track passed to the constructor needs its id adjusted; setTrack later replaces this with
     * needToCalculated = false.
     */
    private var expectedTrackPocket: TrackPocket = TrackPocket(track = track, needToCalculated = true)

    private data class StartPocket(
        val sources: Source,
        val startTimeMs: Long
    )

    /**
     * Guarded by synchronizing on the set itself. Being a HashSet, it ignores a listener that is
     * added twice.
     */
    private val playbackListeners: HashSet<PlaybackController.OnPlaybackListener> by lazy {
        HashSet()
    }

    /**
     * Attaches the video layout straight away. Digital (passthrough) audio output is enabled only
     * when the global setting AUDIO_FORMAT_CONFIG_KEY is 0 or missing, because 0 is the default
     * passed to getInt.
     */
    init {
        player.attachViews(playerLayout, null, true, false)
        if (Settings.Global.getInt(context.contentResolver, AUDIO_FORMAT_CONFIG_KEY, 0) == 0) {
            player.setAudioDigitalOutputEnabled(true)
        }
    }

    override fun getControllerContext(): Context = context

    /**
     * Returns false for a null listener or one that is already registered.
     */
    override fun registerListener(listener: PlaybackController.OnPlaybackListener?): Boolean {
        return listener?.let {
            synchronized(playbackListeners) { playbackListeners.add(it) }
        } ?: false
    }

    override fun unregisterListener(listener: PlaybackController.OnPlaybackListener?): Boolean {
        return listener?.let {
            synchronized(playbackListeners) { playbackListeners.remove(it) }
        } ?: false
    }

    /**
     * Only the first source is used. A pending start that has not run yet is removed, so only the
     * latest request plays. The old event listener is detached first so events from the previous
     * media cannot change the state after it is set to 5 here, synchronously, before the message
     * is handled.
     */
    override fun start(startTimeMs: Long, vararg sources: Source?): Boolean {
        val source = sources[0]

        if (source == null) return false

        if (actionHandler.hasMessages(ACTION_START)) {
            actionHandler.removeMessages(ACTION_START)
        }

        player.setEventListener(null)

        notifyPlaybackState(5)

        actionHandler.obtainMessage(ACTION_START, StartPocket(source, startTimeMs)).sendToTarget()
        return true
    }

    override fun start(startTimeMs: Long, sources: MediaSource): Boolean {
        return true
    }

    /**
     * Copies the set under the lock and calls listeners outside it. This way a callback can
     * register or unregister listeners without deadlocking or hitting a concurrent modification.
     */
    private inline fun notifyListener(crossinline function: (PlaybackController.OnPlaybackListener) -> Unit) {
        synchronized(playbackListeners) { playbackListeners.toList() }.forEach {
            function(it)
        }
    }

    override fun stop() {
        actionHandler.obtainMessage(ACTION_STOP).sendToTarget()
    }

    /**
     * Pending commands are dropped so RELEASE is the last message. quitSafely still delivers
     * messages that are already due, so handleRelease runs before the looper stops.
     */
    override fun release() {
        actionHandler.removeCallbacksAndMessages(null)
        actionHandler.obtainMessage(ACTION_RELEASE).sendToTarget()
        actionThread.quitSafely()
    }

    override fun getState(): Int {
        return currentState.get()
    }

    /**
     * Returns the clamped position right away; the seek itself happens later on actionThread.
     */
    override fun seekTo(position: Long): Long {
        val validPosition = getValidatedPosition(position)
        actionHandler.obtainMessage(ACTION_SEEK, validPosition).sendToTarget()

        return validPosition
    }

    /**
     * Clamps only from above. With a duration of 60000, a position of 90000 becomes 60000, while
     * negative values pass through unchanged. Before any media is loaded the duration is 0, so
     * every positive position becomes 0.
     */
    override fun getValidatedPosition(position: Long): Long {
        val duration = duration
        return if (position > duration) duration else position
    }

    override fun getPosition(): Long {
        return player.time
    }

    override fun getDuration(): Long {
        return media?.duration ?: 0L
    }

    /**
     * The same value is reported as the controller type in onTrackRestored and in errors built by
     * the event listener.
     */
    override fun getControllerType(): Int = 927
    override fun getAliasResId(): Int = R.string.vlc_alias

    /**
     * Views are attached again if they were detached, before the play command is queued.
     */
    override fun resume() {
        if (player.vlcVout.areViewsAttached().not()) {
            player.attachViews(playerLayout, null, true, false)
        }

        actionHandler.obtainMessage(ACTION_RESUME_PAUSE, true).sendToTarget()
    }

    override fun pause() {
        actionHandler.obtainMessage(ACTION_RESUME_PAUSE, false).sendToTarget()
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    override fun setAspectRatio(ratio: Ratio) {
        actionHandler.obtainMessage(ACTION_ASPECT_RATIO, ratio).sendToTarget()
    }

    override fun getAspectRatio(): Float {
        Timber.d(TAG, "getAspectRatio")
        return 0F
    }

    override fun getBufferedPosition(): Long {
        return player.time
    }

    /**
     * Each listed type overwrites result, so the return value reflects the last type handled. For
     * example, [452, 451] returns true whatever addSlave gave, and an empty list returns false. A
     * 452 entry with no subtitle uri leaves result as it was.
     */
    override fun restoreSource(source: Source?, vararg changedTrackTypes: Int): Boolean {
        Timber.d("restoreSource >> ${source}   ${changedTrackTypes}")

        var result: Boolean = false
        changedTrackTypes.forEach {
            when (it) {
                452 -> {
                    source?.subtitleInfo?.let {
                        it.uri?.let {
                            // Adds the external subtitle file and selects it at once, running on
                            // the calling thread rather than actionThread.
                            val isSelected = player.addSlave(IMedia.Slave.Type.Subtitle, it.path, true)
                            result = isSelected
                        }
                    }
                }

                451 -> {
                    result = true
                }

                else -> {
                    result = false
                }
            }
        }


        return result
    }

    override fun isPlayWhenReady(): Boolean {
        return isPlaying
    }

    override fun stopDebug() {
        TODO("Not yet implemented")
    }

    override fun getPlayerView(): View {
        return playerLayout
    }

    // 450: video, 451: audio, 452: text
    private fun getDescriptions(trackType: Int): Array<MediaPlayer.TrackDescription>? {
        return when (trackType) {
            450 -> player.videoTracks
            451 -> player.audioTracks
            452 -> player.spuTracks
            else -> null
        }
    }

    /**
     * Returns false when the id is empty or no current track of that type has this id. A
     * non-numeric id makes toInt throw.
     */
    override fun setTrack(track: Track): Boolean {
        val formatId = track.formatId

        if (formatId.isNullOrEmpty()) {
            return false
        }
        val vlcTrackId = formatId.toInt()
        getDescriptions(track.trackType)?.firstOrNull { it.id == vlcTrackId }?.let {
            // A subtitle choice is remembered with needToCalculated = false, so applyTrackIfNeeded
            // reuses this VLC id unchanged after the next start.
            if (track.trackType == 452) {
                expectedTrackPocket = TrackPocket(track, false)
            }
            actionHandler.obtainMessage(ACTION_SET_TRACK, track.trackType, vlcTrackId)
                .sendToTarget()
            return true
        } ?: return false
    }

    override fun isTrackReady(): Boolean {
        return media?.getTrack(1) != null
    }

    override fun isBlacklist(track: Track): Boolean {
        return false
    }

    /**
     * For subtitles, this returns true only when the player currently lists no subtitle tracks;
     * for every other type it returns false.
     */
    override fun isTrackOffSupported(trackType: Int): Boolean {
        return when (trackType) {
            452 -> {
                getTracks(trackType).isEmpty()
            }
            else -> {
                false
            }
        }
    }

    /**
     * Scales libVLC's input bitrate by 8000; for example, 0.5 gives 4000. Returns 0 when there is
     * no media or no stats.
     */
    override fun getBitrate(): Long {
        return media?.stats?.let {
            (it.inputBitrate * 8000).toLong()
        } ?: 0L
    }

    override fun setSpeed(speed: Float) {
        actionHandler.obtainMessage(ACTION_SET_SPEED, speed).sendToTarget()
    }

    // Delays are in microseconds, as for the exo controller; a positive delay shows the track later.
    override fun setSubtitleDelay(delay: Long) {
        player.setSpuDelay(delay)
    }

    override fun setAudioDelay(delay: Long) {
        player.setAudioDelay(delay)
    }

    override fun getSpeed(): Float {
        return player.rate
    }

    /**
     * Converts a player track description into a Track whose formatId is the VLC id as text and
     * whose name is the description's name. Returns null for a null description, which lets
     * getCurrentTrack pass in a missed lookup directly.
     */
    private fun makeTrackByDescription(
        trackType: Int,
        description: MediaPlayer.TrackDescription?
    ): Track? {
        if (description == null) {
            return null
        }
        Timber.d("makeTrack >> ${trackType}  ${description.id}  ${description.name}")

        return Track.Builder()
            .setUsage(1925)
            .setFormatId(description.id.toString())
            .setTrackType(trackType)
            .setName(description.name)
            .build()
    }

    /**
     * Like makeTrackByDescription, but built from a parsed media track, so the name is the
     * original codec rather than a display name.
     */
    private fun makeTrackByMedia(
        trackType: Int,
        track: IMedia.Track,
    ): Track {
        return Track.Builder()
            .setUsage(1925)
            .setFormatId(track.id.toString())
            .setTrackType(trackType)
            .setName(track.originalCodec)
            .build()
    }

    /**
     * Lists the player's current descriptions for the type; an unknown type or no descriptions
     * gives an empty list.
     */
    override fun getTracks(trackType: Int): MutableList<Track> {
        return ArrayList<Track>().apply {
            getDescriptions(trackType)?.forEach {
                makeTrackByDescription(trackType, it)?.let {
                    add(it)
                }
            }
        }
    }

    /**
     * Reads every track of the media, then returns the first whose type matches. Returns null with
     * no media or no match.
     */
    private fun findVlcTrackByTrackType(trackType: Int): IMedia.Track? {
        return media?.let { media ->
            (0 until media.trackCount)
                .map { index -> media.getTrack(index) }
                .firstOrNull {
                    when (trackType) {
                        450 -> it.type == IMedia.Track.Type.Video
                        451 -> it.type == IMedia.Track.Type.Audio
                        452 -> it.type == IMedia.Track.Type.Text
                        else -> false
                    }
                }
        }
    }

    /**
     * Returns the player's selected VLC id for the type, or -1 for an unknown type.
     */
    private fun getCurrentVlcTrackId(trackType: Int): Int {
        return when (trackType) {
            450 -> player.videoTrack
            451 -> player.audioTrack
            452 -> player.spuTrack
            else -> -1
        }
    }

    /**
     * Returns null only when the player has no descriptions and the media has no track of this
     * type.
     */
    override fun getCurrentTrack(trackType: Int): Track? {
        val possibleTrackInPlayer = getDescriptions(trackType)

        val vlcTrack = findVlcTrackByTrackType(trackType)

        val possibleTrackInVlcTrack: Track? = vlcTrack?.let {
            makeTrackByMedia(
                trackType = trackType,
                track = it,
            )
        }

        var candidator: Track? = null
        if (possibleTrackInPlayer.isNullOrEmpty() && vlcTrack == null) {
            return null
        }
        // The candidate is the description whose id equals the selected id. If none matches, for
        // example when nothing is selected, the candidate stays null.
        possibleTrackInPlayer?.let { descriptions ->
            val actualPlayingTrackId = getCurrentVlcTrackId(trackType)
            candidator = makeTrackByDescription(
                trackType = trackType,
                description = descriptions.firstOrNull { it.id == actualPlayingTrackId },
            )
        }

        // prefer the media track when it is the one currently selected by the player
        if (possibleTrackInVlcTrack?.formatId?.toIntOrNull() != null && getCurrentVlcTrackId(
                trackType = trackType
            ) == possibleTrackInVlcTrack.formatId.toInt()
        ) {
            // For example, if spuTrack is 3, the description with id 3 is "English" and the first
            // text media track also has id 3, the result is the media-based track, named by its
            // codec.
            candidator = possibleTrackInVlcTrack
        }

        return candidator

    }

    /**
     * A null track gives the localized unknown label, and a track without a name gives an empty
     * string.
     */
    override fun getTrackName(track: Track?): String {
        Timber.d("getTrackName >> ${track?.trackType}")
        if (track == null) {
            return context.getString(R.string.unknown)
        }

        return track.name ?: ""
    }

    override fun findTrackByIso639(trackType: Int, iso639: String?): Track {
        TODO("Not yet implemented")
    }

    override fun findTrackByDisplayName(trackType: Int, displayName: String?): Track {
        TODO("Not yet implemented")
    }

    override fun findTrackById(trackType: Int, id: String?): Track {
        TODO("Not yet implemented")
    }

    override fun getClosedCaption(): Track {
        TODO("Not yet implemented")
    }

    /**
     * Returns 0.0 when there is no current video track or its denominator is 0. Otherwise the
     * numerator divided by the denominator goes through parseFrameRateToStandard.
     */
    override fun getFrameRate(): Double {
        var frameRate = 0.0

        player.currentVideoTrack?.let { track ->
            if (track.frameRateDen != 0) {
                frameRate = parseFrameRateToStandard((track.frameRateNum / track.frameRateDen).toDouble())
            }
        }

        return frameRate
    }

    /**
     * Returns (0, 0) when no video track is current.
     */
    override fun getResolution(): Pair<Int, Int> {
        return player.currentVideoTrack?.let {
            Pair(it.width, it.height)
        } ?: Pair(0, 0)
    }

    /**
     * Applies only subtitle tracks with an all-digit formatId. For example, formatId "3" with
     * needToCalculated true selects VLC id 2, and "0" becomes -1, which is rejected. The id must
     * also appear in the player's current subtitle list. Returns the Track built from the matching
     * description, or null when nothing was applied.
     */
    private fun applyTrackIfNeeded(expectedTrackPocket: TrackPocket): Track? {
        val track = expectedTrackPocket.track ?: run {
            Clog.r(TAG, "** applyExpectedTrack not executed. cause by expected track is null **")
            return null
        }

        val trackType = track.trackType

        val isValidTrackType = (452 == trackType)
        if (isValidTrackType.not()) {
            Clog.r(TAG, "** applyExpectedTrack not executed. cause by expected track must be [TEXT] **")
            return null
        }

        val formatId = track.formatId

        val isAvailableId = TextUtils.isDigitsOnly(formatId)
        if (isAvailableId.not()) {
            Clog.r(TAG, "** applyExpectedTrack not executed. cause by expected track id must be digitOnly **")
            return null
        }

        var expectedTrackId = Integer.parseInt(formatId)
        if (expectedTrackPocket.needToCalculated) {
            expectedTrackId--
        }
        if (expectedTrackId < 0) {
            Clog.r(TAG, "** applyExpectedTrack not executed. cause by expected track id is invalid [$expectedTrackId] **")
            return null
        }

        val trackDescriptions = getDescriptions(trackType)
        val trackDescription = trackDescriptions?.firstOrNull { it.id == expectedTrackId }
        if (trackDescription == null) {
            Clog.r(TAG, "** applyExpectedTrack not executed. cause by expected track not contains in VLC Track list **")
            return null
        }

        // Called directly on the event callback thread instead of going through actionHandler.
        player.setSpuTrack(expectedTrackId)

        return makeTrackByDescription(trackType, trackDescription)
    }

    /**
     * Runs on actionThread. It replaces the media, starts playback and installs the listener that
     * drives every later state change for this source.
     */
    private fun handleStart(pocket: StartPocket) {
        Clog.d(TAG, "** handleStart source: $pocket **")

        val source = pocket.sources
        val startTimeMs = pocket.startTimeMs


        media = Media(libVlc, source.redirectUri)
        // Takes the text after the last dot of the last path segment; for example, "clip.mpg"
        // gives "mpg". A segment with no dot yields the whole segment, because lastIndexOf returns
        // -1. The list match is case sensitive, so "AVI" keeps hardware decoding.
        val ext = source.redirectUri.lastPathSegment?.let {
            it.substring(it.lastIndexOf(".") + 1)
        }
        ext?.let {
            if (NEED_SOFT_DECODER_EXT_LIST.contains(it)) {
                media?.setHWDecoderEnabled(false, false)
            }
        }

        // Once the Media is handed to the player it is released, and playback starts with the time
        // tracker reset.
        player.media = media
        media?.release()
        player.play()
        currentTimeMs = 0

        // Replaces the listener that start() cleared. Each start installs a new one that captures
        // its own source and startTimeMs.
        player.setEventListener { event ->
            if (event.type != MediaPlayer.Event.TimeChanged && event.type != MediaPlayer.Event.PositionChanged) {
                Timber.d("** VlcMediaEventChanged: event: ${parseMediaEventToString(event)} / startTimeMs: $startTimeMs ms / currentState: ${getState().parsePlaybackStateToString()} **")
            }

            when (event.type) {
                MediaPlayer.Event.TimeChanged -> {
                    if (currentTimeMs != event.timeChanged) {
                        // Fires only on the first change away from 0, which happens once per start
                        // unless time goes back to 0 and moves on again.
                        if (currentTimeMs == 0L) {
                            notifyListener {
                                it.onFrameRateLocked(getFrameRate())
                            }
                        }

                        currentTimeMs = event.timeChanged
                    }
                }

                MediaPlayer.Event.LengthChanged -> {
                    Timber.d("LengthChanged")

                    val duration = event.lengthChanged
                    notifyListener {
                        it.onDurationUpdated(duration)
                    }
                }

                MediaPlayer.Event.Buffering -> {
                    // while starting, partial buffering is not reported
                    if (getState() == 5 && event.buffering != 100f) {
                        return@setEventListener
                    }

                    if (event.buffering == 100f) {
                        notifyPlaybackState(3)
                    } else {
                        notifyPlaybackState(2)
                    }
                }

                MediaPlayer.Event.Vout -> {
                    // A count of 0 means no video output, so the video track is turned back on.
                    if (event.voutCount == 0) {
                        Timber.d("player video output not ready. request video track enable")
                        player.setVideoTrackEnabled(true)
                    } else {
                        if (latestVideoOutput != event.voutCount) {
                            notifyListener {
                                it.onFirstFrameRendered()
                            }
                        }
                    }

                    latestVideoOutput = event.voutCount
                }

                MediaPlayer.Event.Playing -> {
                    // Only the first Playing after a start runs this block, because it moves the
                    // state away from 5. Later Playing events only report onPlayingStatusChanged.
                    if (getState() == 5) {
                        if (startTimeMs != C.TIME_UNSET) {
                            // Goes through seekTo, so the start time is clamped to the duration
                            // and applied later on actionThread.
                            seekTo(startTimeMs)
                        }

                        val track = applyTrackIfNeeded(expectedTrackPocket)
                        if (track != null && isDirty.not()) {
                            isDirty = true
                            notifyListener {
                                it.onTrackRestored(927, track)
                            }
                        }

                        // The external subtitle is selected by default only when no expected
                        // subtitle track was applied just before.
                        source.subtitleInfo?.uri?.let {
                            val isDefault = track == null
                            player.addSlave(IMedia.Slave.Type.Subtitle, it.path, isDefault)
                        }

                        notifyPlaybackState(7)
                    }

                    notifyListener {
                        it.onPlayingStatusChanged(true)
                    }
                }

                MediaPlayer.Event.Paused -> {
                    Timber.d("Paused")
                    notifyListener {
                        it.onPlayingStatusChanged(false)
                    }
                }

                MediaPlayer.Event.Stopped -> {
                    Timber.d("Stopped")
                    latestVideoOutput = 0
                }

                else -> {
                    when (event.type) {
                        MediaPlayer.Event.MediaChanged -> {
                            Timber.d("MediaChanged")

                            latestVideoOutput = 0
                        }

                        // End of playback moves the state to 4 and resets the output count.
                        MediaPlayer.Event.EndReached -> {
                            Timber.d("EndReached")

                            latestVideoOutput = 0
                            notifyPlaybackState(4)
                        }

                        // Errors do not change currentState; they are reported only through
                        // onErrorOccurred.
                        MediaPlayer.Event.EncounteredError -> {
                            Timber.d("EncounteredError")

                            latestVideoOutput = 0
                            val error = PlaybackControllerException.Builder()
                                .setControllerType(927)
                                .serErrorReason(1924)
                                .build()

                            notifyListener {
                                it.onErrorOccurred(error)
                            }
                        }

                        MediaPlayer.Event.ESAdded -> {
                            Timber.d("EsAdded")
                        }

                        MediaPlayer.Event.ESSelected -> {
                            Timber.d("ESSelected")
                        }
                    }
                }
            }
        }
    }

    /**
     * The player was created from libVlc, so it is released first.
     */
    private fun handleRelease() {
        player.release()
        libVlc.release()
    }

    private fun handleStop() {
        player.stop()
    }

    private fun handleSeek(time: Long) {
        player.setTime(time)
    }

    private fun handleResumePause(play: Boolean) {
        if (play) {
            player.play()
        } else {
            player.pause()
        }
    }

    private fun handleVideoTrackEnabled(isEnabled: Boolean) {
        player.setVideoTrackEnabled(isEnabled)
    }


    /**
     * Both RATIO_16_9 and ORIGINAL map to the 16:9 surface. The scale is set on the UI thread,
     * which means context must be an Activity, or the cast throws.
     */
    private fun handleAspectRatio(ratio: Ratio) {
        Timber.d("** handleAspectRatio  vlc **  ")

        val scaleType: MediaPlayer.ScaleType
        when (ratio) {
            Ratio.RATIO_16_9 -> scaleType = MediaPlayer.ScaleType.SURFACE_16_9

            Ratio.FULL -> scaleType = MediaPlayer.ScaleType.SURFACE_FILL
            Ratio.ORIGINAL -> scaleType = MediaPlayer.ScaleType.SURFACE_16_9

            Ratio.RATIO_2_35_1 -> scaleType = MediaPlayer.ScaleType.SURFACE_235_1

            Ratio.RATIO_4_3 -> scaleType = MediaPlayer.ScaleType.SURFACE_4_3
        }

        (context as Activity).runOnUiThread {
            player.setVideoScale(scaleType)
        }
    }

    /**
     * Types other than 450, 451 and 452 are ignored.
     */
    private fun handleSetTrack(trackType: Int, formatId: Int) {
        when (trackType) {
            450 -> player.setVideoTrack(formatId)
            451 -> player.setAudioTrack(formatId)
            452 -> player.setSpuTrack(formatId)
        }
    }

    private fun handleSetSpeed(speed: Float) {
        player.setRate(speed)
    }

    /**
     * Swaps in the new state atomically and reports the old and new values, even when they are the
     * same.
     */
    private fun notifyPlaybackState(state: Int) {
        val oldState = currentState.getAndSet(state)
        notifyListener {
            it.onPlayerStateChanged(oldState, state)
        }
    }

    /**
     * Used only for the event log line in the listener set by handleStart.
     */
    private fun parseMediaEventToString(event: MediaPlayer.Event): String {
        return when (event.type) {
            MediaPlayer.Event.MediaChanged -> "Event.MediaChanged"
            MediaPlayer.Event.RecordChanged -> "Event.RecordChanged"

            MediaPlayer.Event.LengthChanged -> "Event.LengthChanged"
            MediaPlayer.Event.Vout -> "Event.Vout"
            MediaPlayer.Event.Opening -> "Event.Opening"
            MediaPlayer.Event.Buffering -> "Event.Buffering"
            MediaPlayer.Event.Playing -> "Event.Playing"
            MediaPlayer.Event.Paused -> "Event.Paused"
            MediaPlayer.Event.Stopped -> "Event.Stopped"
            MediaPlayer.Event.EndReached -> "Event.EndReached"
            MediaPlayer.Event.EncounteredError -> "Event.EncounteredError"
            MediaPlayer.Event.TimeChanged -> "Event.TimeChanged"
            MediaPlayer.Event.PositionChanged -> "Event.PositionChanged"
            MediaPlayer.Event.SeekableChanged -> "Event.SeekableChanged"
            MediaPlayer.Event.PausableChanged -> "Event.PausableChanged"
            MediaPlayer.Event.ESAdded -> "Event.ESAdded"
            MediaPlayer.Event.ESDeleted -> "Event.ESDeleted"
            MediaPlayer.Event.ESSelected -> "Event.ESSelected"
            else -> "Event.UNKNOWN"
        }
    }

    companion object {
        val TAG: String = VlcControllerImpl::class.java.simpleName

        /**
         * Message what codes for actionHandler. Each one maps to one handle method.
         */
        private const val ACTION_START = 924
        private const val ACTION_RELEASE = 925
        private const val ACTION_STOP = 926
        private const val ACTION_SEEK = 927
        private const val ACTION_RESUME_PAUSE = 928
        private const val ACTION_ASPECT_RATIO = 929
        private const val ACTION_SET_TRACK = 930
        private const val ACTION_VIDEO_TRACK_ENABLED = 931
        private const val ACTION_SET_SPEED = 932

        /**
         * Global settings key read once in the init block to decide whether digital audio output
         * is enabled.
         */
        private const val AUDIO_FORMAT_CONFIG_KEY = "encoded_surround_output"

        /**
         * Media whose URI extension exactly matches one of these lowercase values is decoded with
         * hardware decoding disabled.
         */
        private val NEED_SOFT_DECODER_EXT_LIST = listOf("avi", "mpg", "mpeg")
    }
}
