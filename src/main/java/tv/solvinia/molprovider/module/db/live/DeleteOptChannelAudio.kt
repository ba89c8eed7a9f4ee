package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Delete broadcast audio track information
 *
 * @param serverId Server ID
 * @param channelType Signal type
 * @param streamId Channel ID
 * @param netId Network ID
 * @param tpId Transponder ID
 * @param tsId Stream ID
 */
suspend fun deleteOptChannelAudio(
    serverId: Int,
    channelType: Int,
    streamId: Long,
    netId: Int,
    tpId: Int,
    tsId: Int
) {
    // Keyed by all six values, in the same order as the subtitle and history deletes.
    MolProvider.liveDb.optChannelAudioDao.delete(serverId, channelType, streamId, netId, tpId, tsId)
}
