/*
 * Marks a VOD item hidden or visible by updating its option row, or by inserting one if the lookup
 * finds nothing.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

suspend fun VodDbMgr.Companion.setOptContentHidden(
    serverId: Int,
    vodType: Int,
    groupId: String,
    vodId: String,
    isHidden: Boolean
) {
    val content = MolProvider.vodDb.optContentDao.getContent(serverId, vodType, groupId, vodId)
    val hidden = if (isHidden) 1 else 0

    if (content != null) {
        MolProvider.vodDb.optContentDao.updateHidden(serverId, vodType, groupId, vodId, hidden)
    } else {
        // The key uses "0" for season and episode, e.g. "3_1_a_v9_0_0"; the new row keeps the
        // hidden flag and an empty audio.
        val id = "${serverId}_${vodType}_${groupId}_${vodId}_0_0"

        MolProvider.vodDb.optContentDao.insert(
            VodOptContentEntity(
                id, serverId, vodType, groupId, vodId, "0", "0", hidden, 0, "", ""
            )
        )
    }
}
