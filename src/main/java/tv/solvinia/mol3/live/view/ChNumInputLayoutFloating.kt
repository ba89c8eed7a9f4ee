/*
 * Supplies the floating channel-number input layout to ChNumInputLayout by inflating it into
 * itself and exposing the number and name text views that the base class declares.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import tv.solvinia.mol3.real.R

class ChNumInputLayoutFloating @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChNumInputLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved lazily on first access, so the lookup runs against children that init has already
     * attached.
     */
    override val numberTextView: TextView by lazy {
        findViewById(R.id.channel_number_text_view)
    }

    override val nameTextView: TextView by lazy {
        findViewById(R.id.channel_name_text_view)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_channel_number_input, this, true)
    }
}
