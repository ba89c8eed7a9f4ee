/*
 * Holds views in the order they were added and finds the next or previous shown view relative to
 * the one that holds focus, skipping hidden views.
 */
package tv.solvinia.mol3.register

import android.view.View

class FocusSearcher(private val focusableViews: ArrayList<View> = arrayListOf()) {
    fun add(view: View) {
        focusableViews.add(view)
    }

    fun searchNext(): View? {
        // With views A, B (hidden) and C and focus in A, this returns C; it returns null if no
        // shown view has focus or no shown view follows it.
        for (i in 0 until focusableViews.size - 1) {
            if (focusableViews[i].isShown && focusableViews[i].hasFocus()) {
                for (x in i + 1..focusableViews.size - 1) {
                    if (focusableViews[x].isShown) {
                        return focusableViews[x]
                    }
                }
            }
        }

        return null
    }

    fun searchPrev(): View? {
        // The mirror of searchNext: index 0 is not scanned as the focused view because nothing
        // comes before it.
        for (i in focusableViews.size - 1 downTo 1) {
            if (focusableViews[i].isShown && focusableViews[i].hasFocus()) {
                for (x in i - 1 downTo 0) {
                    if (focusableViews[x].isShown) {
                        return focusableViews[x]
                    }
                }
            }
        }

        return null
    }
}
