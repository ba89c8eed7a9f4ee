/*
 * Watches focus across the fragment's view tree so that a group cell stays marked as selected
 * while focus sits in its content. The listener is registered only between onStart and onStop.
 */
package tv.solvinia.mol3.register.commongrid

import android.view.View
import android.view.ViewTreeObserver
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

open class GridItemSelectFragment : Fragment(), ViewTreeObserver.OnGlobalFocusChangeListener {
    override fun onStart() {
        super.onStart()
        // requireView throws if no view exists. onStop removes this same listener, so a stopped
        // fragment gets no callbacks.
        requireView().viewTreeObserver.run { addOnGlobalFocusChangeListener(this@GridItemSelectFragment) }
    }
    override fun onStop() {
        super.onStop()
        requireView().viewTreeObserver.run { removeOnGlobalFocusChangeListener(this@GridItemSelectFragment) }
    }

    // Keeps the group item marked as selected while focus moves from it into the content grid.
    override fun onGlobalFocusChanged(oldFocus: View?, newFocus: View?) {
        // Focus gained from nothing, or lost entirely, is ignored.
        if (oldFocus == null || newFocus == null) return

        if (newFocus is GroupGridItemView) {
            newFocus.isSelected = false
        }

        // Example: moving from group A into a content cell marks A selected. Moving later to group
        // B clears B's mark, while A stays selected.
        if (oldFocus is GroupGridItemView) {
            if (newFocus is ContentGridItemView || newFocus is RecyclerView) {
                oldFocus.isSelected = true
            }
        }
    }
}
