/*
 * Passes one server's EPG update result, success or failure, to every EPG update listener.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyEpgUpdated(serverId: Int, isSuccess: Boolean) {
    updateEpgListeners.forEach { it.onUpdated(serverId, isSuccess) }
}
