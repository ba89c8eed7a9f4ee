/*
 * Applies a batch of pin group positions in one database transaction and logs how long the whole
 * batch took.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity
import tv.solvinia.molprovider.util.MClog

internal fun updateOptPinGroupPositionList(list: List<LiveOptPinGroupEntity>) {
    MClog.r("LiveDbMgr", "updateOptPinGroupPositionList start")
    val startTime = System.currentTimeMillis()
    val db = MolProvider.liveDb
    // Every item's update runs inside this single runInTransaction block rather than as a separate
    // write per item.
    db.runInTransaction {
        for (item in list) {
            val optPinGroupDao = MolProvider.liveDb.optPinGroupDao
            optPinGroupDao.updatePosition(
                item.serverId,
                item.channelType,
                item.groupId,
                item.position
            )
        }
    }
    // An empty list still logs both lines, with an elapsed time near zero.
    val endTime = System.currentTimeMillis()
    MClog.r("LiveDbMgr", "updateOptPinGroupPositionList end - time:${(endTime - startTime)}")
}
