/*
 * Text view that starts scrolling its text as a marquee only after it has stayed selected for one
 * second. Until then, and whenever it is deselected, it ellipsizes at the end. A pending start is
 * cancelled on every selection change and on detach.
 */
package tv.solvinia.mol3.live

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DelayedMarqueeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    companion object {
        const val DELAY_MARQUEE_START = 1000L
    }

    private val uiHandler = Handler(Looper.getMainLooper())
    private val selectedRunnable = Runnable {
        ellipsize = TextUtils.TruncateAt.MARQUEE
        // Calls super directly so the override below does not cancel and repost this runnable.
        super.setSelected(true)
    }

    init {
        ellipsize = TextUtils.TruncateAt.END
        // -1 makes the marquee repeat without limit once it starts.
        marqueeRepeatLimit = -1
    }

    override fun setSelected(selected: Boolean) {
        ellipsize = TextUtils.TruncateAt.END
        super.setSelected(false)

        uiHandler.removeCallbacks(selectedRunnable)
        if (selected) {
            uiHandler.postDelayed(selectedRunnable, DELAY_MARQUEE_START)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        uiHandler.removeCallbacks(selectedRunnable)
    }
}
