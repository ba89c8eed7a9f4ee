/*
 * Base fragment for a video player screen that inflates the player layout, wires the title bar,
 * control bar and content grid to abstract hooks, and manages the on-screen UI's show/hide cycle.
 * showPlayerUi makes the UI visible and arms a main-thread timer, and hidePlayerUi fades it out
 * when that timer fires. Opening a dialog through showDialog cancels that timer, and dismissing
 * the dialog re-arms it. Subclasses supply playback actions, option lists and delays. The setup in
 * onCreateView must run before any show/hide call, because every view field is lateinit. onStart
 * then loads the timeout and attaches a focus listener that slides the bottom controls when a
 * content list is present.
 */
package tv.solvinia.mol3.player

import android.animation.ObjectAnimator
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

import tv.solvinia.mol3.alarm.schedule.CustomFocusHorizontalGrid
import tv.solvinia.mol3.common.dialog.BaseDialog
import tv.solvinia.mol3.common.dialog.DelayData
import tv.solvinia.mol3.common.dialog.DelayPickerDialog
import tv.solvinia.mol3.common.dialog.DelayType
import tv.solvinia.mol3.common.dialog.TwoButtonDialog
import tv.solvinia.mol3.common.dialog.list.ListDialog
import tv.solvinia.mol3.common.dialog.list.ListDialogAdapter
import tv.solvinia.mol3.common.dialog.list.ListDialogItem
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.real.R
import tv.solvinia.mol3.vod.ui.onlinesubtitle.OnlineSubtitleDialogFragment
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.Listener
import tv.solvinia.mol3.vod.ui.onlinesubtitle.core.SourceInfo

/**
 * Subclasses implement the abstract hooks below, and this class routes UI events to them.
 */
abstract class PlayerFragment(
    private val isFocusSeekbarWhenStarted: Boolean = false
) : Fragment() {

    companion object {
        const val TAG = "PlayerFragment"

        /**
         * Used as scrollY on the bottom container, so it is drawn 200 pixels lower than its layout
         * position, keeping the content grid mostly off screen until it gains focus.
         */
        const val BOTTOM_CONTAINER_SCROLL_Y = -200

        /**
         * Turns a playback speed into a label for the floating overlay. The sign is dropped, so
         * rewind and forward share one text.
         */
        @JvmStatic
        fun speedToString(speed: Float): String {
            // Scales by ten and truncates so each known speed maps to an integer key: -4f gives 40
            // and "x4", and 0.3f gives 3 and "x0.3". Normal speed 1f gives 10, which falls to
            // "unknown".
            val speedInInt = (abs(speed) * 10).toInt()
            return when (speedInInt) {
                3 -> "x0.3"
                6 -> "x0.6"
                20 -> "x2"
                40 -> "x4"
                80 -> "x8"
                else -> "unknown"
            }
        }

        /**
         * Picks the trick-play icon. Negative speeds rewind and exactly 1f returns -1, which
         * showFloatingUiSpeed treats as "no icon". Every other value, 0 included, gets the
         * fast-forward icon.
         */
        private fun getTrickResId(speed: Float) = when {
            speed < 0 -> R.drawable.ic_fast_rewind
            speed == 1f -> -1
            else -> R.drawable.ic_fast_forward
        }
    }

    lateinit var titleLayout: PlayerTitleLayout
        protected set
    lateinit var controllerBar: ControlBarLayout
        protected set
    lateinit var playbackInfoLayout: PlaybackInfoLayout
        protected set

    lateinit var playViewContainer: FrameLayout
        protected set
    protected lateinit var contentListView: CustomFocusHorizontalGrid
    lateinit var loadingView: View
        protected set
    lateinit var playImage: ImageView
    lateinit var playImageAnim: Animation

    /**
     * Holds the most recently shown dialog, so onPause can dismiss it and showDialog can check
     * whether one is visible or detach its dismiss listener.
     */
    protected var dialog: BaseDialog? = null

    /**
     * Reads and writes the root view's keepScreenOn flag, so it may only be used after
     * onCreateView has set rootView.
     */
    protected var isKeepScreenOn: Boolean
        get() = rootView.keepScreenOn
        set(value) {
            rootView.keepScreenOn = value
        }

    /**
     * OSD auto-hide delay in milliseconds, refreshed in each onStart from a setting in seconds (5
     * becomes 5000). Zero disables auto-hide because reserveHidePlayerUi only posts when it is
     * positive.
     */
    private var osdTimeoutMs: Long = 0L

    /**
     * getDelay supplies the current audio and subtitle offsets shown by the delay picker.
     * onDelayChanged receives the values the user picks.
     */
    abstract fun getDelay(type: DelayType): Long
    abstract fun onSeekNext()
    abstract fun onSeekPrev()
    abstract fun onSeekBarClick()
    abstract fun onTitleButtonClick()
    /**
     * Called once during onCreateView to enable or disable option buttons, so a subclass must be
     * able to answer before its view exists.
     */
    abstract fun getOptionButtonEnableData(): OptionButtonLayout.ButtonEnableData
    abstract fun getOptionDialogItems(option: OptionButtonLayout.Option): List<ListDialogItem>
    /**
     * Returns whether the selection was applied. A false result suppresses the confirmation toast
     * in showOptionDialog.
     */
    abstract fun onOptionDialogItemClick(option: OptionButtonLayout.Option, item: ListDialogItem): Boolean
    abstract fun onDelayChanged(type: DelayType, delay: Long)
    abstract fun initContentListPosition()

    /**
     * Lets subclasses suppress the confirmation toast for particular items. It is queried before
     * onOptionDialogItemClick runs.
     */
    protected open fun isToastNeeded(item: ListDialogItem) = true

    /**
     * Default content for the info dialog. Subclasses override it to supply real channel or
     * programme data.
     */
    open fun getInfoDialogData(): InfoDialog.InfoDialogData =
        InfoDialog.InfoDialogData(
            null,
            null,
            R.drawable.selector_ic_live_tv,
            "title",
            "desc\n" +
                "1\n" +
                "2\n" +
                "3\n" +
                "4\n" +
                "5\n" +
                "6\n" +
                "7\n" +
                "8\n" +
                "9\n" +
                "0\n" +
                "1\n" +
                "2\n" +
                "3\n" +
                "4\n" +
                "5\n" +
                "6\n" +
                "7\n" +
                "8\n" +
                "9\n" +
                "0",
            "info",
            "alias",
        )

    /**
     * Opens the synchronization picker with the current audio and subtitle delays. Edits go to
     * onDelayChanged and the picker's last callback does nothing.
     */
    fun showDelayPickerDialog() {
        // The picker is only shown when the audio-track option list returns items, so nothing
        // opens while no tracks are known.
        if (getOptionDialogItems(OptionButtonLayout.Option.AUDIO_TRACK).isNotEmpty()
            && getOptionDialogItems(OptionButtonLayout.Option.AUDIO_TRACK).isNotEmpty()
        ) {
            showDialog(
                DelayPickerDialog(
                    listOf(
                        DelayData(
                            delayType = DelayType.AUDIO,
                            delay = getDelay(DelayType.AUDIO)
                        ),
                        DelayData(
                            delayType = DelayType.Subtitle,
                            delay = getDelay(DelayType.Subtitle)
                        )
                    ),
                    ::onDelayChanged,
                    {}
                ),
                "DelayPickerDialog"
            )
        }
    }

    private var toast: Toast? = null

    /**
     * Main-looper handler that runs the delayed auto-hide. Its pending callbacks are cleared in
     * onPause.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Posted by reserveHidePlayerUi and removed by hidePlayerUi and showDialog, so at most one
     * hide is pending at a time.
     */
    private val hideRunnable: Runnable = Runnable { hidePlayerUi(true) }

    private lateinit var floatingUiContainer: RelativeLayout
    private lateinit var playerUiContainer: RelativeLayout
    private lateinit var bottomPlayerUiContainer: LinearLayout
    private lateinit var floatingUiIcon: ImageView
    private lateinit var floatingUiTitle: TextView

    private lateinit var rootView: View

    private lateinit var animShow: Animation
    private lateinit var animHide: Animation
    private lateinit var floatingUiAnim: Animation
    private lateinit var fadeInAnim: Animation
    private lateinit var fadeOutAnim: Animation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every lateinit view field below is assigned from this inflated root, so the fields are
        // unusable before this method runs.
        rootView = inflater.inflate(R.layout.fragment_player, container, false)

        titleLayout = rootView.findViewById(R.id.option_button_layout_bar_playback_player_fragment)
        titleLayout.setListener(object : PlayerTitleLayout.OnPlayerTitleListener {
            // Pressing down from the title row always moves focus to the seek bar, whatever view
            // the default search would pick.
            override fun onFocusDown(searchView: View, focusedView: View): View? {
                return controllerBar.seekBar
            }

            override fun onTitleButtonClick() {
                this@PlayerFragment.onTitleButtonClick()
            }

            override fun onOptionButtonClick(id: OptionButtonLayout.Option) {
                // Routes each option button: list-based options open a list dialog, INFO opens the
                // info dialog with auto-dismiss rescheduling, and SYNCHRONIZATION opens the delay
                // picker.
                when (id) {
                    OptionButtonLayout.Option.SPEED,
                    OptionButtonLayout.Option.AUDIO_TRACK,
                    OptionButtonLayout.Option.SUBTITLE_TRACK,
                    OptionButtonLayout.Option.JUMP_INTERVAL,
                    OptionButtonLayout.Option.RATIO -> showOptionDialog(id)

                    OptionButtonLayout.Option.INFO -> showInfoDialog(true)

                    OptionButtonLayout.Option.SYNCHRONIZATION -> showDelayPickerDialog()

                    else -> {
                        // ignore
                    }
                }
            }
        })
        playImage = rootView.findViewById(R.id.image_control_bar_play_pause)

        playerUiContainer = rootView.findViewById(R.id.container_player_fragment_player_ui)
        playViewContainer = rootView.findViewById(R.id.player_view_container)
        bottomPlayerUiContainer =
            rootView.findViewById(R.id.container_player_fragment_player_control_layout)

        controllerBar =
            rootView.findViewById(R.id.control_bar_playback_player_fragment)
        controllerBar.setListener(object : ControlBarLayout.Listener {
            override fun onSeekPrev() {
                this@PlayerFragment.onSeekPrev()
            }

            override fun onSeekNext() {
                this@PlayerFragment.onSeekNext()
            }

            // Pressing up from the control bar goes to the first focusable view in the title
            // layout.
            override fun onFocusUp(): View {
                return titleLayout.getFirstFocusableView()
            }

            override fun onSeekBarClick() {
                this@PlayerFragment.onSeekBarClick()
            }
        })

        playbackInfoLayout = rootView.findViewById(R.id.playback_info_playback_player_fragment)

        contentListView = rootView.findViewById(R.id.grid_view_playback_player_fragment_content_list)
        contentListView.onFocusSearchListener = (object : CustomFocusHorizontalGrid.OnFocusSearchListener {
            override fun focusSearch(focused: View?, direction: Int, default: View?): View? {
                // Pressing up from the content grid always lands on the seek bar, and other
                // directions keep the grid's default choice.
                return when (direction) {
                    View.FOCUS_UP -> controllerBar.seekBar
                    else -> default
                }
            }
        })

        floatingUiContainer =
            rootView.findViewById(R.id.setting_ani_container)
        floatingUiIcon = rootView.findViewById(R.id.setting_image)
        floatingUiTitle = rootView.findViewById(R.id.setting_text)

        loadingView = rootView.findViewById(R.id.playback_loading)

        // Runs after the views are bound and before animations load, using the subclass's answer
        // at creation time.
        titleLayout.optionButtonLayout.enableButtons(getOptionButtonEnableData())

        // Loaded last so the animation end listeners can refer to containers that are already
        // assigned.
        loadAnimation()
        return rootView
    }

    /**
     * Stays true while the fade-out runs, because the container is only set to GONE when
     * fadeOutAnim ends.
     */
    val isPlayerUiShown: Boolean
        get() = playerUiContainer.visibility == View.VISIBLE

    /**
     * Returns true only when this call made a hidden UI visible. Otherwise it only restarts the
     * auto-hide timer, so repeated key presses keep the UI up.
     */
    open fun showPlayerUi(): Boolean {
        Clog.d(TAG, "showPlayerUi - osd timeout sec: $osdTimeoutMs")

        val firstVisible = playerUiContainer.visibility != View.VISIBLE && !isFadeOutAnimating()

        if (firstVisible) {
            // With a content list present, the bottom controls start pushed down and the list
            // position is reset before fading in.
            if (contentListView.visibility == View.VISIBLE) {
                bottomPlayerUiContainer.scrollY = BOTTOM_CONTAINER_SCROLL_Y
                initContentListPosition()
            }
            playerUiContainer.visibility = View.VISIBLE
            playerUiContainer.startAnimation(fadeInAnim)
            bottomPlayerUiContainer.startAnimation(animShow)

            // Focus starts on the seek bar each time the UI appears.
            controllerBar.seekBar.requestFocus()
        }
        reserveHidePlayerUi()

        return firstVisible
    }

    /**
     * Shows the content grid with the given adapter and pushes the bottom container down, so only
     * the control bar is fully in view until the grid gets focus.
     */
    fun enableContentList(listAdapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>) {
        bottomPlayerUiContainer.scrollY = BOTTOM_CONTAINER_SCROLL_Y
        contentListView.visibility = View.VISIBLE
        contentListView.setAdapter(listAdapter)
    }

    fun enablePlaybackInfo(tvType: Boolean = true) {
        playbackInfoLayout.visibility = View.VISIBLE
        playbackInfoLayout.enableTvChannelLogo(tvType)
    }

    /**
     * The blink animation is reloaded on each show. clearAnimation runs before GONE so the icon
     * stops blinking.
     */
    fun enableRecord(isVisibleOrNot: Boolean) {
        if (isVisibleOrNot) {
            titleLayout.recordIcon.visibility = View.VISIBLE
            val blinkAnim = AnimationUtils.loadAnimation(context, R.anim.record_icon_blink)
            titleLayout.recordIcon.startAnimation(blinkAnim)
        } else {
            titleLayout.recordIcon.clearAnimation()
            titleLayout.recordIcon.visibility = View.GONE
        }
    }

    fun hideFloatingUi() {
        floatingUiContainer.visibility = View.GONE
    }

    /**
     * Any pending auto-hide is removed first so the timer cannot fire again after an explicit
     * hide.
     */
    @JvmOverloads
    fun hidePlayerUi(withAnimation: Boolean = true) {
        handler.removeCallbacks(hideRunnable)

        if (withAnimation) {
            // A running fade-out is not restarted. The container becomes GONE in fadeOutAnim's end
            // listener, and the hide slide leads to onHideAnimEnded.
            if (!isFadeOutAnimating()) {
                playerUiContainer.startAnimation(fadeOutAnim)
                bottomPlayerUiContainer.startAnimation(animHide)
            }
        } else {
            // The immediate path cancels any running fade-out before setting GONE.
            if (isFadeOutAnimating()) {
                fadeOutAnim.cancel()
            }
            playerUiContainer.visibility = View.GONE
        }
    }

    /**
     * Hook called when the bottom container's hide animation ends, and empty by default.
     */
    open fun onHideAnimEnded() {

    }

    /**
     * Shows the jump interval in the floating overlay. scaleX 1 keeps the icon as drawn for
     * rewind, and -1 mirrors it horizontally for forward. floatingUiAnim's end listener hides the
     * overlay again.
     */
    fun showFloatingUiJump(isRewind: Boolean, interval: Int) {
        Clog.r(TAG, "showFloatingUiJump - isRewind:$isRewind, speed:$interval")

        floatingUiTitle.text = interval.toString()

        floatingUiIcon.scaleX = if (isRewind) 1f else -1f
        floatingUiIcon.setImageResource(R.drawable.selectable_ic_jump_interval_ani)

        floatingUiContainer.visibility = View.VISIBLE
        floatingUiContainer.startAnimation(floatingUiAnim)
    }

    fun showFloatingUiSpeed(speed: Float) {
        Clog.r(TAG, "showFloatingUiSpeed - speed: $speed")

        floatingUiTitle.text = speedToString(speed)

        floatingUiIcon.scaleX = 1f

        val resId = getTrickResId(speed)
        if (resId != -1) {
            floatingUiIcon.setImageResource(resId)
        } else {
            floatingUiIcon.setImageDrawable(null)
        }

        floatingUiContainer.visibility = View.VISIBLE
        floatingUiContainer.startAnimation(floatingUiAnim)
    }

    /**
     * Registered in onStart and removed in onStop. When the content grid is shown, focus in the
     * control bar slides the bottom container down and focus in the grid slides it up to reveal
     * the list.
     */
    private val globalFocusChangeListener =
        ViewTreeObserver.OnGlobalFocusChangeListener { _: View?, _: View? ->
            if (contentListView.visibility == View.VISIBLE) {
                if (controllerBar.hasFocus()) {
                    animateScrollBottomPlayerUi(show = false)
                } else if (contentListView.hasFocus()) {
                    animateScrollBottomPlayerUi(show = true)
                }
            }
        }

    /**
     * Animates the view's scrollY property over 100 ms to 0 (fully revealed) or
     * BOTTOM_CONTAINER_SCROLL_Y (pushed down).
     */
    private fun animateScrollBottomPlayerUi(show: Boolean) {
        val animator: ObjectAnimator = if (show) {
            ObjectAnimator.ofInt(bottomPlayerUiContainer, "scrollY", 0)
        } else {
            ObjectAnimator.ofInt(bottomPlayerUiContainer, "scrollY", BOTTOM_CONTAINER_SCROLL_Y)
        }
        animator.duration = 100 // in milliseconds
        animator.start()
    }

    override fun onStart() {
        super.onStart()
        // The timeout is reread on every start, so a changed setting applies after returning to
        // the player.
        osdTimeoutMs = PrefMgr.Settings.osdTimeoutSec.toLong() * 1000

        val viewTreeObserver = requireView().viewTreeObserver
        viewTreeObserver?.addOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    override fun onPause() {
        super.onPause()
        // Open dialogs are dismissed and all pending handler work, including the auto-hide, is
        // dropped while paused.
        dialog?.dismiss()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onStop() {
        super.onStop()

        val viewTreeObserver = requireView().viewTreeObserver
        viewTreeObserver?.removeOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    /**
     * Shows the play icon when paused and the pause icon otherwise, then plays a one-shot
     * animation whose end listener hides the icon.
     */
    fun showPlayImage(isPause: Boolean) {
        playImage.setImageResource(
            if (isPause) {
                R.drawable.ic_round_play
            } else {
                R.drawable.ic_round_pause
            }
        )
        loadPlayPauseAnimation(isPause)
        playImage.visibility = View.VISIBLE
        playImage.startAnimation(playImageAnim)
    }

    /**
     * A fresh animation is loaded per call so each has its own end listener setting playImage to
     * GONE.
     */
    private fun loadPlayPauseAnimation(isPause: Boolean) {
        playImageAnim = if (isPause) {
            AnimationUtils.loadAnimation(context, R.anim.player_play)
        } else {
            AnimationUtils.loadAnimation(context, R.anim.player_pause)
        }
        playImageAnim.setAnimationListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation) {
                playImage.visibility = View.GONE
            }
        })
    }

    private fun loadAnimation() {
        animShow = AnimationUtils.loadAnimation(context, R.anim.show_player_control_bar)
        animHide = AnimationUtils.loadAnimation(context, R.anim.hide_player_control_bar)

        fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_in)
        fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.fade_out)

        // fadeOutAnim's end is the only place the player UI container becomes GONE on the animated
        // path.
        fadeOutAnim.setAnimationListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation) {
                playerUiContainer.visibility = View.GONE
            }
        })

        floatingUiAnim = AnimationUtils.loadAnimation(activity, R.anim.recordings_play_setting_ani)
        floatingUiAnim.setAnimationListener(object : AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation) {
                floatingUiContainer.visibility = View.GONE
            }
        })

        animHide.setAnimationListener(object :
            AnimationEndListener() {
            override fun onAnimationEnd(animation: Animation) {
                onHideAnimEnded()
            }
        })
    }

    /**
     * Restarts the auto-hide countdown from now. With osdTimeoutMs at zero it only cancels, so the
     * UI stays until hidden explicitly.
     */
    fun reserveHidePlayerUi() {
        handler.removeCallbacks(hideRunnable)
        if (osdTimeoutMs > 0) {
            handler.postDelayed(hideRunnable, osdTimeoutMs)
        }
    }

    /**
     * Shows a single-choice list for the option. If the list is empty the request is only logged.
     */
    private fun showOptionDialog(option: OptionButtonLayout.Option) {
        val itemList = getOptionDialogItems(option)
        if (itemList.isNotEmpty()) {
            val title = getString(OptionButtonLayout.getOptionDialogTitle(option))

            // The initially checked row is the last item flagged as selected. With items A,
            // B(selected), C it is 1, and with none flagged it is 0.
            var selectIndex = 0
            itemList.forEachIndexed { index, listDialogItem ->
                if (listDialogItem.isSelected) selectIndex = index
            }
            val listDialog = OptionDialog(title, itemList, selectIndex).also {
                it.setHoldLastSelectMode(true)
            }

            listDialog.setOnItemClickListener { _, item ->
                val isToastNeeded = isToastNeeded(item)
                val callSuccess = onOptionDialogItemClick(option, item)
                if (isToastNeeded && callSuccess) {
                    showToast("$title ${item.title}")
                }
                listDialog.dismiss()
            }
            showDialog(listDialog, "ListDialog")
        } else {
            Clog.r("PlayerFragment", "$option dialog requested. but items empty. maybe not ready yet")
        }
    }

    /**
     * True only between start and end of the fade-out. Before the first run hasStarted is false,
     * so it returns false.
     */
    private fun isFadeOutAnimating(): Boolean {
        Clog.r(TAG, "fadeOutAnim - hasStarted:${fadeOutAnim.hasStarted()}/ended:${fadeOutAnim.hasEnded()}")
        return fadeOutAnim.hasStarted() && !fadeOutAnim.hasEnded()
    }

    private fun showDialog(
        dialog: BaseDialog,
        tag: String,
        replace: Boolean = false,
        withAutoDismiss: Boolean = true
    ) {
        // If no dialog is currently visible, the auto-hide is cancelled so the player UI stays up
        // behind the new dialog.
        val visible = this.dialog?.isVisible ?: false
        if (!visible) {
            handler.removeCallbacks(hideRunnable)
        }
        // With replace, the previous dialog's dismiss listener is removed so closing it does not
        // restart the hide timer.
        if (replace) {
            this.dialog?.setOnDismissListener(null)
        }
        // With auto-dismiss, closing this dialog restarts the auto-hide countdown.
        if (withAutoDismiss) {
            dialog.setOnDismissListener {
                reserveHidePlayerUi()
            }
        }
        dialog.show(parentFragmentManager, tag)
        this.dialog = dialog
    }

    /**
     * fromOptionButton becomes withAutoDismiss, so only an info dialog opened from the option
     * button restarts the hide timer on close.
     */
    fun showInfoDialog(fromOptionButton: Boolean) {
        showDialog(
            InfoDialog(getInfoDialogData()),
            "InfoDialog",
            false,
            fromOptionButton,
        )
    }

    fun showExitDialog(stringId: Int, onOkClick: () -> Unit) {
        val message = getString(stringId)
        val twoButtonDialog = TwoButtonDialog(
            getString(tv.solvinia.stream.R.string.exit),
            message,
            null,
            getString(tv.solvinia.stream.R.string.ok),
            getString(tv.solvinia.stream.R.string.cancel),
            R.drawable.selectable_ic_exit,
            0
        ).also {
            it.setHoldLastSelectMode(true)
        }
        // Result 0 runs onOkClick after dismissing. Any other result only dismisses, and because
        // auto-dismiss is off, closing does not restart the hide timer.
        twoButtonDialog.setOnButtonClickListener { result ->
            twoButtonDialog.dismiss()
            // 0 is the ok button
            if (result == 0) {
                onOkClick()
            }
        }
        showDialog(twoButtonDialog, "TwoButtonDialog", withAutoDismiss = false)
    }

    /**
     * Opened with replace, so the earlier dialog's dismissal does not restart the timer.
     * Dismissing it by key press reopens the subtitle track list.
     */
    fun showOnlineSubtitleDialog(sourceInfo: SourceInfo, listener: Listener) {
        val onlineSubtitleDialogFragment = OnlineSubtitleDialogFragment.create(sourceInfo, listener)
        onlineSubtitleDialogFragment.setOnKeyListener(object :
            OnlineSubtitleDialogFragment.OnDismissListener {
            override fun onDismiss(keyPressed: Boolean) {
                if (keyPressed) {
                    showOptionDialog(option = OptionButtonLayout.Option.SUBTITLE_TRACK)
                }
            }
        })
        showDialog(onlineSubtitleDialogFragment, "OnlineSubtitleDialogFragment", true)
    }

    /**
     * Cancels the previous toast so rapid selections replace it rather than queueing.
     */
    fun showToast(message: String) {
        toast?.cancel()

        toast = Toast.makeText(requireContext(), message, Toast.LENGTH_LONG)
        toast?.show()
    }

    /**
     * ListDialog that supplies a plain ListDialogAdapter over the given items for the option
     * menus.
     */
    class OptionDialog(
        itemTitle: String,
        items: List<ListDialogItem>,
        checkedIndex: Int
    ) : ListDialog(itemTitle, items, checkedIndex) {

        override fun getAdapter(items: List<ListDialogItem>): ListDialogAdapter {
            return object : ListDialogAdapter(items) {}
        }
    }
}
