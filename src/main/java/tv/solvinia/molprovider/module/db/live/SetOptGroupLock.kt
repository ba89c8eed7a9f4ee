/*
 * Locks a group by keeping one row keyed by server, channel type and group id. The row is inserted
 * when isLock is true and deleted when it is false.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity

suspend fun setOptGroupLock(serverId: Int, channelType: Int, groupId: Int, isLock: Boolean) {
    val groupData = MolProvider.getLiveDb().optGroupLockDao.getLock(serverId, channelType, groupId)
    // An existing row with isLock true, or no row with isLock false, is left as it is.
    if (groupData != null) {
        if (!isLock) {
            MolProvider.getLiveDb().optGroupLockDao.delete(groupData)
        }
    } else {
        if (isLock) {
            val liveOptGroupLockEntity = LiveOptGroupLockEntity(0, serverId, channelType, groupId)
            MolProvider.getLiveDb().optGroupLockDao.insert(liveOptGroupLockEntity)
        }
    }
}
