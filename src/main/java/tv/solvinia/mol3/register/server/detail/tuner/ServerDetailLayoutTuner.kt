/*
 * Gives a relative layout a hook into focus navigation: each focus search first runs the default
 * search, then hands the result to an optional listener that may return a different view or null.
 */
package tv.solvinia.mol3.register.server.detail.tuner

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

class ServerDetailLayoutTuner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * When null, focus searches return the default result unchanged.
     */
    var listener: FocusSearchListener? = null

    fun interface FocusSearchListener {
        fun onFocusSearch(view: View?, direction: Int, focus: View?): View?
    }

    // Lets the listener replace the focus target found by the default search.
    override fun focusSearch(focused: View?, direction: Int): View? {
        var view = super.focusSearch(focused, direction)
        listener?.run {
            view = onFocusSearch(focused, direction, view)
        }
        return view
    }
}
