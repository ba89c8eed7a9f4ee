/*
 * After a refresh, recomputes an OTT server item's status for the activation state, clears its
 * refreshing flag and redraws that grid row, leaving EPG-updating unchanged.
 */
package tv.solvinia.mol3.register.server

import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.live.server.OttServer

private class RefreshedItemUpdate(private val isActivated: Boolean, private val fragment: ServerCategoryFragment) :
    Function2<ServerCategoryItemData, Int, Unit> {

    override fun invoke(data: ServerCategoryItemData, position: Int) {
        with(ServerCategoryFragment) {
            // Throws ClassCastException if the item's server is not an OttServer.
            data.status = getOttServerStatus(data.server as OttServer, isActivated)
        }
        data.isRefreshing = false
        (fragment.gridView.adapter as BaseAdapter).notifyItemChanged(position)
    }
}
