/*
 * Forwards serverId to each update listener's onAddedToWaitList callback.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyAddedToWaitList(serverId: Int) {
    updateListeners.forEach { listener -> listener.onAddedToWaitList(serverId) }
}
