/*
 * Deletes optGroup entries matching server id, VOD type and group id through the optGroup DAO's
 * three-argument delete overload.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun deleteOptGroupByGroup(serverId: Int, vodType: Int, groupId: String) {
    MolProvider.vodDb
        .optGroupDao
        .delete(
            serverId,
            vodType,
            groupId
        )
}
