package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Play history deletion
 *
 * @param serverId Server ID
 */
suspend fun deleteHistory(serverId: Int) {
    // Only serverId is passed, so no type or stream narrows this.
    MolProvider.liveDb.historyDao.deleteByServerId(serverId)
}
