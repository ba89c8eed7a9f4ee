/*
 * Inflates a row of seven player option image buttons and turns each click into an Option value
 * for one settable listener. Callers choose which buttons show by passing a ButtonEnableData to
 * enableButtons. getFirstEnabledButton then finds a focus target among the visible buttons in a
 * fixed order. The companion maps each Option to a string resource used as a dialog title.
 */
package tv.solvinia.mol3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.core.view.isVisible

import tv.solvinia.mol3.real.R

class OptionButtonLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {

        /**
         * The when has no else branch, so adding an Option constant fails to compile until a title
         * is mapped here.
         */
        fun getOptionDialogTitle(id: Option): Int = when (id) {
            Option.AUDIO_TRACK -> tv.solvinia.stream.R.string.audio_track
            Option.SUBTITLE_TRACK -> tv.solvinia.stream.R.string.subtitle
            Option.SYNCHRONIZATION -> tv.solvinia.stream.R.string.subtitle_delay
            Option.SPEED -> tv.solvinia.stream.R.string.playback_speed
            Option.RATIO -> tv.solvinia.stream.R.string.aspect_ratio
            Option.JUMP_INTERVAL -> tv.solvinia.stream.R.string.jump_interval
            Option.INFO -> tv.solvinia.stream.R.string.info
        }
    }

    interface OnButtonClickListener {
        fun onButtonClick(id: Option)
    }

    enum class Option {
        AUDIO_TRACK, SUBTITLE_TRACK, SPEED, SYNCHRONIZATION, RATIO, JUMP_INTERVAL, INFO
    }

    data class ButtonEnableData(
        val audioTrack: Boolean,
        val subtitleTrack: Boolean,
        val synchronization: Boolean,
        val speed: Boolean,
        val ratio: Boolean,
        val jumpInterval: Boolean,
        val info: Boolean
    )

    /**
     * This stays null until it is assigned directly or through setListener, and clicks made before
     * then are dropped by the safe call.
     */
    var callback: OnButtonClickListener? = null

    private val audioTrack: ImageButton
    private val subtitleTrack: ImageButton
    private val speed: ImageButton
    private val synchronization: ImageButton
    private val ratio: ImageButton
    private val jumpInterval: ImageButton
    private val info: ImageButton

    init {
        // Passing this as the root attaches the inflated layout as a child, so the following
        // findViewById calls search this view's own subtree.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_player_option_button, this)
        audioTrack = view.findViewById(R.id.image_button_player_option_audio_track)
        subtitleTrack = view.findViewById(R.id.image_button_player_option_subtitle)
        speed = view.findViewById(R.id.image_button_player_option_speed)
        synchronization = view.findViewById(R.id.image_button_player_option_synchronization)
        ratio = view.findViewById(R.id.image_button_player_option_ratio)
        jumpInterval = view.findViewById(R.id.image_button_player_option_jump_interval)
        info = view.findViewById(R.id.image_button_player_option_info)
        // Each lambda reads callback at click time, so a listener set after construction still
        // receives clicks.
        audioTrack.setOnClickListener { callback?.onButtonClick(Option.AUDIO_TRACK) }
        subtitleTrack.setOnClickListener { callback?.onButtonClick(Option.SUBTITLE_TRACK) }
        speed.setOnClickListener { callback?.onButtonClick(Option.SPEED) }
        synchronization.setOnClickListener { callback?.onButtonClick(Option.SYNCHRONIZATION) }
        ratio.setOnClickListener { callback?.onButtonClick(Option.RATIO) }
        jumpInterval.setOnClickListener { callback?.onButtonClick(Option.JUMP_INTERVAL) }
        info.setOnClickListener { callback?.onButtonClick(Option.INFO) }
    }

    /**
     * A false flag sets the button to GONE rather than INVISIBLE, so it takes no space. For
     * example, audioTrack = false removes the first button and the rest close up.
     */
    fun enableButtons(data: ButtonEnableData) {
        audioTrack.isVisible = data.audioTrack
        subtitleTrack.isVisible = data.subtitleTrack
        synchronization.isVisible = data.synchronization
        speed.isVisible = data.speed
        ratio.isVisible = data.ratio
        jumpInterval.isVisible = data.jumpInterval
        info.isVisible = data.info
    }

    /**
     * The checks run in the order audio, subtitle, synchronization, speed, ratio, jump interval,
     * info, which is not the enum order. The result is null only when all seven buttons are
     * hidden, and it looks only at each button's own visibility.
     */
    fun getFirstEnabledButton(): ImageButton? {
        return when {
            audioTrack.isVisible -> audioTrack
            subtitleTrack.isVisible -> subtitleTrack
            synchronization.isVisible -> synchronization
            speed.isVisible -> speed
            ratio.isVisible -> ratio
            jumpInterval.isVisible -> jumpInterval
            info.isVisible -> info
            else -> null
        }
    }

    fun setListener(l: OnButtonClickListener) {
        this.callback = l
    }
}
