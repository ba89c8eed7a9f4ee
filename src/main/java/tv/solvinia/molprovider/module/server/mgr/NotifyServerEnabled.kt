/*
 * Sends the enabled server id to each update listener's onServerEnabled.
 */
package tv.solvinia.molprovider.module.server.mgr

internal fun ServerProvider.notifyServerEnabled(
    serverId: Int
) {
    for (l in updateListeners) {
        l.onServerEnabled(serverId)
    }
}
