/*
 * Keeps a channel's lock as the presence of one row, found by server, channel type, stream and the
 * net, tp and ts ids, and adds or deletes that row to match isLock.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity

suspend fun setOptChannelLock(serverId: Int, channelType: Int, streamId: Long, netId: Int, tpId: Int, tsId: Int, isLock: Boolean, groupId: Int) {
    val optData = MolProvider.getLiveDb().optChannelLockDao.getLock(serverId, channelType, streamId, netId, tpId, tsId)
    if (optData != null) {
        if (!isLock) {
            MolProvider.getLiveDb().optChannelLockDao.delete(optData)
        }
    } else {
        if (isLock) {
            // groupId is stored only when the row is created and plays no part in finding it.
            val liveOptChannelLockEntity = LiveOptChannelLockEntity(0, serverId, channelType, streamId, groupId, netId, tpId, tsId)
            MolProvider.getLiveDb().optChannelLockDao.insert(liveOptChannelLockEntity)
        }
    }
}
