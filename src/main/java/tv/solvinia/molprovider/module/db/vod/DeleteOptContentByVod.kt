/*
 * Deletes optContent entries matching server, VOD type, group and VOD id through the four-argument
 * DAO delete.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun deleteOptContentByVod(
    serverId: Int,
    vodType: Int,
    groupId: String,
    vodId: String
) {
    // Both group and VOD ids are Strings, so their order must match the DAO's parameters.
    MolProvider.vodDb
        .optContentDao
        .delete(
            serverId,
            vodType,
            groupId,
            vodId
        )
}
