/*
 * Forwards one server's refresh result, its serverId and isSuccess, to each update listener.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyRefreshUpdated(serverId: Int, isSuccess: Boolean) {
    updateListeners.forEach { listener -> listener.onRefreshUpdated(serverId, isSuccess) }
}
