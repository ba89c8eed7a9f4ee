package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Delete broadcast caption information
 *
 * @param serverId Server ID
 * @param channelType Signal type
 * @param streamId Channel ID
 * @param netId Network ID
 * @param tpId Transponder ID
 * @param tsId Stream ID
 */
suspend fun deleteOptChannelSubtitle(
    serverId: Int,
    channelType: Int,
    streamId: Long,
    netId: Int,
    tpId: Int,
    tsId: Int
) {
    // Same six keys, in the same order, as deleteOptChannelAudio for one channel.
    MolProvider.liveDb.optChannelSubtitleDao
        .delete(serverId, channelType, streamId, netId, tpId, tsId)
}
