/*
 * Deletes a channel from a favorite group by matching the group id and the channel data's
 * identifying fields.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

internal suspend fun runDeleteFavChannel(favGroupId: Int, data: LiveFavoriteChannelEntity.ChannelData) {
    // Only these eight values are passed, so other fields of data play no part in the match.
    MolProvider.liveDb.favChannelDao.deleteChannel(
        favGroupId,
        data.serverId,
        data.channelType,
        data.streamId,
        data.groupId,
        data.netId,
        data.tpId,
        data.tsId
    )
}
