/*
 * Swaps the stored positions of two favorite channels in one favorite group. It looks up both rows
 * by their full key (server, channel type, stream, group, netId, tpId and tsId) and reads each
 * position. It then writes a's old position onto b and b's old position onto a with two separate
 * DAO updates.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.util.MClog

internal fun swapFavChannelPosition(
    favGroupId: Int,
    a: LiveFavoriteChannelEntity.ChannelData,
    b: LiveFavoriteChannelEntity.ChannelData,
) {
    val aFavChannel =
        LiveDbMgr.getFavoriteChannel(
            favGroupId,
            a.serverId,
            a.channelType,
            a.streamId,
            a.groupId,
            a.netId,
            a.tpId,
            a.tsId,
        )
    val bFavChannel =
        LiveDbMgr.getFavoriteChannel(
            favGroupId,
            b.serverId,
            b.channelType,
            b.streamId,
            b.groupId,
            b.netId,
            b.tpId,
            b.tsId,
        )

    // If either lookup returns null, nothing is written and only an error is logged, so one
    // channel is never moved without the other.
    if (aFavChannel == null || bFavChannel == null) {
        MClog.e("LiveDbMgr", "swapFavChannelPosition fail - a or b channel empty")
    } else {
        // Both positions are read before either update so that the second write still uses the
        // original value; e.g. with a at 2 and b at 5, b ends at 2 and a at 5.
        val aPosition = aFavChannel.position
        val bPosition = bFavChannel.position

        MolProvider.liveDb.favChannelDao.updateChannelPosition(
            favGroupId = favGroupId,
            serverId = b.serverId,
            channelType = b.channelType,
            streamId = b.streamId,
            groupId = b.groupId,
            tunerNetId = b.netId,
            tunerTpId = b.tpId,
            tunerTsId = b.tsId,
            position = aPosition,
        )
        MolProvider.liveDb.favChannelDao.updateChannelPosition(
            favGroupId = favGroupId,
            serverId = a.serverId,
            channelType = a.channelType,
            streamId = a.streamId,
            groupId = a.groupId,
            tunerNetId = a.netId,
            tunerTpId = a.tpId,
            tunerTsId = a.tsId,
            position = bPosition,
        )
    }
}
