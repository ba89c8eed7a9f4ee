/*
 * Removes favorite channels matching a server id and group id through the two-argument
 * deleteChannel overload.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun runDeleteFavChannelsByGroup(serverId: Int, groupId: Int) {
    MolProvider.liveDb.favChannelDao.deleteChannel(serverId, groupId)
}
