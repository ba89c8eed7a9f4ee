package tv.solvinia.mol3.sports

import android.view.View

interface OnFocusSearch {
    interface Listener {
        /**
         * Returns the view to focus, given the default candidate, the direction and the currently
         * focused view. The result is never null.
         */
        fun focusSearch(view: View, direction: Int, focused:View?): View
    }
}
