/*
 * Forwards serverId to each update listener's onRemovedToWaitList callback.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyRemovedToWaitList(serverId: Int) {
    updateListeners.forEach { listener -> listener.onRemovedToWaitList(serverId) }
}
