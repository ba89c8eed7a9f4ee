/*
 * Stores a per-channel subtitle choice as an upsert. If a row already exists for the same server,
 * channel type, stream and net, tp and ts ids, it is updated; otherwise a new row is inserted.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity

suspend fun setOptChannelSubtitle(serverId: Int, channelType: Int, streamId: Long, netId: Int, tpId: Int, tsId: Int, subtitle: String, groupId: Int) {
    val dbData = MolProvider.getLiveDb().optChannelSubtitleDao.getSubtitle(serverId, channelType, streamId, netId, tpId, tsId)
    if (dbData != null) {
        // Only the subtitle changes here, so groupId keeps whatever value was stored when the row
        // was inserted.
        MolProvider.getLiveDb().optChannelSubtitleDao
            .updateSubtitle(serverId, channelType, streamId, netId, tpId, tsId, subtitle)
    } else {
        val liveOptChannelSubtitleEntity = LiveOptChannelSubtitleEntity(0, serverId, channelType, streamId, groupId, netId, tpId, tsId, subtitle)
        MolProvider.getLiveDb().optChannelSubtitleDao.insert(liveOptChannelSubtitleEntity)
    }
}
