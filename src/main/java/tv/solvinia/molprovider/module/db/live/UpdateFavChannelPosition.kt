/*
 * Writes a caller-chosen position for one favorite channel, keyed the same way as the other
 * favorite updates; nothing is read first and no other channel's position is shifted.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

internal fun updateFavChannelPosition(
    favGroupId: Int,
    channelData: LiveFavoriteChannelEntity.ChannelData,
    position: Int,
) {
    MolProvider.liveDb.favChannelDao.updateChannelPosition(
        favGroupId = favGroupId,
        serverId = channelData.serverId,
        channelType = channelData.channelType,
        streamId = channelData.streamId,
        groupId = channelData.groupId,
        tunerNetId = channelData.netId,
        tunerTpId = channelData.tpId,
        tunerTsId = channelData.tsId,
        position = position,
    )
}
