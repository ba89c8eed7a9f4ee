/*
 * Clears a server's EPG by recording CLEAR and deleting its channel update times, playlist EPG
 * channels and marked EPG rows. It also sets the support-all-EPG value to -1, then records DELETED
 * and queues a new EPG update through the manager.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.OttServer.UpdateStatus

internal suspend fun clearEpgAndRequestUpdateAgain(
    serverProvider: OttServer,
    mgr: ServerProvider.MolUpdateMgr,
    serverId: Int
) {
    serverProvider.updateLastEpgStatus(UpdateStatus.CLEAR)
    val epgUpdateDao = MolProvider.epgDb.epgUpdateDao
    epgUpdateDao.updateLastEpgStatus(serverProvider.serverId, UpdateStatus.CLEAR.ordinal)

    MolProvider.epgDb.channelEpgUpdateTimeDao.delete(serverProvider.serverId)
    MolProvider.epgDb.playlistEpgChannelDao.delete(serverProvider.serverId)
    MolProvider.epgDb.epgDao.deleteMarkEpg(serverProvider.serverId)
    MolProvider.epgDb.epgUpdateDao.updateSupportAllEpg(
        serverProvider.serverId,
        -1
    )

    // Both copies of the status are written in the same order as for CLEAR, so the object and the
    // table agree.
    serverProvider.updateLastEpgStatus(UpdateStatus.DELETED)
    epgUpdateDao.updateLastEpgStatus(serverProvider.serverId, UpdateStatus.DELETED.ordinal)

    mgr.requestUpdateEpg(serverId)
}
