package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Delete all user lineups and broadcast information
 */
suspend fun deleteFavGroupNChannels() {
    // Two separate calls: if the second fails, groups are already deleted.
    MolProvider.liveDb.favGroupDao.deleteAll()
    MolProvider.liveDb.favChannelDao.deleteAll()
}
