package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity

/**
 * View all play history
 *
 * @param channelType Signal type
 */
suspend fun getHistoryAll(channelType: Int): List<LiveHistoryEntity> {
    // Filtered by channelType only; the DAO's list is returned directly.
    return MolProvider.liveDb.historyDao.getAll(channelType)
}
