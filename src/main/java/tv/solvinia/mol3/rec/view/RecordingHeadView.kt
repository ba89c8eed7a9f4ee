/*
 * Inflates the recording head item layout into this frame, fills its parent's width with content
 * height, and returns the inflated text view so callers can set its text.
 */
package tv.solvinia.mol3.rec.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R

class RecordingHeadView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {
    private val textView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.cardview_recording_head_item, this, true)
        // This is set in init, so the view fills its parent's width even when it is created in
        // code without layout params.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        textView = findViewById(R.id.category_item_text)
    }

    fun getTextView(): TextView {
        return textView
    }
}
