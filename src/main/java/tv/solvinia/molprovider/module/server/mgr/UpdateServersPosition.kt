/*
 * Stores each server's position as its index in the given id list, logging before and after the
 * database work.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

internal suspend fun updateServersPosition(serverIds: List<Int>) {
    MClog.d(
        "ServerProvider",
        "updateServersPosition db start serverIds: $serverIds",
    )

    // Each server's position becomes its index in the given list
    MolProvider.etcDb.runInTransaction {
        // An id listed twice keeps its later index, since the later update runs last.
        serverIds.forEachIndexed { index, serverId ->
            MolProvider.etcDb.serverDao
                .updatePortalPosition(serverId, index)
        }
    }

    MClog.d(
        "ServerProvider",
        "updateServersPosition db end",
    )
}
