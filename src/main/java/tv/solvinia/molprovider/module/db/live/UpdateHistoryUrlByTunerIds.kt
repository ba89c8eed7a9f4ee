/*
 * Overload of updateHistoryUrl that also forwards netId, tpId and tsId to
 * historyDao.updateChannelUrl; Kotlin selects it by the seven-argument call.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal fun updateHistoryUrl(
    serverId: Int,
    channelType: Int,
    streamId: Long,
    netId: Int,
    tpId: Int,
    tsId: Int,
    channelUrl: String
) {
    with(MolProvider.liveDb) {
        return historyDao.updateChannelUrl(serverId, channelType, streamId, netId, tpId, tsId, channelUrl)
    }
}
