/*
 * Shows a recording description limited to three lines. When marquee is turned on and the text is
 * taller than the frame, it removes the limit and scrolls the text upward. Scrolling runs as a
 * chain of main-thread handler messages: it moves one pixel every 20 ms until the bottom, then
 * pauses for a second and jumps back to the top. While the view is attached it observes the
 * hosting BaseActivity's lifecycle, which stops the chain on stop and restarts it on start.
 */
package tv.solvinia.mol3.rec.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.real.R

class RecordingsDescriptionView(context: Context, attributes: AttributeSet?) : FrameLayout(context, attributes) {
    /**
     * These are resolved lazily because the views exist only after the inflate call in init, and
     * the first access comes right after it.
     */
    private val textView by lazy { findViewById<TextView>(R.id.recording_description) }
    private val scrollView by lazy { findViewById<ScrollView>(R.id.recording_description_scroll_frame) }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_recordings_description_view, this, true)
        textView.maxLines = 3
    }

    /**
     * A new value rechecks whether the text overflows. The stored value is true only when overflow
     * and the request are both true, so asking for marquee on short text stores false and stops
     * scrolling. Assigning the current value does nothing.
     */
    var marquee: Boolean = false
        set(value) {
            if (marquee != value) {
                val textCanMarquee = canMarquee()
                when {
                    !textCanMarquee -> stopMarquee()
                    !value -> stopMarquee()
                    else -> startMarquee()
                }
                field = textCanMarquee && value
            }
        }

    /**
     * The observer is attached only while the view is in a window. A context that isn't a
     * BaseActivity gets no start or stop handling.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        (context as? BaseActivity)?.lifecycle?.addObserver(lifecycleEventObserver)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        (context as? BaseActivity)?.lifecycle?.removeObserver(lifecycleEventObserver)
    }

    fun setText(text: CharSequence) {
        textView.text = text
    }

    /**
     * Removing the line limit first causes a relayout. If layout is pending, a one-shot listener
     * delays the first step until the expanded text is measured. Either way, scrolling starts one
     * second later.
     */
    private fun startMarquee() {
        textView.maxLines = Int.MAX_VALUE

        if (!ViewCompat.isLaidOut(textView) || textView.isLayoutRequested) {
            textView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int,
                                            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    v?.removeOnLayoutChangeListener(this)
                    handler.sendEmptyMessageDelayed(MSG_SMOOTH_SCROLL, 1000)
                }
            })
        } else {
            handler.sendEmptyMessageDelayed(MSG_SMOOTH_SCROLL, 1000)
        }
    }

    private fun stopMarquee() {
        // Clear existing messages if any
        handler.removeCallbacksAndMessages(null)
        // Show three lines of content
        textView.maxLines = 3
    }

    /**
     * This is false until the text has a layout, and true only when that layout is taller than
     * this frame.
     */
    private fun canMarquee(): Boolean {
        return textView.layout?.let { layout ->
            height < layout.height
        } ?: false
    }

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            Log.d(TAG, "handleMessage: ${getMessageName(msg)}")
            when (msg.what) {
                MSG_SMOOTH_SCROLL -> {
                    // The scroll range is the text layout height minus the frame height. For
                    // example, 300 px of text in a 120 px frame gives 180 px, which takes about
                    // 3.6 s at one pixel per 20 ms.
                    val contentHeight = textView.layout.height - height
                    if (scrollView.scrollY >= contentHeight) {
                        // Reset scroll state when reaches bottom
                        sendEmptyMessageDelayed(MSG_RESET_SCROLL, RESET_SCROLL_DURATION)
                    } else {
                        scrollView.smoothScrollBy(0, 1)
                        sendEmptyMessageDelayed(MSG_SMOOTH_SCROLL, SMOOTH_SCROLL_DURATION)
                    }
                }

                // This jumps to the top without posting another step, so scrolling stays there
                // until startMarquee runs again.
                MSG_RESET_SCROLL -> {
                    scrollView.scrollTo(0, 0)
                }
            }
        }

        // This gives the debug log above readable message names.
        override fun getMessageName(message: Message): String {
            return when (message.what) {
                MSG_SMOOTH_SCROLL -> "MSG_SMOOTH_SCROLL"
                MSG_RESET_SCROLL -> "MSG_RESET_SCROLL"
                else -> "MSG_UNKNOWN"
            }
        }
    }

    /**
     * ON_STOP clears pending steps and restores three lines but leaves marquee set, so ON_START
     * resumes with a new one-second delay.
     */
    private val lifecycleEventObserver = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (marquee) startMarquee()
            }

            Lifecycle.Event.ON_STOP -> stopMarquee()

            else -> {}
        }
    }

    companion object {
        private const val TAG = "RecordingsDescriptionView"

        private const val SMOOTH_SCROLL_DURATION = 20L
        private const val RESET_SCROLL_DURATION = 1000L

        private const val MSG_SMOOTH_SCROLL = 924
        private const val MSG_RESET_SCROLL = 925
    }
}
