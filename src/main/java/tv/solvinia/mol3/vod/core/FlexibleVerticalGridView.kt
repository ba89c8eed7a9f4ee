/*
 * Lets a leanback vertical grid redirect focus moves through onFocusNotFound when the default
 * search picks a view outside the grid that is not the view whose nextFocus id is set for that
 * direction. Results inside the grid, or with no id set, are kept; otherwise the callback decides,
 * and without one focus search returns null.
 */
package tv.solvinia.mol3.vod.core

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.descendants
import androidx.leanback.widget.VerticalGridView

class FlexibleVerticalGridView(
    context: Context, attributeSet: AttributeSet
) : VerticalGridView(context, attributeSet) {

    var onFocusNotFound: ((focused: View?, direction: Int) -> View?)? = null

    override fun focusSearch(focused: View?, direction: Int): View? {
        val nextFocus = super.focusSearch(focused, direction)
        val reachedEdge = descendants.contains(nextFocus)
        // Treat it reached `bound of itself` only in specified case.
        val reachedBound = !(findNextViewIdByDirection(direction).let { alignedId ->
            alignedId != View.NO_ID &&
                (!(nextFocus != null && alignedId == nextFocus.id) || id == nextFocus?.id)
        })

        return when {
            reachedEdge || reachedBound -> nextFocus
            else -> onFocusNotFound?.invoke(focused, direction)
        }
    }

    val itemCount: Int
        get() = adapter?.itemCount ?: 0

    /**
     * FOCUS_BACKWARD and any other direction map to NO_ID, so they always keep the default result.
     */
    private fun findNextViewIdByDirection(direction: Int): Int {
        return when (direction) {
            View.FOCUS_UP -> nextFocusUpId
            View.FOCUS_DOWN -> nextFocusDownId
            View.FOCUS_LEFT -> nextFocusLeftId
            View.FOCUS_RIGHT -> nextFocusRightId
            View.FOCUS_FORWARD -> nextFocusForwardId
            else -> View.NO_ID
        }
    }
}
