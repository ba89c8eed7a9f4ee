/*
 * Builds a favorite group entity from the given id, channel type, name and position, inserts it,
 * and returns the DAO result.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity

internal suspend fun runAddFavGroup(
    favGroupId: Int,
    channelType: Int,
    name: String,
    position: Int
): Long {
    // The leading field gets 0, and position is stored as the caller passes it rather than
    // computed as in runAddFavChannel.
    val entity = LiveFavoriteGroupEntity(
        0,
        favGroupId,
        channelType,
        name,
        position
    )

    return MolProvider.liveDb.favGroupDao.insert(entity)
}
