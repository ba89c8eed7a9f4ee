/*
 * Saves a reordered favorite list inside one database transaction, using each item's index in the
 * list as its new position.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

internal fun updateFavChannelPosition(
    changedList: ArrayList<LiveFavoriteChannelEntity.FavChannelData>,
    favGroupId: Int,
) {
    MolProvider.liveDb.runInTransaction {
        for (item in changedList) {
            // Only rows whose stored position differs from their list index are written; e.g. an
            // item holding position 3 that now sits at index 1 is set to 1, while one at index 0
            // holding 0 is skipped.
            if (changedList.indexOf(item) != item.position) {
                MolProvider.liveDb.favChannelDao.updateChannelPosition(
                    favGroupId = favGroupId,
                    serverId = item.favChannel.serverId,
                    channelType = item.favChannel.channelType,
                    streamId = item.favChannel.streamId,
                    groupId = item.favChannel.groupId,
                    tunerNetId = item.favChannel.netId,
                    tunerTpId = item.favChannel.tpId,
                    tunerTsId = item.favChannel.tsId,
                    position = changedList.indexOf(item),
                )
            }
        }
    }
}
