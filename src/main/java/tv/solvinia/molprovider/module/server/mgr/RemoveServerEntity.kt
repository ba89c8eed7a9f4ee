/*
 * Deletes a server's accounts, its server row and all its stored data, then reports the removal to
 * the remove listener, or reports failure there if any step throws.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

internal suspend fun ServerProvider.removeServerEntity(
    serverId: Int,
    serverType: ServerType,
    serverEntity: ServerEntity,
) {
    MClog.r("ServerProvider", "removeServerEntity coroutine start")
    // An exception from any step skips the remaining steps and goes to onFail, so earlier
    // deletions stay done.
    try {
        MolProvider.etcDb.accountDao.delete(serverId)
        MolProvider.etcDb.serverDao.delete(serverId)
        removeAllServerData(serverId)
        removeServerL.onRemoved(serverType, serverEntity)
    } catch (e: Exception) {
        e.printStackTrace()
        removeServerL.onFail(serverEntity)
    }
    MClog.r("ServerProvider", "removeServerEntity coroutine end")
}
