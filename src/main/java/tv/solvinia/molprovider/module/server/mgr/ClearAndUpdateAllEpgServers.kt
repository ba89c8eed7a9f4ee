/*
 * Resets EPG data for every server in the provider and then asks for a fresh EPG download for each
 * one. Each server is first marked CLEAR, then the EPG database file is removed and recreated
 * through EpgDatabase and MolProvider, and each server gets one new update row with UPDATING
 * status. If any step of that rebuild throws, the EPG tables are emptied through their DAOs
 * instead and every server is marked UPDATING. On both paths the update manager's current server
 * and queue are reset before an update is requested for each server.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDatabase
import tv.solvinia.molprovider.module.db.epg.EpgDbMgr
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.util.MClog

fun clearAndUpdateAllEpgServers(provider: ServerProvider, updateMgr: ServerProvider.MolUpdateMgr) {
    for (server in provider.servers.values) {
        val status = OttServer.UpdateStatus.CLEAR
        server.updateLastEpgStatus(status)

        EpgDbMgr.setEpgUpdateStatus(server.serverId, status.ordinal)
    }
    try {
        MClog.r("ServerProvider", "clearNUpdateAllEpg epg removeDbFile start")
        // The result is only logged and does not change the path taken; only a thrown exception
        // switches to the fallback below.
        val result = EpgDatabase.removeDbFile()
        MClog.r("ServerProvider", "clearNUpdateAllEpg epg removeDbFile end - result: $result")

        MolProvider.recreateEpgDb()
        MClog.r("ServerProvider", "clearNUpdateAllEpg epg recreateEpgDb end")

        for (server in provider.servers.values) {
            // Row values: the server id, -1, the UPDATING ordinal, and two zero longs.
            val epgUpdateEntity = EpgUpdateEntity(
                server.serverId, -1,
                OttServer.UpdateStatus.UPDATING.ordinal, 0L, 0L
            )
            MClog.r("ServerProvider", "clearNUpdateAllEpg epgUpdateEntity insert 1")
            MolProvider.getEpgDb().epgUpdateDao
                .insert(epgUpdateEntity)
            MClog.r("ServerProvider", "clearNUpdateAllEpg epgUpdateEntity insert 2")

            // Only PortalServer instances are handed the inserted entity; other server types have
            // it only in the table.
            if (server is PortalServer) {
                server.updateEpgUpdateEntity(epgUpdateEntity)
            }
            MClog.r("ServerProvider", "clearNUpdateAllEpg epgUpdateEntity insert 3")
        }
        MClog.r("ServerProvider", "clearNUpdateAllEpg epg recreateEpgDb end")
    } catch (e: java.lang.Exception) {
        MClog.e(
            "ServerProvider",
            "clearNUpdateAllEpg recreateEpgDb fail - " + e.localizedMessage
        )
        MolProvider.getEpgDb().channelEpgUpdateTimeDao.deleteAll()
        MolProvider.getEpgDb().playlistEpgChannelDao.deleteAll()
        MolProvider.getEpgDb().epgDao.deleteAll()
        MolProvider.getEpgDb().epgUpdateDao.resetAll()

        for (server in provider.servers.values) {
            val status = OttServer.UpdateStatus.UPDATING
            server.updateLastEpgStatus(status)

            EpgDbMgr.setEpgUpdateStatus(server.serverId, status.ordinal)
        }
    }
    // -1 marks that no server is currently updating, and clearing the list means the requests
    // below start from an empty list.
    updateMgr.epgUpdateServerId = -1
    updateMgr.epgUpdateList.clear()

    for (server in provider.servers.values) {
        updateMgr.requestUpdateEpg(server.serverId)
    }
}
