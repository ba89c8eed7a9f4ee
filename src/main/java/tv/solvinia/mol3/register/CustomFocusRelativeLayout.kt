/*
 * A RelativeLayout that lets an outside listener redirect focus searches made from its children.
 * The listener is handed the view that the default search found.
 */
package tv.solvinia.mol3.register

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class CustomFocusRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Implementers get the default candidate, which may be null, and return the view to focus.
     */
    interface OnFocusSearch {
        fun focusSearch(direction: Int, defaultFocusable: View?): View?
        fun focusSearch(focused: View?, direction: Int, defaultFocusable: View?): View?
    }

    var listener: OnFocusSearch? = null

    /**
     * The listener's result is returned as is, even null. With no listener this returns
     * the default.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        return super.focusSearch(focused, direction).let {
            val l = listener ?: return it
            l.focusSearch(focused, direction, it)
        }
    }

    /**
     * Unlike the two-argument search, a null from the listener falls back to the default here.
     */
    override fun focusSearch(direction: Int): View? {
        return super.focusSearch(direction).let {
            listener?.focusSearch(direction, it) ?: it
        }
    }
}
