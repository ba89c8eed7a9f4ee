/*
 * Marks the OTT server row as refreshing and redraws it when its refresh is reserved.
 */
package tv.solvinia.mol3.register.server

internal fun ServerCategoryFragment.updateOttServerReserved(serverId: Int) {
    updateOttServerItemWithNotify(serverId, reservedRefreshingUpdate)
}
