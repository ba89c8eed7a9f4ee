/*
 * Asks the favorite channel DAO to remove the channels stored for one server id.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun runDeleteFavChannels(serverId: Int){
    MolProvider.liveDb.favChannelDao.deleteServerAllChannel(serverId)
}
