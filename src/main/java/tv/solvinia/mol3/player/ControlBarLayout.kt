/*
 * A player control bar that inflates its layout into itself and forwards all input through one
 * Listener. Left/right keys on the custom seek bar, clicks on it, and upward focus moves from it
 * are sent to that Listener. Until setListener is called, these events are dropped, and focus
 * falls back to the default search. The update methods push max, progress and secondary progress
 * to the seek bar and format the time labels as seconds with RecordData.timeSecToString.
 */
package tv.solvinia.mol3.player

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.live.player.pvr.RecordData
import tv.solvinia.mol3.real.R

class ControlBarLayout : FrameLayout {
    companion object {

    }

    val seekBar: CustomSeekBar
    private val currentTimeView: TextView
    private val totalTimeView: TextView

    private var callback: Listener? = null

    /**
     * The two-argument constructor is spelled out because layout inflation looks up the (Context,
     * AttributeSet) constructor by reflection, and default arguments alone do not create it.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : super(
        context,
        attrs,
        defStyle
    ) {
        val layoutInflater = LayoutInflater.from(context)
        // Passing this as root attaches the inflated children directly, so the findViewById calls
        // below find them.
        layoutInflater.inflate(R.layout.control_bar, this)

        seekBar = findViewById(R.id.seek_bar_control_bar)
        seekBar.listener = object : CustomSeekBar.Listener {
            override fun seekPrev() {
                callback?.onSeekPrev()
            }

            override fun seekNext() {
                callback?.onSeekNext()
            }
        }
        currentTimeView = findViewById(R.id.text_view_control_bar_current_time)
        totalTimeView = findViewById(R.id.text_view_control_bar_total_time)

        seekBar.setOnClickListener {
            callback?.onSeekBarClick()
        }
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // Only an upward move starting on the seek bar, with a listener set, goes to the
        // listener's chosen view. Every other case uses FrameLayout's search.
        if (direction == View.FOCUS_UP && focused === seekBar) {
            callback?.let {
                return it.onFocusUp()
            }
        }
        return super.focusSearch(focused, direction)
    }

    /**
     * progress is also formatted as seconds for the current-time label, so it must be in seconds.
     * durationSec labels the total separately from max.
     */
    fun updateSeekBar(max: Int, progress: Int, secondary: Int, durationSec: Int) {
        seekBar.max = max
        seekBar.progress = progress
        seekBar.secondaryProgress = secondary
        currentTimeView.text = RecordData.timeSecToString(progress)
        totalTimeView.text = RecordData.timeSecToString(durationSec)
    }

    fun updateSeekBarProgress(progress: Int) {
        seekBar.progress = progress
        currentTimeView.text = RecordData.timeSecToString(progress)
    }

    /**
     * Changes only the secondary progress; neither time label depends on it.
     */
    fun updateSeekBarSecondary(secondary: Int) {
        seekBar.secondaryProgress = secondary
    }

    fun updateSeekBarMax(max: Int, durationSec: Int) {
        seekBar.max = max
        totalTimeView.text = RecordData.timeSecToString(durationSec)
    }

    fun setListener(listener: Listener) {
        this.callback = listener
    }

    interface Listener {
        fun onFocusUp(): View
        fun onSeekPrev()
        fun onSeekNext()
        fun onSeekBarClick()
    }

}
