/*
 * One-shot layout listener that moves focus to the fragment's grid after the watched view next
 * lays out.
 */
package tv.solvinia.mol3.register.server

import android.view.View

class FocusGridOnLayoutChange(
    private val layoutView: View,
    private val fragment: ServerCategoryFragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering first makes focus move only on the first layout change, not on every later
        // one.
        layoutView.removeOnLayoutChangeListener(this)
        fragment.gridView.requestFocus()
    }
}
