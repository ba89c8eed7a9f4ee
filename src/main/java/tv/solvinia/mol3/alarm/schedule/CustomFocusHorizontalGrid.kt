/*
 * Lets an owner override where focus moves from this horizontal grid: the default search result is
 * passed to onFocusSearchListener, and a non-null answer replaces it while null keeps the default.
 */
package tv.solvinia.mol3.alarm.schedule

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.HorizontalGridView

open class CustomFocusHorizontalGrid @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalGridView(context, attrs, defStyleAttr) {

    var onFocusSearchListener: OnFocusSearchListener? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        var newFocusedView = super.focusSearch(focused, direction)
        // With no listener set, the default result is returned unchanged.
        onFocusSearchListener?.focusSearch(focused, direction, newFocusedView)?.let {
            newFocusedView = it
        }
        return newFocusedView
    }

    interface OnFocusSearchListener {
        fun focusSearch(focused: View?, direction: Int, newFocusedView: View?): View?
    }
}
