/*
 * Saves the given server's entity to the database through the shared database manager.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.server.OttServer

internal suspend fun updateServerEpg(server: OttServer) {
    EtcDbMgr.updateServer(server.entity)
}
