/*
 * Recomputes an OTT server item's status for the given activation state, clears its EPG-updating
 * and refreshing flags, and redraws its grid row. The caller passes both the item data and its
 * adapter position, so the two must match.
 */
package tv.solvinia.mol3.register.server

import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.live.server.OttServer

internal class DisableServerUiAction(private val isActivated: Boolean, private val fragment: ServerCategoryFragment) :
    Function2<ServerCategoryItemData, Int, Unit> {
    override fun invoke(data: ServerCategoryItemData, position: Int) {
        with(ServerCategoryFragment) {
            // The cast throws ClassCastException if this item's server is not an OttServer.
            data.status = getOttServerStatus(data.server as OttServer, isActivated)
        }
        with(data) {
            if (isEpgUpdating) {
                isEpgUpdating = false
            }
            if (isRefreshing) {
                isRefreshing = false
            }
        }
        (fragment.gridView.adapter as BaseAdapter).notifyItemChanged(position)
    }
}
