/*
 * Renames one favorite group, keyed by channel type and favorite group id, through the DAO.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal fun updateFavGroupName(
    channelType: Int,
    favGroupId: Int,
    name: String,
) {
    MolProvider.liveDb.favGroupDao.updateGroupName(channelType, favGroupId, name)
}
