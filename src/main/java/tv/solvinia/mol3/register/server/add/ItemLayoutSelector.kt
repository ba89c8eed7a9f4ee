/*
 * Adds a value text after the base icon and title and makes the row itself take focus and clicks;
 * subclasses fill the value through setText.
 */
package tv.solvinia.mol3.register.server.add

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * Form row showing a value; the whole row takes focus and clicks.
 */
open class ItemLayoutSelector @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ItemLayout(context, attrs, defStyleAttr) {

    private val valueView = TextView(context)

    init {
        isFocusable = true
        isClickable = true
        addView(valueView)
    }

    fun setText(text: String) {
        valueView.text = text
    }

    /**
     * Returning the row makes the base setContentEnabled disable the whole row rather than a child
     * view.
     */
    override fun getFirstFocusableView(): View = this
}
