package tv.solvinia.mol3.favoriteeditor

import android.view.View
import tv.solvinia.mol3.favoriteeditor.group.GroupGridLayout

/**
 * Runs once: after the group list's first layout it removes itself and moves focus into the grid.
 */
class CategoryLayoutChangeListener(private val gridLayout: GroupGridLayout) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View, left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
    ) {
        gridLayout.removeOnLayoutChangeListener(this)
        gridLayout.gridView.requestFocus()
    }
}
