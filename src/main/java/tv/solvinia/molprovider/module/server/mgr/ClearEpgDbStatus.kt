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
        .updateLastEpgStatus(server.getServerId(), OttServer.UpdateStatus.CLEAR.ordinal)

    MolProvider.getEpgDb().getChannelEpgUpdateTimeDao()
        .delete(server.getServerId())
    MolProvider.getEpgDb().getPlaylistEpgChannelDao()
        .delete(server.getServerId())
    MolProvider.getEpgDb().getEpgDao()
        .deleteMarkEpg(server.getServerId())
    MolProvider.getEpgDb().getEpgUpdateDao()
        .updateSupportAllEpg(server.getServerId(), -1)

    // DELETED is written only after every delete above succeeds. Otherwise CLEAR stays stored.
    server.updateLastEpgStatus(OttServer.UpdateStatus.DELETED)
    MolProvider.getEpgDb().getEpgUpdateDao()
        .updateLastEpgStatus(server.getServerId(), OttServer.UpdateStatus.DELETED.ordinal)
}
