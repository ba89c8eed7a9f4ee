/*
 * Vertical grid whose focus search can move focus itself instead of returning the target. A
 * non-null view from onFocusSearchListener is focused directly; otherwise, for up and down, the
 * default target is focused here. In both cases null is returned, so the caller gets no view to
 * move to.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView

open class CustomFocusVerticalGrid @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : VerticalGridView(context, attrs, defStyleAttr) {

    var onFocusSearchListener: OnFocusSearchListener? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        var newFocusedView = super.focusSearch(focused, direction)
        // run makes the returned view the receiver, so requestFocus is called on that view, not on
        // the grid.
        onFocusSearchListener?.focusSearch(focused, direction, newFocusedView)?.run {
            requestFocus()
            return null
        }

        when (direction) {
            View.FOCUS_UP, View.FOCUS_DOWN -> {
                if (newFocusedView != null) {
                    newFocusedView.requestFocus()
                    return null
                }
            }
        }
        // Left, right and searches with no target return the default result unchanged.
        return newFocusedView
    }

    interface OnFocusSearchListener {
        fun focusSearch(focused: View?, direction: Int, newFocusedView: View?): View?
    }
}
