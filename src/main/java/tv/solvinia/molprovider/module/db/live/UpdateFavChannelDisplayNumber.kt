/*
 * Sets the display number of one favorite channel in a favorite group with a single DAO update and
 * no lookup first. The channel is keyed by its server, channel type, stream, group, netId, tpId
 * and tsId.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity

internal fun updateFavChannelDisplayNumber(
    favGroupId: Int,
    channelData: LiveFavoriteChannelEntity.ChannelData,
    displayNumber: Int,
) {
    MolProvider.liveDb.favChannelDao.updateDisplayNumber(
        favGroupId = favGroupId,
        serverId = channelData.serverId,
        channelType = channelData.channelType,
        streamId = channelData.streamId,
        groupId = channelData.groupId,
        tunerNetId = channelData.netId,
        tunerTpId = channelData.tpId,
        tunerTsId = channelData.tsId,
        displayNumber = displayNumber,
    )
}
