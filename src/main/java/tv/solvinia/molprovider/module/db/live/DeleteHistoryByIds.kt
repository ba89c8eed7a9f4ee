package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Delete history by streaming method and IDs
 *
 * @param serverId Server ID
 * @param type Signal type
 * @param streamId Channel ID
 * @param netId Network ID
 * @param tpId Transponder ID
 * @param tsId Stream ID
 */
suspend fun deleteHistory(
    serverId: Int,
    type: Int,
    streamId: Long,
    netId: Int,
    tpId: Int,
    tsId: Int
) {
    // The three-argument overload makes this same call with -1s; here the caller supplies netId,
    // tpId and tsId.
    MolProvider.liveDb.historyDao.delete(serverId, type, streamId, netId, tpId, tsId)
}
