/*
 * Deletes optGroup entries for one server and VOD type via the optGroup DAO's two-argument delete.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun deleteOptGroupByType(serverId: Int, vodType: Int) {
    MolProvider.vodDb
        .optGroupDao
        .delete(
            serverId,
            vodType
        )
}
