/*
 * Inserts a server entity and caches it, records its id and notifies the listener only when the
 * returned row id equals the entity's own id; otherwise it drops any cached entry under that id.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.util.MClog

internal suspend fun ServerProvider.internalAddServerEntity(serverEntity: ServerEntity) {
    val insert = MolProvider.etcDb.serverDao.insert(serverEntity)
    val insertId = insert.toInt()
    // For example, id 7 with row 7 returned succeeds, while row 9 returned fails.
    if (serverEntity.id == insertId) {
        MClog.r("ServerProvider", "registerServer success - id:$insert")
        dbServers[serverEntity.id] = serverEntity
        // Id 65535 is still cached and reported, but is never saved as the last id.
        if (serverEntity.id != 65535) {
            PrefMgr.putInt("pref_last_insert_server_id", insertId)
        }
        updateL.onAddedServerEntity(serverEntity)
    } else {
        MClog.e("ServerProvider", "registerServer fail - insertId:${serverEntity.id} -> id:$insert")
        dbServers.remove(serverEntity.id)
    }
}
