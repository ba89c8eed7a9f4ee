/*
 * Deletes optContent entries for one server and VOD type through the two-argument DAO delete
 * overload.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun deleteOptContentByType(serverId: Int, vodType: Int) {
    MolProvider.vodDb
        .optContentDao
        .delete(
            serverId,
            vodType
        )
}
