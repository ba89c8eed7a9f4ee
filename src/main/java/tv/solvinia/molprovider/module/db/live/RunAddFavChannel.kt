/*
 * Adds one channel to a favorite group at the next free position and returns the DAO insert
 * result.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

internal suspend fun runAddFavChannel(favGroupId: Int, data: LiveFavoriteChannelEntity.ChannelData): Long {
    val dao = MolProvider.liveDb.favChannelDao

    // An empty table starts at 0; a stored max of 4 gives 5. Neither the count nor the max query
    // takes favGroupId.
    var pos = if (dao.getChannelCount() > 0) (dao.getMaxPosition() + 1) else 0
    MClog.d("LiveDbMgr", "addFavChannel position:$pos")

    val entity = LiveFavoriteChannelEntity(0, favGroupId, data, pos)
    return dao.insert(entity)
}
