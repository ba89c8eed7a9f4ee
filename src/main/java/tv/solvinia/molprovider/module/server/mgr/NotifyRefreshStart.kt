/*
 * Tells each update listener that the refresh of serverId has started.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyRefreshStart(serverId: Int) {
    updateListeners.forEach { listener -> listener.onRefreshStart(serverId) }
}
