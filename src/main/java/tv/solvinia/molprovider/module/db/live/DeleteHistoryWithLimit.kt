package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Extract and delete history beyond limit
 *
 * @param limit Total number of records you want to keep
 */
suspend fun deleteHistoryWithLimit(limit: Int) {
    // limit goes to the DAO unchecked, including zero or negative values.
    MolProvider.liveDb.historyDao.deleteWithLimit(limit)
}
