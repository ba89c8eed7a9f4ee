/*
 * Runs the video playback screen by linking a PlaybackViewModel to the player UI, a paged media
 * queue list, option dialogs and remote-control keys. onCreateView attaches the MediaQueueAdapter
 * to contentListView and starts collectors tied to the view lifecycle for the view model's flows
 * and the adapter's page and load-state updates. Key presses enter through onKeyEvent. It may only
 * reveal the player UI, or it hands the key to a per-key handler. Moving to the next or previous
 * item, and handling end and error, all read the adapter's snapshot, find the current playback by
 * equality and play a neighbour through viewModel.play. Only one dialog is held in the shared
 * dialog field at a time, because showDialog dismisses the old one first.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Surface
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.annotation.MainThread
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.exoplayer2.ui.StyledPlayerView
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import timber.log.Timber
import tv.solvinia.mol3.afr.AfrActivity
import tv.solvinia.mol3.afr.AfrIcon
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.dialog.CommonDialog
import tv.solvinia.mol3.common.dialog.DelayType
import tv.solvinia.mol3.common.dialog.TrackRestrictedDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.model.Ratio
import tv.solvinia.mol3.player.InfoDialog
import tv.solvinia.mol3.player.OptionButtonLayout
import tv.solvinia.mol3.player.PlayerFragment
import tv.solvinia.mol3.vod.core.fragment.FlexibleBrowseChild
import tv.solvinia.mol3.vod.core.launchWithRepeatOnLifecycle
import tv.solvinia.mol3.vod.core.navigateUpOrFinish
import tv.solvinia.mol3.vod.dialogwrapper.checkbox.ResumePlaybackDialogWrapper
import tv.solvinia.mol3.vod.dialogwrapper.error.PlaybackErrorDialogWrapper
import tv.solvinia.mol3.vod.dialogwrapper.error.PlaylistErrorDialogWrapper
import tv.solvinia.mol3.vod.dialogwrapper.other.NextPlaybackDialogWrapper
import tv.solvinia.mol3.vod.player.model.Track
import tv.solvinia.mol3.vod.ui.afr.StreamAfrSupport
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener
import tv.solvinia.mol3.vod.ui.playback.mediaqueue.MediaQueueAdapter
import tv.solvinia.mol3.vod.ui.playback.model.Configuration
import tv.solvinia.mol3.vod.ui.playback.model.JumpInterval
import tv.solvinia.stream.R
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.model.Playback

/**
 * Implements FlexibleBrowseChild for the queue list and StreamAfrSupport, for which it supplies
 * the AFR icon view, the current frame rate and the video surface.
 */
@AndroidEntryPoint
class PlaybackFragment : Hilt_PlaybackFragment(), FlexibleBrowseChild, StreamAfrSupport {

    /**
     * Scoped to this fragment by viewModels(), so it lives as long as the fragment does, not just
     * its view.
     */
    internal val viewModel: PlaybackViewModel by viewModels()

    /**
     * A click on a queue item wraps that playback and passes it to viewModel.play, which is the
     * same path that handleNext and handlePrevious use.
     */
    internal val mediaQueueAdapter = MediaQueueAdapter { viewModel.play.invoke(PlaybackViewModel.PlaybackWrapper(it)) }

    /**
     * getInfoDialogData reads its payload to build the secondary title. It starts as a default
     * UiState.
     */
    internal var prevState: PlaybackViewModel.UiState = PlaybackViewModel.UiState()

    companion object {

        // The value must parse as an Int, so a non-numeric string makes toInt throw
        // NumberFormatException. Values above 999 are divided by 1000 and shown with one decimal,
        // so "4500" becomes "4.5" and "999" stays "999". String.format uses the default locale, so
        // the decimal mark can be a comma.
        fun castBitrate(bitrate: String): String {
            val value: Int = bitrate.toInt()
            return if (value > 999) {
                String.format("%.1f", (value / 1000.0F))
            } else {
                value.toString()
            }
        }

        // Uses the same 999 threshold as castBitrate so that the number and the unit agree: "1000"
        // gives Mbps and "999" gives Kbps.
        fun getBitrateUnit(bitrate: String): String {
            return if (bitrate.toInt() > 999) {
                "Mbps"
            } else {
                "Kbps"
            }
        }

        // Makes eight entries from 25 to 200 in steps of 25. Each id is the percent value and each
        // data is the multiplier as a Float, from 0.25 to 2.0.
        fun parseItemsToListDialogItemsSpeed(resources: Resources, currentSpeed: Float): ArrayList<ListDialogItem> {
            return ArrayList<ListDialogItem>().also { list ->
                for (speed in 25..200 step 25) {
                    // For example, 75 becomes 0.75F. The selection check compares floats exactly,
                    // so a currentSpeed that is not one of these eight values leaves nothing
                    // selected.
                    val speedKey = (speed.toFloat() / 100)
                    // The label is the multiplier followed by "x". Only the 1.0 entry also gets
                    // the R.string.normal text in parentheses.
                    list.add(ListDialogItem(speed, "${speedKey}${if (speedKey == 1.0F) "x(${resources.getString(R.string.normal)})" else "x"}", speedKey).also {
                        if (speedKey == currentSpeed) {
                            it.isSelected = true
                        }
                    })
                }
            }
        }

        // Each entry uses its list index as id and the Track as data. A selectedIndex outside the
        // indices, such as the items.size that populateTrack can return, marks no entry.
        fun parseItemsToListDialogItemsTrack(tracks: List<Track>, selectedIndex: Int): ArrayList<ListDialogItem> {
            return ArrayList<ListDialogItem>().also { list ->
                for (index: Int in tracks.indices) {
                    val item = tracks[index]
                    list.add(ListDialogItem(index, item.name, item).also {
                        if (index == selectedIndex) {
                            it.isSelected = true
                        }
                    })
                }
            }
        }

        // Labels come from each Ratio's displayNameId string resource. The entry whose list index
        // equals selectedIndex is marked.
        fun parseItemsToListDialogItemsRatio(context: Context, items: List<Ratio>, selectedIndex: Int): ArrayList<ListDialogItem> {
            return ArrayList<ListDialogItem>().also { list ->
                for (index in items.indices) {
                    list.add(ListDialogItem(index, context.getString(items[index].displayNameId), items[index]).also {
                        if (index == selectedIndex) {
                            it.isSelected = true
                        }
                    })
                }
            }
        }

        // The entry whose list index equals selectedIndex is marked as selected. The label depends
        // on the item's id, and interval is read in milliseconds.
        fun parseItemsToListDialogItemsJumpInterval(context: Context, items: List<JumpInterval>, selectedIndex: Int): ArrayList<ListDialogItem> {
            val auto = context.getString(R.string.auto)
            val sec = context.getString(R.string.sec)
            val min = context.getString(R.string.min)
            return ArrayList<ListDialogItem>().also { list ->
                for (index in items.indices) {
                    val item = items[index]
                    val label = when (item.id) {
                        JumpInterval.Auto.id -> auto
                        // For example, an interval of 30000 divided by 1000 gives "30" followed by
                        // the R.string.sec text.
                        JumpInterval.Sec30.id, JumpInterval.Sec10.id -> "${item.interval / 1000} $sec"
                        // For example, an interval of 180000 divided by 60000 gives "3" followed
                        // by the R.string.min text.
                        JumpInterval.Min1.id, JumpInterval.Min3.id,
                        JumpInterval.Min5.id, JumpInterval.Min10.id,
                        -> "${item.interval / (60 * 1000)} $min"
                        else -> ""
                    }
                    // Any id not listed above gets an empty label, but it is still added.
                    list.add(ListDialogItem(index, label, items[index]).also {
                        if (index == selectedIndex) {
                            it.isSelected = true
                        }
                    })
                }
            }
        }
    }

    /**
     * The listener is registered only while the flow is being collected. awaitClose removes it
     * when collection is cancelled, so each restart of the repeating collector adds a fresh
     * listener and stops no listener from leaking. The listener receives this producer scope so
     * that it can emit into the flow.
     */
    private val onetimePagesUpdatedCallbackFlow: Flow<Unit> = callbackFlow {
        val listener = onetimePagesUpdatedListener(this)
        mediaQueueAdapter.addOnPagesUpdatedListener(listener)
        awaitClose {
            mediaQueueAdapter.removeOnPagesUpdatedListener(listener)
        }
    }

    /**
     * The view model gets the activity here, before any view or collector exists.
     */
    @MainThread
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.onCreate(requireActivity())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflation happens in the base class. contentListView and the other views used below are
        // only reachable after this call.
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // The initial keep-screen-on flag follows isPlayWhenReady. onStart later forces it on.
        setKeepScreenOn(viewModel.isPlayWhenReady)
        contentListView.adapter = mediaQueueAdapter
        // Every subscription uses viewLifecycleOwner, so its collection stops when the view is
        // destroyed and restarts with the lifecycle.
        subscriptMediaQueue()
        subscriptAfrState()
        subscriptAudioCodecRestricted()
        subscriptControllerState()
        subscriptUiState()
        subscriptTrackRestored()

        // The playback info section is enabled only when the stream type derived from
        // viewModel.key is Catchup.
        this.enablePlaybackInfo(StreamType.from(viewModel.key) == StreamType.Catchup)

        // When the event is 924, the speed is shown as it is. Any other event shows it negated, so
        // 1.5 is shown as -1.5.
        viewModel.onSpeedChange = { event: Int, speed: Float -> showFloatingUiSpeed(if (event == 924) speed else -speed) }

        return view
    }

    override fun onStart() {
        super.onStart()
        viewModel.onStart()
        setKeepScreenOn(true)
        // This cast is not safe, so the host activity must be an AfrActivity or a
        // ClassCastException is thrown.
        playbackInfoLayout.updateTitleViewMaxWidth((requireActivity() as AfrActivity).isAfrSettingsEnabled())
        showPlayerUi()
    }

    /**
     * The UI is hidden before the view model stops. The flag is cleared, and AFR is stopped only
     * when the host is an AfrActivity.
     */
    override fun onStop() {
        super.onStop()
        hidePlayerUi(false)
        viewModel.onStop()
        setKeepScreenOn(false)
        (requireActivity() as? AfrActivity)?.stopAfr()
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.onDestroy()
    }

    override fun onTitleButtonClick() {
        hidePlayerUi()
        showExitDialog()
    }

    override fun onSeekBarClick() {
        togglePlayPause()
    }

    /**
     * Does nothing while the UI state has no payload.
     */
    override fun initContentListPosition() {
        viewModel.uiState.value.payload?.run { updateMediaQueuePosition(this.playback) }
    }

    /**
     * Reads the shared autoNextTriggered flag and clears it at once, so it affects only this one
     * end event. When a next item exists, the up-next dialog is shown only if isUpNextAsked is set
     * and the end was not auto-triggered. Otherwise the next item plays straight away. With no
     * next item, the screen is left.
     */
    internal fun handleEnded(playback: Playback) {
        val findNext = findNextPlayback(playback)
        val autoNext = PlaybackViewModel.autoNextTriggered
        PlaybackViewModel.autoNextTriggered = false

        if (findNext != null) {
            if (viewModel.isUpNextAsked && !autoNext) {
                showNextPlayDialog(findNext)
            } else {
                handleNext()
            }
        } else {
            findNavController().navigateUpOrFinish(requireActivity())
        }
    }

    /**
     * When a following queue item exists, the playlist error dialog is shown, which can skip to
     * it. Otherwise the one-button error dialog is shown.
     */
    internal fun handleError(playback: Playback) {
        if (findNextPlayback(playback) != null) {
            showMediaQueueErrorDialog()
        } else {
            showErrorDialog()
        }
    }

    /**
     * Finds the current playback with equals. For a three-item snapshot where the playback is at
     * index 2, the test 3 < 3 fails and null is returned. A playback that is not in the snapshot
     * also gives null.
     */
    private fun findNextPlayback(playback: Playback): Playback? {
        val list = mediaQueueAdapter.snapshot()
        return when (val index = list.indexOf(playback)) {
            -1 -> null
            else -> {
                if (index + 1 < list.size) list[index + 1] else null
            }
        }
    }

    internal fun updateMediaQueuePosition(playback: Playback) {
        // The adapter works out the new position. The list selection is reassigned only when it
        // differs, which avoids a redundant selection change.
        val position: Int = mediaQueueAdapter.onPlaybackChanged(playback)

        if (position != contentListView.selectedPosition) {
            contentListView.selectedPosition = position
        }
    }

    /**
     * Each option button is enabled only when the view model's configuration has the matching
     * option.
     */
    override fun getOptionButtonEnableData(): OptionButtonLayout.ButtonEnableData {
            val config = viewModel.configuration
            return OptionButtonLayout.ButtonEnableData(
                audioTrack = config.hasOption(Configuration.Options.AudioTrack),
                subtitleTrack = config.hasOption(Configuration.Options.Subtitle),
                synchronization = config.hasOption(Configuration.Options.Delay),
                speed = config.hasOption(Configuration.Options.Speed),
                ratio = config.hasOption(Configuration.Options.AspectRatio),
                jumpInterval = config.hasOption(Configuration.Options.JumpInterval),
                info = config.hasOption(Configuration.Options.Info),
            )
        }

    /**
     * Only these five options are handled. Any other option throws IllegalArgumentException, so
     * callers must ask only for these.
     */
    override fun getOptionDialogItems(option: OptionButtonLayout.Option): List<ListDialogItem> = when (option) {
        OptionButtonLayout.Option.SPEED -> {
            parseItemsToListDialogItemsSpeed(resources, viewModel.speed)
        }
        OptionButtonLayout.Option.AUDIO_TRACK -> {
            // The values 451 and 452 are passed unchanged as track types to getTrackItems and,
            // through it, to the view model. selectTrack uses the same values.
            getTrackItems(451)
        }
        OptionButtonLayout.Option.SUBTITLE_TRACK -> {
            getTrackItems(452)
        }
        OptionButtonLayout.Option.RATIO -> {
            // The entries follow the declaration order of Ratio.values(). The selection is the
            // position reported by the current aspect ratio.
            parseItemsToListDialogItemsRatio(requireContext(), Ratio.values().asList(), viewModel.aspectRatio.getPosition())
        }
        OptionButtonLayout.Option.JUMP_INTERVAL -> {
            // The current interval's id is what gets compared with each entry's list index.
            parseItemsToListDialogItemsJumpInterval(requireContext(), JumpInterval.values(), viewModel.jumpInterval.id)
        }
        else -> throw IllegalArgumentException("unexpected option: $option")
    }

    /**
     * No toast is shown for a track with usage 1926 or for a blacklisted track. Every other item
     * defers to the base class.
     */
    @CallSuper
    override fun isToastNeeded(item: ListDialogItem): Boolean {
        when (val data = item.data) {
            is Track -> {
                when {
                    data.usage == 1926 -> {
                        return false
                    }
                    viewModel.isBlacklist(data) -> {
                        return false
                    }
                }
            }
        }
        return super.isToastNeeded(item)
    }

    /**
     * RATIO shows its own toast and returns false. Every other handled option returns true, and an
     * unsupported option throws.
     */
    override fun onOptionDialogItemClick(option: OptionButtonLayout.Option, item: ListDialogItem): Boolean {
        when (option) {
            OptionButtonLayout.Option.SPEED -> {
                // These casts rely on the data types set by the parseItemsToListDialogItems
                // functions above.
                viewModel.speed = item.data as Float
            }
            OptionButtonLayout.Option.AUDIO_TRACK -> {
                selectTrack(451, (item.data as Track))
            }
            OptionButtonLayout.Option.SUBTITLE_TRACK -> {
                selectTrack(452, (item.data as Track))
            }
            OptionButtonLayout.Option.RATIO -> {
                viewModel.aspectRatio = item.data as Ratio
                (item.data as Ratio).showToast(requireContext())
                return false
            }
            OptionButtonLayout.Option.JUMP_INTERVAL -> {
                viewModel.jumpInterval = item.data as JumpInterval
            }
            else -> throw IllegalArgumentException("this option does not supported: $option / ${item.title}")
        }
        return true
    }

    override fun onSeekPrev() {
        viewModel.onRewind()
    }

    override fun onSeekNext() {
        viewModel.onForward()
    }

    /**
     * Only AUDIO and Subtitle delays are stored. Any other type is ignored.
     */
    override fun onDelayChanged(type: DelayType, delay: Long) {
        when (type) {
            DelayType.AUDIO -> {
                viewModel.audioDelay = delay
            }
            DelayType.Subtitle -> {
                viewModel.subtitleDelay = delay
            }
            else -> Unit
        }
    }

    /**
     * Any type other than AUDIO reads the subtitle delay.
     */
    override fun getDelay(delayType: DelayType): Long {
        return when (delayType) {
            DelayType.AUDIO -> viewModel.audioDelay
            else -> viewModel.subtitleDelay
        }
    }

    /**
     * Gathers the poster, titles, track names, frame rate, resolution and bitrate from the view
     * model into one InfoDialogData. It arranges them into the primary, secondary and third text
     * lines.
     */
    override fun getInfoDialogData(): InfoDialog.InfoDialogData {
        val currentPoster = viewModel.currentPoster
        val currentTitle = viewModel.currentTitle
        val currentSubtitle = viewModel.currentSecondarySummary
        val currentDescription = viewModel.currentDescription
        // Track types 451 and 450 are looked up, and their names are inferred for the info line.
        val audioName = viewModel.inferTrackName(viewModel.getTrackByType(451))
        val videoTrackName = viewModel.inferTrackName(viewModel.getTrackByType(450))
        val frameRate = viewModel.frameRate.toString()
        val resolution = getResolutionToString(viewModel.resolution)
        val bitrate = viewModel.bitrate.toString()

        val aliasName = resources.getString(viewModel.controllerAliasResId)

        val secondLineBuilder = StringBuilder()
        val payload = prevState.payload

        // A non-empty secondary summary takes priority. Otherwise, when the stored payload has a
        // media queue, the built secondary title is used. Either choice ends with a newline.
        when {
            !TextUtils.isEmpty(currentSubtitle) -> {
                secondLineBuilder.append(currentSubtitle)
                secondLineBuilder.append("\n")
            }
            payload != null && payload.playback.hasMediaQueue() -> {
                secondLineBuilder.append(buildSecondaryTitle(payload))
                secondLineBuilder.append("\n")
            }
        }

        // When the second line already has text, an extra newline goes before the description,
        // which leaves a blank line between them.
        if (!TextUtils.isEmpty(currentDescription)) {
            if (!TextUtils.isEmpty(secondLineBuilder.toString())) {
                secondLineBuilder.append("\n")
            }
            secondLineBuilder.append(currentDescription)
        }

        // For example, resolution (1920, 1080), frame rate 25.0, a video name and an audio name
        // produce "1920*1080 25.0fps video/audio".
        val liveInfoBuilder = StringBuilder().apply {
            if (!TextUtils.isEmpty(resolution)) {
                append(resolution)
                append(" ")
            }
            if (!TextUtils.isEmpty(frameRate)) {
                append(frameRate)
                append("fps ")
            }
            if (!TextUtils.isEmpty(videoTrackName)) {
                append(videoTrackName)
            }
            if (!TextUtils.isEmpty(audioName)) {
                append("/")
                append(audioName)
            }
        }

        val streamType = StreamType.from(viewModel.key)

        val isChannel = streamType == StreamType.Catchup || streamType == StreamType.Recording
        val isRecording = streamType == StreamType.Recording

        // Every type except Recording gets a bitrate line. For example, "4500" becomes the bitrate
        // label followed by ": 4.5Mbps".
        if (!isRecording) {
            liveInfoBuilder.append("\n")
            if (!TextUtils.isEmpty(bitrate)) {
                liveInfoBuilder.append(getString(R.string.bitrate)).append(": ").append(castBitrate(bitrate)).append(getBitrateUnit(bitrate))
            }
        }

        // Catchup and Recording use the image as a backdrop, and all other types use it as a
        // poster.
        val posterUri = if (isChannel) null else currentPoster.uri

        val backdropUri = if (isChannel) currentPoster.uri else null

        // An Unknown stream type throws, so the info dialog needs a known type derived from
        // viewModel.key.
        val liveIcon: Int = when (streamType) {
            StreamType.Live -> tv.solvinia.mol3.real.R.drawable.selector_ic_live_tv
            StreamType.Catchup -> tv.solvinia.mol3.real.R.drawable.selector_ic_live_tv
            StreamType.Movie -> tv.solvinia.mol3.real.R.drawable.ic_vod
            StreamType.Tv -> tv.solvinia.mol3.real.R.drawable.ic_tv_series
            StreamType.Recording -> tv.solvinia.mol3.real.R.drawable.ic_vod
            StreamType.Unknown -> throw IllegalArgumentException()
        }

        val primaryText = liveInfoBuilder.toString()
        val secondaryText = secondLineBuilder.toString()
        // The controller alias text is shown for every type except Recording.
        val thirdText = if (!isRecording) aliasName else ""

        val posterScaleType = currentPoster.orientation.scaleType

        return InfoDialog.InfoDialogData(posterUri, backdropUri, liveIcon, currentTitle, secondaryText, primaryText, thirdText, posterScaleType)
    }

    /**
     * collectLatest cancels the collector's work for a value when a newer value arrives.
     */
    private fun subscriptControllerState() = viewLifecycleOwner.launchWithRepeatOnLifecycle {
        viewModel.controller.collectLatest(controllerStateCollector())
    }

    private fun subscriptTrackRestored() = viewLifecycleOwner.launchWithRepeatOnLifecycle {
        viewModel.trackRestoredFlow.collectLatest(trackRestoredCollector())
    }

    private fun subscriptUiState() = viewLifecycleOwner.launchWithRepeatOnLifecycle {
        viewModel.uiState.collectLatest(uiStateCollector())
    }

    private fun subscriptAudioCodecRestricted() = viewLifecycleOwner.launchWithRepeatOnLifecycle {
        viewModel.audioRestricted.collectLatest(audioCodecRestrictedCollector())
    }

    /**
     * Runs three independent collectors: the adapter's page updates, the view model's queue data
     * and the adapter's load states. distinctUntilChanged makes the load-state collector run only
     * when the mapped state actually changes.
     */
    private fun subscriptMediaQueue() {
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            onetimePagesUpdatedCallbackFlow
                .collectLatest(onetimePagesUpdatedCollector())
        }
        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            viewModel.mediaQueueFlow
                .collectLatest(mediaQueueCollector())
        }

        viewLifecycleOwner.launchWithRepeatOnLifecycle {
            mediaQueueAdapter.loadStateFlow
                .mapLoadStateFlow()
                .distinctUntilChanged()
                .collectLatest(loadStateCollector())
        }
    }

    private fun subscriptAfrState() = viewLifecycleOwner.launchWithRepeatOnLifecycle {
        viewModel.afrState
            .afrStateFilter()
            .collectLatest(afrStateCollector())
    }

    /**
     * If the key is one that reveals the control bar and showPlayerUi returns true, the event is
     * consumed. Otherwise the key code picks the handler, and an unknown key returns false.
     */
    override fun onKeyEvent(event: KeyEvent): Boolean {
        if (needShowControlBar(event) && showPlayerUi()) {
            // The key only brings up the player UI.
            return true
        }
        return when (event.keyCode) {
            KeyEvent.KEYCODE_BACK -> handleBackKeyEvent(event)
            KeyEvent.KEYCODE_F6 -> handleSleepKeyEvent(event)
            KeyEvent.KEYCODE_MEDIA_PLAY -> handlePlayKeyEvent(event)
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> handlePauseKeyEvent(event)
            KeyEvent.KEYCODE_MEDIA_REWIND -> handleFastBackKeyEvent(event)
            KeyEvent.KEYCODE_MEDIA_FAST_FORWARD -> handleFastForwardKeyEvent(event)
            KeyEvent.KEYCODE_MEDIA_NEXT -> handleNextKeyEvent(event)
            KeyEvent.KEYCODE_MEDIA_PREVIOUS -> handlePrevKeyEvent(event)
            KeyEvent.KEYCODE_MEDIA_STOP, -4 -> handleStopKeyEvent(event)
            KeyEvent.KEYCODE_INFO -> handleInfoKeyEvent(event)
            else -> false
        }
    }

    override fun getAfrIcon(): AfrIcon = playbackInfoLayout.afrIconView

    override fun getFrameRate(): Double = viewModel.frameRate

    /**
     * For a StyledPlayerView, the video surface view is cast to SurfaceView. For any other player
     * view, it is looked up by the surface_video id. Either cast throws if the view is not a
     * SurfaceView.
     */
    override fun getPlaybackSurface(): Surface {
            val playerView = viewModel.playerView
            return if (playerView is StyledPlayerView) {
                (playerView.videoSurfaceView as SurfaceView)
                    .holder
                    .surface
            } else {
                (playerView.findViewById<View>(tv.solvinia.mol3.real.R.id.surface_video) as SurfaceView)
                    .holder
                    .surface
            }
        }

    /**
     * Always returns false. Back keys are handled in handleBackKeyEvent instead.
     */
    @CallSuper
    override fun onBackPressed(): Boolean {
        return false
    }

    @get:IdRes
    override val primaryFocusedViewId: Int
        get() = View.NO_ID

    fun onInitialNextFocusId() {
        // do nothing
    }

    /**
     * Returns false when the configuration lacks the Info option. It acts only on ACTION_DOWN and
     * passes the current visibility of the player UI to the dialog.
     */
    private fun handleInfoKeyEvent(event: KeyEvent): Boolean {
        if (!viewModel.configuration.hasOption(Configuration.Options.Info)) {
            Timber.d("this player INFO does not supported")
            return false
        }

        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                showInfoDialog(isPlayerUiShown)
                return true
            }
        }
        return false
    }

    private fun handleSleepKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> {
                viewModel.onToggleSleep(requireContext())
                return true
            }
        }
        return false
    }

    /**
     * This handler and the media handlers below act only on ACTION_DOWN. They still return true
     * for every action, so the matching ACTION_UP is consumed as well.
     */
    private fun handleStopKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> showExitDialog()
        }
        return true
    }

    private fun handlePlayKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            // Both the play key and the play/pause key go to the same toggle.
            KeyEvent.ACTION_DOWN -> togglePlayPause()
        }
        return true
    }

    private fun handlePauseKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> togglePlayPause()
        }
        return true
    }

    private fun handleNextKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> handleNext()
        }
        return true
    }

    private fun handlePrevKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> handlePrevious()
        }
        return true
    }

    private fun handleFastForwardKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> viewModel.onForward()
        }
        return true
    }

    private fun handleFastBackKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> viewModel.onRewind()
        }
        return true
    }

    /**
     * Acts on ACTION_UP. Any other action returns false, so the key-down passes on. A visible
     * player UI is hidden first, and only a hidden UI leads to the exit dialog.
     */
    private fun handleBackKeyEvent(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_UP -> {
                when (isPlayerUiShown) {
                    true -> hidePlayerUi()
                    false -> showExitDialog()
                }
            }
            else -> return false
        }
        return true
    }

    /**
     * On ACTION_UP, the listed media, enter and d-pad keys qualify. On ACTION_DOWN, only left and
     * right qualify, so those two may reveal the UI on key-down.
     */
    private fun needShowControlBar(event: KeyEvent): Boolean {
        when (event.action) {
            KeyEvent.ACTION_UP -> {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_MEDIA_PLAY,
                    KeyEvent.KEYCODE_ENTER,
                    KeyEvent.KEYCODE_MEDIA_NEXT,
                    KeyEvent.KEYCODE_MEDIA_PREVIOUS,
                    KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE,
                    KeyEvent.KEYCODE_MEDIA_FAST_FORWARD,
                    KeyEvent.KEYCODE_MEDIA_REWIND,
                    KeyEvent.KEYCODE_DPAD_DOWN,
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    KeyEvent.KEYCODE_DPAD_UP,
                    KeyEvent.KEYCODE_DPAD_CENTER,
                    -> return true
                }
            }
            KeyEvent.ACTION_DOWN -> {
                when (event.keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT,
                    KeyEvent.KEYCODE_DPAD_RIGHT,
                    -> return true
                }
            }
        }

        return false
    }

    /**
     * Returns an empty list while the tracks are not ready.
     */
    private fun getTrackItems(trackType: Int): List<ListDialogItem> {
        if (!viewModel.isTrackReady) {
            Timber.d("show track failed cause by track not ready yet")
            return arrayListOf()
        }
        val tracks = viewModel.getTracks(trackType)
        val selectedTrack = viewModel.getTrackByType(trackType)
        val items = ArrayList<Track>()
        val selectedIndex = populateTrack(trackType, items, tracks, selectedTrack)
        return parseItemsToListDialogItemsTrack(items, selectedIndex)
    }

    /**
     * Usage 1926 opens the online subtitle search. Usage 1927 resets the recorded track in a
     * coroutine on lifecycleScope. Any other track goes to setTrack, and a failure shows a toast
     * unless the track is blacklisted.
     */
    private fun selectTrack(trackType: Int, track: Track) {
        when {
            track.usage == 1926 -> {
                handleOnlineSubtitleClicked()
            }
            track.usage == 1927 -> {
                lifecycleScope.launch {
                    viewModel.resetRecordedTrack(trackType)
                }
            }
            else -> {
                val isBlacklist = viewModel.isBlacklist(track)
                if (!viewModel.setTrack(track) && isBlacklist.not()) {
                    Toast.makeText(requireContext(), "Failed to change ${track.name}", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * When the search succeeds, the file it returns is added to the view model as an external
     * subtitle.
     */
    private fun handleOnlineSubtitleClicked() {
        val context = requireContext()
        val sourceInfo = viewModel.getOnlineSubtitleSourceInfo(context)
        showOnlineSubtitleDialog(sourceInfo, object : Listener {
            override fun onSucceed(dirPath: String, fileName: String, language: String) {
                viewModel.addExternalSubtitle(dirPath, fileName, language)
            }
        })
    }

    /**
     * Fills items in a fixed order and returns the index of the selected track. An Off entry goes
     * first when disabling is supported, or a None entry when it is not and there are no tracks.
     * The real tracks follow, then a reset entry when no track is recorded, then an online
     * subtitle entry for type 452 when supported.
     */
    private fun populateTrack(trackType: Int, items: ArrayList<Track>, tracks: List<Track>?, selectedTrack: Track?): Int {
        if (viewModel.isTrackDisableSupported(trackType)) {
            items.add(Track.createOffTrack(trackType, resources))
        } else if (tracks.isNullOrEmpty()) {
            items.add(Track.createNoneTrack(trackType, resources))
        }

        // Each track is rebuilt with a Builder so that it carries the name from inferTrackName.
        tracks?.forEach { track ->
            val clone = Track.Builder()
                .clone(track)
                .setName(viewModel.inferTrackName(track))
                .build()
            items.add(clone)
        }

        if (viewModel.getRecordedTrack(trackType) == null) {
            items.add(Track.createResetTrack(trackType, resources))
        }
        if (trackType == 452 && viewModel.isOnlineSubtitleSupported) {
            items.add(Track.createOnlineSubtitleTrack(trackType, resources))
        }

        // Ends at items.size when the selected track is not in the list
        var selectedIndex = 0
        // Counts the entries before the first one with the same formatId. For entries [Off, A, B]
        // with B selected, the result is 2. A null selectedTrack leaves the index at 0, which is
        // the first entry.
        if (selectedTrack != null) {
            val iterator = items.iterator()
            while (iterator.hasNext() && iterator.next().formatId != selectedTrack.formatId) {
                selectedIndex++
            }
        }

        return selectedIndex
    }

    /**
     * The dialog is built around the wrapper's start time. Back on ACTION_UP leaves the screen
     * through the dialog's own nav controller, and every other key passes through.
     */
    internal fun showResumePlaybackDialog(wrapper: PlaybackViewModel.PlaybackWrapper) {
        val builder = ResumePlaybackDialogWrapper(
            requireContext(),
            ResumePlaybackDialogListener(wrapper, this),
        ).build(wrapper.startTimeMs)
        builder.setOnKeyListener { _, _, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    builder.findNavController().navigateUpOrFinish(builder.requireActivity())
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
        showDialog(builder, "TwoButtonDialog")
    }

    /**
     * The title is the stream name, " - ", and the episode name. An empty episode name is replaced
     * by the episode string and number. Choice 924 plays the next item and 925 leaves the screen,
     * and both then dismiss the dialog.
     */
    private fun showNextPlayDialog(playback: Playback) {
        val builder = NextPlaybackDialogWrapper(requireContext()) { id ->
            when (id) {
                924 -> handleNext()
                925 -> findNavController().navigateUpOrFinish(requireActivity())
            }
            hideDialog()
        }.build(
            playback.streamName.plus(" - ").plus(
                playback.episodeName.let { episode: String ->
                    episode.ifEmpty {
                        resources.getString(R.string.episode).plus(" ").plus(playback.episodeNum)
                    }
                },
            ),
            playback.poster.uri,
        )
        builder.setOnKeyListener { _, _, event ->
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    builder.findNavController().navigateUpOrFinish(builder.requireActivity())
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
        showDialog(builder, "VodNextPlayDialog")
    }

    /**
     * Asks with the stop_playback message and leaves the screen when confirmed.
     */
    private fun showExitDialog() {
        showExitDialog(tv.solvinia.stream.R.string.stop_playback) {
            findNavController().navigateUpOrFinish(requireActivity())
        }
    }

    /**
     * Choice 924 skips to the next item and 925 leaves the screen. The dialog is dismissed
     * afterwards in both cases.
     */
    private fun showMediaQueueErrorDialog() {
        val builder = PlaylistErrorDialogWrapper(requireContext()) { id ->
            when (id) {
                924 -> handleNext()
                925 -> findNavController().navigateUpOrFinish(requireActivity())
            }
            hideDialog()
        }.build()
        showDialog(builder, "TwoButtonDialog")
    }

    /**
     * Only choice 925 leaves the screen, but any choice dismisses the dialog.
     */
    internal fun showErrorDialog() {
        val builder = PlaybackErrorDialogWrapper(requireContext()) { id ->
            when (id) {
                925 -> findNavController().navigateUpOrFinish(requireActivity())
            }
            hideDialog()
        }.build()

        showDialog(builder, "OneButtonDialog")
    }

    /**
     * activity!! throws if the fragment is detached. The dismiss listener clears the dialog field
     * so that a later hideDialog does not dismiss it again.
     */
    internal fun showTrackRestrictedDialog() {
        Timber.d("onTrackRestricted - ask: ${PrefMgr.isAskCodecDownload}")

        val builder = TrackRestrictedDialog(activity!!)
        builder.setOnDismissListener {
            this.dialog = null
        }
        showDialog(builder, "TrackRestrictedDialog")
    }

    /**
     * Dismisses any current dialog first so that only one is tracked. CommonDialog instances are
     * shown through their own showDialog with the activity, and other dialogs use the standard
     * show.
     */
    private fun showDialog(dialog: BaseDialog, tag: String) {
        hideDialog()
        this.dialog = dialog
        val fragmentManager = requireActivity().supportFragmentManager
        dialog.disableBlur()
        when (dialog) {
            is CommonDialog -> {
                dialog.showDialog(fragmentManager, tag, requireActivity())
            }
            else -> {
                dialog.show(fragmentManager, tag)
            }
        }
    }

    /**
     * Does nothing when no dialog is tracked. It does not clear the field.
     */
    internal fun hideDialog() = this.dialog?.dismiss()

    /**
     * FLAG_KEEP_SCREEN_ON is set on the activity window, so it affects the whole window and not
     * just this fragment.
     */
    @JvmName("applyKeepScreenOn")
    private fun setKeepScreenOn(keepOn: Boolean) {
        val window = requireActivity().window
        if (keepOn) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
    }

    /**
     * The view model decides the outcome. Resume keeps the screen on and shows the play image.
     * Pause lets the screen sleep. Unhandled changes nothing.
     */
    private fun togglePlayPause() {
        when (viewModel.onTogglePlayPause()) {
            PlaybackViewModel.ToggleState.Resume -> {
                setKeepScreenOn(true)
                showPlayImage(true)
            }
            PlaybackViewModel.ToggleState.Pause -> {
                setKeepScreenOn(false)
                showPlayImage(false)
            }
            PlaybackViewModel.ToggleState.Unhandled -> {
            }
        }
    }

    /**
     * A zero width or height gives the unknown string. Otherwise (1920, 1080) gives "1920*1080".
     */
    private fun getResolutionToString(resolution: Pair<Int, Int>): String {
        return if (resolution.first == 0 || resolution.second == 0) {
            getString(R.string.unknown)
        } else {
            resolution.first.toString() + "*" + resolution.second.toString()
        }
    }

    /**
     * Looks up the current playback from the UI state payload. Nothing happens when it is not
     * found or is the last item.
     */
    private fun handleNext() {
        val list = mediaQueueAdapter.snapshot()
        val index = list.indexOf(viewModel.uiState.value.payload?.playback)

        if (-1 != index && index + 1 < list.size) {
            list[index + 1]?.run {
                viewModel.play.invoke(PlaybackViewModel.PlaybackWrapper(this))
            }
        }
    }

    /**
     * The view model's onPrevious runs first. The previous queue item is played only when that
     * returns false and the current index is above 0.
     */
    private fun handlePrevious() {
        val list = mediaQueueAdapter.snapshot()
        val index = list.indexOf(viewModel.uiState.value.payload?.playback)

        if (!viewModel.onPrevious() && -1 != index && index - 1 >= 0) {
            list[index - 1]?.run {
                viewModel.play.invoke(PlaybackViewModel.PlaybackWrapper(this))
            }
        }
    }

    /**
     * Prefers the episode name, then the episode string followed directly by the number. When
     * neither exists, it logs a warning and falls back to the stream name.
     */
    internal fun buildPrimaryTitle(wrapper: PlaybackViewModel.PlaybackWrapper): String {
        val season = wrapper.playback.seasonNum
        val episode = wrapper.playback.episodeNum
        return StringBuilder().apply {
            if (wrapper.playback.episodeName.isNotEmpty()) {
                append(wrapper.playback.episodeName)
            } else if (-1 != episode) {
                append(resources.getString(R.string.episode))
                append(episode)
            } else {
                Timber.w(
                    "** primaryTitle building failed. " +
                        "${wrapper.playback.streamName} / " +
                        "${wrapper.playback.seasonName}($season)/ " +
                        "${wrapper.playback.episodeName}($episode) " +
                        "please check content **",
                )
                append(wrapper.playback.streamName)
            }
        }.toString()
    }

    /**
     * A value of -1 for season or episode makes that part fall back to the season or episode name.
     * For example, "Show" with season 2 and episode 5 gives "Show - " followed by the short season
     * text, "2:", the short episode text and "5".
     */
    internal fun buildSecondaryTitle(wrapper: PlaybackViewModel.PlaybackWrapper): String {
        val season = wrapper.playback.seasonNum
        val episode = wrapper.playback.episodeNum
        return StringBuilder().apply {
            append(wrapper.playback.streamName)
            append(" - ")
            if (-1 != season) {
                append(resources.getString(R.string.short_season))
                append(season)
            } else {
                append(wrapper.playback.seasonName)
            }
            append(":")
            if (-1 != episode) {
                append(resources.getString(R.string.short_episode))
                append(episode)
            } else {
                append(wrapper.playback.episodeName)
            }
        }.toString()
    }

}
