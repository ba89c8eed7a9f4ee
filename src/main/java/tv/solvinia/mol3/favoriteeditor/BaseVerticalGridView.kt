package tv.solvinia.mol3.favoriteeditor

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.leanback.widget.VerticalGridView

/**
 * Vertical grid whose owner decides where focus goes when a key would take it out of the grid.
 * Moves between the grid's own items stay with the grid.
 */
open class BaseVerticalGridView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : VerticalGridView(context, attrs, defStyle) {

    fun interface OnFocusSearchListener {
        /**
         * Called before any search. Returning true consumes the key: focus stays where it is.
         */
        fun onPreFocusSearch(direction: Int): Boolean = false

        /**
         * Called when the search would leave the grid (or finds nothing). searchedBySuper is what
         * the grid itself found; the returned view gets focus, and null keeps focus in place.
         */
        fun onFocusSearch(direction: Int, searchedBySuper: View?): View?
    }

    private var onFocusSearchListener: OnFocusSearchListener? = null

    fun setOnFocusSearchListener(listener: OnFocusSearchListener?) {
        onFocusSearchListener = listener
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val listener = onFocusSearchListener ?: return super.focusSearch(focused, direction)
        if (listener.onPreFocusSearch(direction)) {
            return focused
        }
        val searched = super.focusSearch(focused, direction)
        if (searched != null && searched !== this && isDescendant(searched)) {
            return searched
        }
        return listener.onFocusSearch(direction, searched)
    }

    private fun isDescendant(view: View): Boolean {
        var parent = view.parent
        while (parent != null) {
            if (parent === this) return true
            parent = parent.parent
        }
        return false
    }
}
