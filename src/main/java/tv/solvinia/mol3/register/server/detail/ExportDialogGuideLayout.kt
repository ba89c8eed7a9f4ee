/*
 * One numbered step row for the export dialog. It inflates its layout into itself and finds the
 * number and text views once, eagerly, so both setters work as soon as construction ends.
 */
package tv.solvinia.mol3.register.server.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import tv.solvinia.mol3.real.R

class ExportDialogGuideLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val numText: TextView
    private val guideText: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_export_dialog_guide, this)
        numText = findViewById(R.id.num_text)
        guideText = findViewById(R.id.guide_text)
    }

    fun setNumText(count: Int) {
        numText.setText(count.toString())
    }

    /**
     * Taking a CharSequence keeps spans from resource text read with getText.
     */
    fun setGuideText(text: CharSequence) {
        guideText.setText(text)
    }
}
