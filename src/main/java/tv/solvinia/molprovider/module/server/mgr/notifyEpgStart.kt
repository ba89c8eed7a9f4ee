/*
 * Tells every EPG update listener that an update started for the given server.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyEpgStart(serverId: Int) {
    updateEpgListeners.forEach { it.onStart(serverId) }
}
