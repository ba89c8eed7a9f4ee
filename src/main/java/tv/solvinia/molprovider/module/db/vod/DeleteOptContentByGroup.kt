/*
 * Deletes optContent entries matching server id, VOD type and group id through the optContent
 * DAO's three-argument delete overload.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun deleteOptContentByGroup(serverId: Int, vodType: Int, groupId: String) {
    MolProvider.vodDb
        .optContentDao
        .delete(
            serverId,
            vodType,
            groupId
        )
}
