/*
 * Clears one server's EPG data, marking it CLEAR and then DELETED as its per-server rows are
 * removed, and then moves the update manager on. It resets the manager's current server. It then
 * either starts the next queued server or tells the listener that updating has ended.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.util.MClog

fun ClearEpgServerStatus(server: OttServer, updateMgr: ServerProvider.MolUpdateMgr) {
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

    updateMgr.epgUpdateServerId = -1
    // Continue with the next queued server, or report that updating has ended
    if (!updateMgr.isPauseUpdateEpg && !updateMgr.epgUpdateList.isEmpty()) {
        // removeAt(0) takes the oldest entry, so queued servers start in insertion order; a paused
        // manager falls to the else branch even when servers are waiting.
        val nextServer = updateMgr.epgUpdateList.removeAt(0)
        updateMgr.startEpgUpdate(nextServer)
    } else {
        MClog.d("ServerProvider", "clearEpg exist server current epg cancel - onEnded")
        updateMgr.epgUpdateL.onEnded()
    }
}
