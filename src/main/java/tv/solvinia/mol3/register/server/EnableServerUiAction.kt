/*
 * Recomputes only an OTT server item's status for the activation state; its flags stay unchanged
 * and no redraw is requested.
 */
package tv.solvinia.mol3.register.server

import tv.solvinia.mol3.live.server.OttServer

internal class EnableServerUiAction(private val isActivated: Boolean) : (ServerCategoryItemData) -> Unit {
    override fun invoke(data: ServerCategoryItemData) {
        with(ServerCategoryFragment) {
            data.status = getOttServerStatus(data.server as OttServer, isActivated)
        }
    }
}
