/*
 * Wipes EPG data for every server without scheduling new downloads, then tells the update listener
 * that updating has ended. Servers are marked CLEAR in memory and in the update table, the EPG
 * database file is removed and recreated, and each server gets a fresh update row with UPDATING
 * status. If the rebuild throws, the tables are emptied through their DAOs, and every server ends
 * as DELETED with its support-all value at -1. On both paths the update manager's current server
 * and queue are reset before onEnded is called.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.util.MClog

fun clearEpgAllServers(provider: ServerProvider, updateMgr: ServerProvider.MolUpdateMgr) {
    for (server in provider.servers.values) {
        val dbUpdateStatus = OttServer.UpdateStatus.CLEAR
        server.updateLastEpgStatus(dbUpdateStatus)
        MolProvider.getEpgDb().epgUpdateDao
            .updateLastEpgStatus(server.serverId, dbUpdateStatus.ordinal)
    }
    try {
        MClog.r("ServerProvider", "clearEpgAll epg removeDbFile start")
        // The result is only logged and does not change the path taken.
        val result = EpgDatabase.removeDbFile()
        MClog.r("ServerProvider", "clearEpgAll epg removeDbFile end - result: $result")

        MolProvider.recreateEpgDb()
        MClog.r("ServerProvider", "clearEpgAll epg recreateEpgDb end")

        for (server in provider.servers.values) {
            val epgUpdateEntity = EpgUpdateEntity(
                server.serverId, -1,
                OttServer.UpdateStatus.UPDATING.ordinal, 0L, 0L
            )

            MClog.r(
                "ServerProvider",
                "clearEpgAll serverId: " + server.serverId + " - epgUpdateEntity insert 1"
            )
            MolProvider.getEpgDb().epgUpdateDao
                .insert(epgUpdateEntity)
            MClog.r(
                "ServerProvider",
                "clearEpgAll serverId: " + server.serverId + " - epgUpdateEntity insert 2"
            )

            // Only PortalServer objects keep a reference to the new entity.
            if (server is PortalServer) {
                server.updateEpgUpdateEntity(epgUpdateEntity)
            }
            MClog.r(
                "ServerProvider",
                "clearEpgAll serverId: " + server.serverId + " - epgUpdateEntity insert 3"
            )
        }
        MClog.r("ServerProvider", "clearEpgAll epg recreateEpgDb end")
    } catch (e: java.lang.Exception) {
        // This is reached if removal, recreation or any insert throws; the fallback empties the
        // EPG tables through the DAOs of whatever database getEpgDb returns now.
        MClog.e("ServerProvider", "clearEpgAll recreateEpgDb fail - " + e.localizedMessage)
        MolProvider.getEpgDb().channelEpgUpdateTimeDao
            .deleteAll()
        MolProvider.getEpgDb().playlistEpgChannelDao
            .deleteAll()
        MolProvider.getEpgDb().epgDao
            .deleteAll()
        MolProvider.getEpgDb().epgUpdateDao
            .resetAll()

        for (server in provider.servers.values) {
            MolProvider.getEpgDb().epgUpdateDao
                .updateSupportAllEpg(server.serverId, -1)

            server.updateLastEpgStatus(OttServer.UpdateStatus.DELETED)
            MolProvider.getEpgDb().epgUpdateDao
                .updateLastEpgStatus(server.serverId, OttServer.UpdateStatus.DELETED.ordinal)
        }
    }
    // No update is requested here, so the queue is dropped and the listener is told that updating
    // ended even though nothing was re-requested.
    updateMgr.epgUpdateServerId = -1
    updateMgr.epgUpdateList.clear()
    MClog.d("ServerProvider", "clearEpgAll onEnded")
    updateMgr.epgUpdateL.onEnded()
}
