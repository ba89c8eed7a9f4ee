package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Play history deletion
 *
 * @param groupUid Group identifier
 */
suspend fun deleteHistory(groupUid: String) {
    // Same name as the serverId overload, but keyed by a String group uid.
    MolProvider.liveDb.historyDao.deleteByGroupUid(groupUid)
}
