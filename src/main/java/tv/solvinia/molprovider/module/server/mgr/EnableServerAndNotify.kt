/*
 * Enables the given server through the server manager, then tells the update listener its id.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal suspend fun ServerProvider.enableServerAndNotify(entity: ServerEntity, serverId: Int) {
    getServerMgr().enableServer(entity)
    updateL.onServerEnabled(serverId)
}
