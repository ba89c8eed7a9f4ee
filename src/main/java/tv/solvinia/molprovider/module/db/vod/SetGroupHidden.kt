/*
 * Records whether a VOD group is hidden: the existing option row is updated when the lookup finds
 * one, and otherwise a new row is inserted.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity

suspend fun VodDbMgr.Companion.setGroupHidden(
    serverId: Int,
    vodType: Int,
    groupId: String,
    isHidden: Boolean
) {
    val optGroup = getOptGroup(serverId, vodType, groupId)
    val hidden = if (isHidden) 1 else 0

    if (optGroup != null) {
        MolProvider.vodDb.optGroupDao.updateHidden(serverId, vodType, groupId, hidden)
    } else {
        // The key joins the three identifiers, e.g. server 3, type 1, group "a" gives "3_1_a"; the
        // new row starts with lock 0.
        val id = "${serverId}_${vodType}_${groupId}"
        MolProvider.vodDb.optGroupDao.insert(
            VodOptGroupEntity(
                id,
                serverId,
                vodType,
                groupId,
                hidden,
                0
            )
        )
    }
}
