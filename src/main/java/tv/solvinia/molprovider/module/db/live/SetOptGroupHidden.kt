/*
 * Marks a group hidden by keeping one row keyed by server, channel type and group id. The row is
 * inserted when hiding and deleted when showing.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity

suspend fun setOptGroupHidden(serverId: Int, channelType: Int, groupId: Int, isHidden: Boolean) {
    val groupHiddenData = MolProvider.getLiveDb().optGroupHiddenDao.getHidden(serverId, channelType, groupId)
    // Repeating a call with the same flag changes nothing, since the matching row, or its absence,
    // already holds.
    if (groupHiddenData != null) {
        if (!isHidden) {
            MolProvider.getLiveDb().optGroupHiddenDao.delete(groupHiddenData)
        }
    } else {
        if (isHidden) {
            val liveOptGroupHiddenEntity = LiveOptGroupHiddenEntity(0, serverId, channelType, groupId)
            MolProvider.getLiveDb().optGroupHiddenDao.insert(liveOptGroupHiddenEntity)
        }
    }
}
