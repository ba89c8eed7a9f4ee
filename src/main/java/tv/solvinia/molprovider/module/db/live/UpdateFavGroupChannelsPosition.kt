/*
 * Applies explicit channel positions across several favorite groups in one transaction, logging
 * the start, each group id and the elapsed milliseconds.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

internal fun updateFavGroupChannelsPosition(updateList: List<LiveFavoriteChannelEntity.FavGroupData>) {
    val start: Long = System.currentTimeMillis()

    MClog.d("LiveDbMgr", "updateFavGroupChannelsPosition start")
    // Every position write for every group runs inside this single transaction, so the batch
    // commits together; an empty list only logs the start and end.
    MolProvider.liveDb.runInTransaction {
        for (item in updateList) {
            MClog.d("LiveDbMgr", "updateFavGroupChannelsPosition favGroupId:${item.favGroupId}")
            for (favChannelData in item.favChannels) {
                val channelData = favChannelData.favChannel
                // Here the position comes from each item's own position field, not from its list
                // index, and every channel is written whether or not it changed.
                MolProvider.liveDb.favChannelDao.updateChannelPosition(
                    favGroupId = item.favGroupId,
                    serverId = channelData.serverId,
                    channelType = channelData.channelType,
                    streamId = channelData.streamId,
                    groupId = channelData.groupId,
                    tunerNetId = channelData.netId,
                    tunerTpId = channelData.tpId,
                    tunerTsId = channelData.tsId,
                    position = favChannelData.position,
                )
            }
        }
    }

    // The elapsed time covers the whole transaction; e.g. start 1000 and end 1250 logs time:250.
    val end: Long = System.currentTimeMillis()
    MClog.d("LiveDbMgr", "updateFavGroupChannelsPosition end time:${end - start}")
}
