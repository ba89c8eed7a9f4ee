/*
 * Tells every EPG update listener that the given server left the wait list.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyEpgRemovedFromWaitList(serverId: Int) {
    updateEpgListeners.forEach { it.onRemovedToWaitList(serverId) }
}
