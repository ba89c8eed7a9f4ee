/*
 * The first overload sends a disabled server id to each update listener. The second waits for
 * manager.disableServer and then calls updateL only.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal fun ServerProvider.notifyServerDisabled(
    serverId: Int
) {
    for (l in updateListeners) {
        l.onServerDisabled(serverId)
    }
}

internal suspend fun ServerProvider.notifyServerDisabled(serverEntity: ServerEntity, serverId: Int) {
    manager.disableServer(serverEntity)
    updateL.onServerDisabled(serverId)
}
