/*
 * Removes one server's EPG data and records each state change both in memory and in the update
 * table. The status goes to CLEAR before the per-server rows are deleted and the support-all value
 * is set to -1. It then goes to DELETED, so DELETED is written only after the deletes return.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.OttServer

fun clearEpgDbStatus(server: OttServer) {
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
