/*
 * Vertical grid whose focus-search result can be replaced by an optional listener that sees both
 * the focused view and the grid's own choice.
 */
package tv.solvinia.mol3.sports

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView

class CustomVerticalGridView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {
    private var listener: OnFocusSearch.Listener? = null
    override fun focusSearch(focused: View?, focusDirection: Int): View? {
        val next = super.focusSearch(focused, focusDirection)
        // With no listener, or a listener returning null, the grid's own choice is kept.
        return listener?.focusSearch(focused, focusDirection, next) ?: next
    }

    fun setListener(l: OnFocusSearch.Listener) {
        listener = l
    }
}
