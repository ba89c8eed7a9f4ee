/*
 * Forwards both server ids, disabled first and enabled second, to each update listener's
 * onChangedInstallerServer.
 */
package tv.solvinia.molprovider.module.server.mgr

internal suspend fun ServerProvider.notifyChangedInstallerServer(disableServerId: Int, enableServerId: Int) {
    updateListeners.forEach { listener -> listener.onChangedInstallerServer(disableServerId, enableServerId) }
}
