/*
 * Applies an edited server entity to the running server, the cached map and the database, then
 * reports the change.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal suspend fun ServerProvider.updateServerEntity(
    serverId: Int,
    entity: ServerEntity,
    oldEntity: ServerEntity?,
) {
    getServerMgr().getServer(serverId)?.updateEntity(entity)
    dbServers[entity.id] = entity
    MolProvider.etcDb.serverDao.update(entity)
    // A null oldEntity throws here, after the database is already updated.
    updateL.onUpdatedServerEntity(oldEntity!!, entity)
}
