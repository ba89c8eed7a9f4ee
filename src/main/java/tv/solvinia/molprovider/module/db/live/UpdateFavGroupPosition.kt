/*
 * Sets the position of one favorite group, keyed by channel type and favorite group id.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal fun updateFavGroupPosition(
    channelType: Int,
    favGroupId: Int,
    position: Int,
) {
    MolProvider.liveDb.favGroupDao.updateGroupPosition(channelType, favGroupId, position)
}
