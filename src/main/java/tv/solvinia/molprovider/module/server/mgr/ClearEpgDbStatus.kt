package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.OttServer

/**
 * Performs the same per-server wipe as ClearEpgServerStatus, but leaves the update queue and
 * listener untouched.
 */
fun clearEpgDbStatus(server: OttServer) {
    server.updateLastEpgStatus(OttServer.UpdateStatus.CLEAR)
    MolProvider.getEpgDb().getEpgUpdateDao()
        .updateLastEpgStatus(server.serverId, OttServer.UpdateStatus.CLEAR.ordinal)

    MolProvider.getEpgDb().getChannelEpgUpdateTimeDao()
        .delete(server.serverId)
    MolProvider.getEpgDb().getPlaylistEpgChannelDao()
        .delete(server.serverId)
    MolProvider.getEpgDb().getEpgDao()
        .deleteMarkEpg(server.serverId)
    MolProvider.getEpgDb().getEpgUpdateDao()
        .updateSupportAllEpg(server.serverId, -1)

    // DELETED is written only after every delete above succeeds. Otherwise CLEAR stays stored.
    server.updateLastEpgStatus(OttServer.UpdateStatus.DELETED)
    MolProvider.getEpgDb().getEpgUpdateDao()
        .updateLastEpgStatus(server.serverId, OttServer.UpdateStatus.DELETED.ordinal)
}
