/*
 * Stores a new portal position for the server with the given id.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun updateServerPosition(serverId: Int, position: Int) {
    MolProvider.etcDb.serverDao.updatePortalPosition(serverId, position)
}
