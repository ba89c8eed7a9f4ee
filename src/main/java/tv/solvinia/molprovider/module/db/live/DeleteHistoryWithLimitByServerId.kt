package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Extract and delete history beyond limit
 *
 * @param serverId Server ID
 * @param limit Total number of records you want to keep
 */
suspend fun deleteHistoryWithLimit(serverId: Int, limit: Int) {
    // serverId is passed along with limit, unlike the limit-only overload.
    MolProvider.liveDb.historyDao.deleteWithLimit(serverId, limit)
}
