/*
 * Performs the same steps as clearEpgDbStatus. It marks the server CLEAR in memory and in the
 * update table, deletes its channel update times, playlist channel rows and marked EPG entries,
 * and sets its support-all value to -1. Finally it marks the server DELETED.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.OttServer

fun clearEpgDbStatusAlt(server: OttServer) {
    server.updateLastEpgStatus(OttServer.UpdateStatus.CLEAR)
    MolProvider.getEpgDb().epgUpdateDao
        .updateLastEpgStatus(server.serverId, OttServer.UpdateStatus.CLEAR.ordinal)

    MolProvider.getEpgDb().channelEpgUpdateTimeDao
        .delete(server.serverId)
    MolProvider.getEpgDb().playlistEpgChannelDao
        .delete(server.serverId)
    MolProvider.getEpgDb().epgDao
        .deleteMarkEpg(server.serverId)
    MolProvider.getEpgDb().epgUpdateDao
        .updateSupportAllEpg(server.serverId, -1)

    server.updateLastEpgStatus(OttServer.UpdateStatus.DELETED)
    MolProvider.getEpgDb().epgUpdateDao
        .updateLastEpgStatus(server.serverId, OttServer.UpdateStatus.DELETED.ordinal)
}
