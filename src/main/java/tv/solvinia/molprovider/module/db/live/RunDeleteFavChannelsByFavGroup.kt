/*
 * Removes favorite channels matching both the channel type and the favorite group id through
 * deleteAllInGroup.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun runDeleteFavChannelsByFavGroup(channelType: Int, favGroupId: Int) {
    MolProvider.liveDb.favChannelDao.deleteAllInGroup(channelType, favGroupId)
}
