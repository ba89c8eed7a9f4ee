package tv.solvinia.mol3.cloudts

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import tv.solvinia.mol3.IDispatchKeyEvent
import tv.solvinia.mol3.afr.AfrActivity
import tv.solvinia.mol3.afr.AfrIcon
import tv.solvinia.mol3.afr.FrameRateGetter
import tv.solvinia.mol3.afr.IAfrFragment
import tv.solvinia.mol3.afr.IPlayerSurfaceFragment
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.dialog.DelayType
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.player.OptionButtonLayout
import tv.solvinia.mol3.player.PlayerFragment
import tv.solvinia.mol3.vod.player.controller.PlaybackController
import tv.solvinia.mol3.vod.player.controller.PlaybackControllerFactory
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException
import tv.solvinia.mol3.vod.ui.playback.PlaybackFragment
import tv.solvinia.mol3.vod.ui.playback.model.JumpInterval
import tv.solvinia.mol3.wrapper.WrapperServerOtt
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.mytvonline.exolib.util.NotifyConnector
import tv.solvinia.stream.R

/**
 * Player screen shared by the cloud timeshift fragments: one exo controller playing the media
 * source the subclass builds from playVodUrl, the seek bar ticker, the time conversions between
 * UTC, the device's local time and the server's time, and the key handling that drives rewind,
 * forward, play/pause and the programme change of the subclass.
 */
abstract class CloudTsBaseFragment(
    val serverId: Int,
    val channelEntity: LiveChannelEntity,
    val channelUid: Channel.Uid
) : PlayerFragment(), FrameRateGetter, IAfrFragment, IPlayerSurfaceFragment, IDispatchKeyEvent {

    companion object {
        private const val TAG = "CloudTsBaseFragment"
        private const val HOUR_MS = 60 * 60 * 1000L
        private const val SEEK_UPDATE_MS = 1000L
        private const val MAX_PLAY_RETRY = 3
    }

    /**
     * START: first play, UPDATE: a URL is playing, SEEK: a new position was asked for,
     * ERROR_RESTART: the player failed and the stream is started again.
     */
    enum class PlaylistState { NONE, START, UPDATE, SEEK, ERROR_RESTART }

    class EpgViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(tv.solvinia.mol3.real.R.id.playback_title)
        val dateView: TextView = view.findViewById(tv.solvinia.mol3.real.R.id.playback_desc)
        val timeView: TextView = view.findViewById(tv.solvinia.mol3.real.R.id.playback_desc_sub)
        val nowPlayingView: View = view.findViewById(tv.solvinia.mol3.real.R.id.playback_now_playing_container)
    }

    /**
     * The live channel of the uid, or one built from the database row when the live list does
     * not hold it.
     */
    val channel: Channel by lazy {
        LiveMgr.get().getChannel(channelUid) ?: StkChannel(
            OttChannel.Template(channelUid, channelEntity.name, 0, 0, false, channelEntity.isAdult, true, ""),
            true,
            false
        )
    }

    /** IO scope for EPG building and playlist downloads; cancelled in onDestroy. */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    var playbackController: PlaybackController? = null
        private set
    var playbackState = CloudTsPlaybackState.IDLE
    var lastPlaylistState = PlaylistState.NONE

    var currentEpg: EpgEntity? = null
    var epgAllList: List<EpgEntity> = listOf()
    var selectedEpgIndex = -1
    var nowPlayingEpgIndex = -1

    /** Position and length shown on the seek bar, in ms. */
    var playPosition = 0L
    var playDuration = 0L
    var pastPlayTime = 0L

    var playVodUrl = ""
    var vodUrlPrefix = ""

    /** Whole hours between UTC and the device's zone, and between UTC and the server's clock. */
    val localeUtcOffsetHour: Int = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / HOUR_MS.toInt()
    var serverUtcOffsetHour = 0
        private set

    val epgDateFormat = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    val epgListItemTimeFormat = SimpleDateFormat("HH:mm", Locale.US)

    val noInfoStr: String
        get() = getString(R.string.no_information)

    val exoUserAgent: String
        get() = LiveMgr.get().getServer(serverId)?.getUserAgentPlay() ?: WrapperServerOtt.getDefaultPlayUserAgent()

    /** Hands the next URL the seamless data source switched to, or extractor news, to the log. */
    protected val notifyConnector = NotifyConnector<Any> { Clog.r(TAG, "notify:$it") }

    /** UTC now less the margin the server needs before a recorded minute can be served. */
    val now: Long
        get() = System.currentTimeMillis() - nowMarginTimeMs()

    val localeNow: Long
        get() = getLocaleTimeMs(now)

    private var playRetryCount = 0
    private val seekHandler = Handler(Looper.getMainLooper())
    private val seekRunnable = object : Runnable {
        override fun run() {
            updateSeek()
            seekHandler.postDelayed(this, SEEK_UPDATE_MS)
        }
    }

    abstract fun nowMarginTimeMs(): Long
    abstract fun buildMediaSource(url: String): MediaSource
    abstract fun setupEpgUI(epg: EpgEntity?)
    abstract fun updateSeek()
    abstract fun rewind()
    abstract fun forward()
    abstract fun togglePlayPause()

    /** Each returns 0 when the programme changed; other values say why nothing was done. */
    abstract fun prevEpgVod(): Int
    abstract fun nextEpgVod(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? CloudTsActivity)?.hideLoading()
        enablePlaybackInfo(true)
        showLoading()
        initPlayer()
    }

    override fun onDestroy() {
        stopSeekBar()
        playbackController?.release()
        playbackController = null
        scope.cancel()
        super.onDestroy()
    }

    open fun initPlayer() {
        val controller = PlaybackControllerFactory()
            .setType(926)
            .setContext(requireActivity())
            .setUserAgent(exoUserAgent)
            .create()
        controller.registerListener(playbackListener)
        playViewContainer.removeAllViews()
        playViewContainer.addView(controller.playerView)
        playbackController = controller
    }

    /** Plays playVodUrl from positionMs, building the controller first if there is none. */
    open fun playVideo(positionMs: Long) {
        if (playbackController == null) initPlayer()
        Clog.r(TAG, "playVideo position:$positionMs, url:$playVodUrl")
        playbackState = CloudTsPlaybackState.BUFFERING
        playbackController?.start(positionMs, buildMediaSource(playVodUrl))
    }

    fun stopVideo() {
        playbackController?.stop()
        playbackState = CloudTsPlaybackState.IDLE
    }

    fun play() {
        playbackController?.resume()
        playbackState = CloudTsPlaybackState.PLAYING
        showPlayImage(false)
        startSeekBar()
    }

    fun pause() {
        playbackController?.pause()
        playbackState = CloudTsPlaybackState.PAUSED
        showPlayImage(true)
        stopSeekBar()
    }

    fun startSeekBar() {
        seekHandler.removeCallbacks(seekRunnable)
        seekHandler.post(seekRunnable)
    }

    fun stopSeekBar() {
        seekHandler.removeCallbacks(seekRunnable)
    }

    /** True once the player has shown the stream and is not loading a new one. */
    fun isReadyState(): Boolean =
        playbackState == CloudTsPlaybackState.PLAYING || playbackState == CloudTsPlaybackState.PAUSED

    open fun playReady(playerError: Int, color: Int) {
        Clog.r(TAG, "playReady playerError:$playerError, color:$color")
        playRetryCount = 0
        playbackState = CloudTsPlaybackState.PLAYING
        hideLoading()
        startSeekBar()
    }

    /** Starts the same stream again where the player stopped; past MAX_PLAY_RETRY it gives up. */
    open fun playError(e: PlaybackControllerException) {
        Clog.e(TAG, "playError e:$e, retry:$playRetryCount")
        if (++playRetryCount > MAX_PLAY_RETRY) {
            showVideoError()
            return
        }
        val position = playbackController?.position ?: 0L
        stopSeekBar()
        stopVideo()
        showLoading()
        playVideo(if (position > 0) position else 0L)
    }

    /** Closes the screen back to live. False when it is already gone or closing. */
    open fun gotoLive(): Boolean {
        val act = activity ?: return false
        if (act.isFinishing) return false
        Clog.r(TAG, "gotoLive")
        stopSeekBar()
        stopVideo()
        act.finish()
        return true
    }

    fun serverError() = errorAndExit(getString(R.string.timeshift_error) + " - Server")

    fun epgError(msg: String) = errorAndExit(msg)

    open fun showVideoError() = errorAndExit(getString(R.string.timeshift_error))

    private fun errorAndExit(msg: String) {
        Clog.e(TAG, "error:$msg")
        activity?.runOnUiThread {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            gotoLive()
        }
    }

    fun showLoading() {
        activity?.runOnUiThread { loadingView.visibility = View.VISIBLE }
    }

    fun hideLoading() {
        activity?.runOnUiThread { loadingView.visibility = View.GONE }
    }

    /** Drops the locked frame rate so the next stream's rate is applied when it is ready. */
    fun initAfr() {
        (activity as? AfrActivity)?.stopAfr()
    }

    fun showDialog(dialog: BaseDialog, tag: String) {
        dialog.show(parentFragmentManager, tag)
        this.dialog = dialog
    }

    fun hideDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /* time */

    fun getLocaleTimeMs(utcTimeMs: Long): Long = utcTimeMs + localeUtcOffsetHour * HOUR_MS

    fun changeLocaleTimeToUtc(localeTimeMs: Long): Long = localeTimeMs - localeUtcOffsetHour * HOUR_MS

    fun getServerTimeMs(utcTimeMs: Long): Long = utcTimeMs + serverUtcOffsetHour * HOUR_MS

    /**
     * serverTimeMs is a server wall-clock time read as UTC, utcTimeMs the same instant in UTC.
     * Both are cut to the hour, so a server hour file name against now gives the exact offset.
     */
    fun buildServerUtcOffsetHour(serverTimeMs: Long, utcTimeMs: Long) {
        serverUtcOffsetHour = (Math.floorDiv(serverTimeMs, HOUR_MS) - Math.floorDiv(utcTimeMs, HOUR_MS)).toInt()
        Clog.r(TAG, "buildServerUtcOffsetHour server:$serverTimeMs, utc:$utcTimeMs, offset:$serverUtcOffsetHour")
    }

    /** Cuts the seconds off: 90,500 ms gives 60,000. */
    fun removeSec(timeMs: Long): Long = timeMs - timeMs % 60000L

    fun getDuration(epg: EpgEntity): Long = epg.endTimeMs - epg.startTimeMs

    /** The jump interval chosen in the options; Auto jumps one minute. */
    fun getSeekInterval(): Long {
        val interval = JumpInterval.findJumpIntervalById(PrefMgr.cloudTsInterval).interval
        return if (interval > 0) interval else JumpInterval.Min1.interval
    }

    /* keys */

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.action != KeyEvent.ACTION_DOWN) return false
        val shown = isPlayerUiShown
        when (event.keyCode) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> togglePlayPause()
            KeyEvent.KEYCODE_MEDIA_PLAY -> if (playbackState == CloudTsPlaybackState.PAUSED) play()
            KeyEvent.KEYCODE_MEDIA_PAUSE -> if (playbackState == CloudTsPlaybackState.PLAYING) pause()
            KeyEvent.KEYCODE_MEDIA_REWIND -> rewind()
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> forward()
            KeyEvent.KEYCODE_MEDIA_NEXT -> nextEpgVod()
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> prevEpgVod()
            KeyEvent.KEYCODE_MEDIA_STOP -> return true.also { gotoLive() }
            KeyEvent.KEYCODE_BACK -> return true.also {
                if (shown) hidePlayerUi(true) else showExitDialog(R.string.exit_message) { gotoLive() }
            }
            KeyEvent.KEYCODE_DPAD_LEFT -> if (shown) return false.also { reserveHidePlayerUi() } else rewind()
            KeyEvent.KEYCODE_DPAD_RIGHT -> if (shown) return false.also { reserveHidePlayerUi() } else forward()
            KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_ENTER ->
                if (shown) return false.also { reserveHidePlayerUi() }
            else -> return false
        }
        if (!shown) showPlayerUi()
        return true
    }

    /* PlayerFragment */

    override fun getDelay(type: DelayType): Long = 0L
    override fun onDelayChanged(type: DelayType, delay: Long) {}
    override fun onSeekNext() = forward()
    override fun onSeekPrev() = rewind()
    override fun onSeekBarClick() = togglePlayPause()
    override fun onTitleButtonClick() {}

    override fun getOptionButtonEnableData() =
        OptionButtonLayout.ButtonEnableData(false, false, false, false, false, true, false)

    override fun getOptionDialogItems(option: OptionButtonLayout.Option): List<ListDialogItem> {
        if (option != OptionButtonLayout.Option.JUMP_INTERVAL) return emptyList()
        val values = JumpInterval.cloudTsValues()
        val selected = values.indexOfFirst { it.id == PrefMgr.cloudTsInterval }
        return PlaybackFragment.parseItemsToListDialogItemsJumpInterval(requireContext(), values, maxOf(selected, 0))
    }

    override fun onOptionDialogItemClick(option: OptionButtonLayout.Option, item: ListDialogItem): Boolean {
        val interval = item.data as? JumpInterval ?: return false
        PrefMgr.cloudTsInterval = interval.id
        return true
    }

    /* AFR */

    override fun getFrameRate(): Double = playbackController?.frameRate ?: 0.0

    override fun getAfrIcon(): AfrIcon = playbackInfoLayout.afrIconView

    /** The controller is always the exo one (type 926), whose view is a StyledPlayerView. */
    override val surface: Surface
        get() = ((playbackController!!.playerView as StyledPlayerView).videoSurfaceView as SurfaceView).holder.surface

    private val playbackListener = object : PlaybackController.AbstractPlaybackListener() {
        override fun onPlayerStateChanged(prevState: Int, newState: Int) {
            Clog.r(TAG, "onPlayerStateChanged $prevState -> $newState")
            if (newState == 2) playbackState = CloudTsPlaybackState.BUFFERING
        }

        override fun onPlayingStatusChanged(isPlaying: Boolean) {
            if (isPlaying && playbackState != CloudTsPlaybackState.PAUSED) playbackState = CloudTsPlaybackState.PLAYING
        }

        override fun onDurationUpdated(duration: Long) {}

        override fun onFirstFrameRendered() {
            activity?.runOnUiThread { playReady(0, 0) }
        }

        override fun onErrorOccurred(e: PlaybackControllerException) {
            activity?.runOnUiThread { playError(e) }
        }

        override fun onFrameRateLocked(frameRate: Double) {
            (activity as? AfrActivity)?.startAfr()
        }

        override fun onAudioTrackRestricted(trackId: String?) {}
    }
}
