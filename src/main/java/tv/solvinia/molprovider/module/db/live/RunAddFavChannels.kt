/*
 * Inserts a list of prebuilt favorite channel entities in one DAO call and returns the DAO's
 * results unchanged.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

internal suspend fun runAddFavChannels(entity: List<LiveFavoriteChannelEntity>): List<Long> {
    return MolProvider.liveDb.favChannelDao.insert(entity)
}
