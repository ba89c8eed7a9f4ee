package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Delete a line-up
 *
 * @param channelType Signal type
 * @param favGroupId User line-up serial number
 */
suspend fun deleteFavGroup(channelType: Int, favGroupId: Int) {
    // Removes only the group row; favChannelDao is not touched here.
    MolProvider.liveDb.favGroupDao.delete(channelType, favGroupId)
}
