package tv.solvinia.mol3.register

import android.view.View

/**
 * Given a focus direction and the focused view, returns the view to move to, or null.
 */
interface OnFocusSearchListener {
    fun onFocusSearch(direction: Int, focused: View): View?
}
