/*
 * Supplies the fragment's grid view as the result each time the server detail layout reports focus
 * moving left.
 */
package tv.solvinia.mol3.register.server

import android.view.View
import tv.solvinia.mol3.register.server.detail.ServerDetailLayout

class FocusLeftListener(
    private val fragment: ServerCategoryFragment
) : ServerDetailLayout.Listener {

    override fun onFocusLeft(): View? {
        return fragment.gridView
    }
}
