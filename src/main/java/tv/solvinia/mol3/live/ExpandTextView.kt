/*
 * Text view that reveals itself by animating its layout height from 0 up to the height of its
 * laid-out text. setExpandText or contract collapses it to 0 and resets the stored height. The
 * next onLayout whose text height differs from lastHeight then starts a 500 ms expansion.
 */
package tv.solvinia.mol3.live

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class ExpandTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    companion object {
        const val TAG = "ExpandTextView"
    }

    private var lastHeight = 0

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        if (layout == null || lastHeight != layout.height) {
            expandEpgDescView()
            // Storing the text height keeps the relayouts caused by each animation frame from
            // restarting the animation. For example, text 120 px tall animates from 0 to 120 once,
            // and later layouts see 120 equal to lastHeight.
            lastHeight = layout?.height ?: 0
        }
    }

    fun setExpandText(text: String) {
        setText(text)
        contract()
    }

    fun contract() {
        lastHeight = 0
        setLayoutHeight(0)
    }

    private fun expandEpgDescView() {
        ValueAnimator.ofInt(0, layout.height).apply {
            duration = 500
            addUpdateListener {
                setLayoutHeight(it.animatedValue as Int)
            }
        }.start()
    }

    private fun setLayoutHeight(height: Int) {
        layoutParams.apply {
            this.height = height
            // Reassigning layoutParams makes the view request a new layout, so the height change
            // takes effect.
            layoutParams = this
        }
    }
}
