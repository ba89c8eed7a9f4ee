package tv.solvinia.mol3.sports

import android.view.View

interface OnFocusSearch {
    interface Listener {
        /**
         * Returns the view to focus, given the focused view, the direction and the view the
         * default search found (null when it found none); null keeps the default result.
         */
        fun focusSearch(focused: View?, focusDirection: Int, next: View?): View?
    }
}
