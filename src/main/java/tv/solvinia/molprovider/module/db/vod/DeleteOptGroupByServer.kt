/*
 * Deletes optGroup entries by server id alone through the optGroup DAO's single-argument delete
 * overload.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun deleteOptGroupByServer(serverId: Int) {
    MolProvider.vodDb
        .optGroupDao
        .delete(
            serverId
        )
}
