/*
 * Deletes optContent entries by server id alone through the DAO's single-argument delete overload.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun deleteOptContentByServer(serverId: Int) {
    MolProvider.vodDb
        .optContentDao
        .delete(
            serverId
        )
}
