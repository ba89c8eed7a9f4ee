package tv.solvinia.mol3.register

import android.view.View

/**
 * Given a focus direction and the view the default search found (null when none), returns the
 * view to move to, or null to keep focus where it is.
 */
interface OnFocusSearchListener {
    fun onFocusSearch(direction: Int, focused: View?): View?
}
