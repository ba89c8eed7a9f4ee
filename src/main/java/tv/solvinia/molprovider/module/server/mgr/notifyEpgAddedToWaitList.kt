/*
 * Tells every EPG update listener that the given server joined the wait list.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyEpgAddedToWaitList(serverId: Int) {
    updateEpgListeners.forEach { it.onAddedToWaitList(serverId) }
}
