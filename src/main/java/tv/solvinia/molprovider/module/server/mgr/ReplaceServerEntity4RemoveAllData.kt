/*
 * Clears a server's accounts and stored data but keeps its row, overwriting it with the given
 * entity, then reports success or failure to the update listener.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.util.MClog

internal suspend fun ServerProvider.replaceServerEntity4RemoveAllData(
    serverId: Int,
    serverEntity: ServerEntity,
) {
    MClog.r("ServerProvider", "replaceServerEntity4RemoveAllData coroutine start")
    try {
        MolProvider.etcDb.accountDao.delete(serverId)
        MolProvider.etcDb.serverDao.update(serverEntity)
        // Data is cleared by serverEntity.id while accounts were deleted by serverId, so both ids
        // must match.
        removeAllServerData(serverEntity.id)
        updateL.onReplaceDbRemoved(serverEntity)
    } catch (e: Exception) {
        e.printStackTrace()
        updateL.onReplaceServerEntityFail(serverEntity)
    }
    MClog.r("ServerProvider", "replaceServerEntity4RemoveAllData coroutine end")
}
