package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Delete play history based on streaming method and ID
 *
 * @param serverId Server ID
 * @param type Signal type
 * @param streamId Channel ID
 */
suspend fun deleteHistory(
    serverId: Int,
    type: Int,
    streamId: Long
) {
    // Passes -1 for netId, tpId and tsId to the six-key delete.
    MolProvider.liveDb.historyDao.delete(serverId, type, streamId, -1, -1, -1)
}
