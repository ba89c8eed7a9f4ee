/*
 * Applies each lock flag in list order through LiveDbMgr.setOptGroupLock, one call per entry, with
 * no wrapping transaction here.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.model.live.LiveOptGroupLockSet

suspend fun setOptGroupLock(datas: List<LiveOptGroupLockSet>) {
    for (set in datas) {
        LiveDbMgr.setOptGroupLock(set.serverId, set.channelType, set.groupId, set.lock)
    }
}
