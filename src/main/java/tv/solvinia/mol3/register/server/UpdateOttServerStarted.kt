/*
 * Marks the OTT server row as refreshing and redraws it when its refresh starts.
 */
package tv.solvinia.mol3.register.server

internal fun ServerCategoryFragment.updateOttServerStarted(serverId: Int) {
    updateOttServerItemWithNotify(serverId, startedRefreshingUpdate)
}
