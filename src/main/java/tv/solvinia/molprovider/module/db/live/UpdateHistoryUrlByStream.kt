/*
 * Forwards a stream's server, channel type, stream id and new URL to historyDao.updateChannelUrl
 * on the live database.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal fun updateHistoryUrl(
    serverId: Int,
    channelType: Int,
    streamId: Long,
    channelUrl: String
) {
    with(MolProvider.liveDb) {
        return historyDao.updateChannelUrl(serverId, channelType, streamId, channelUrl)
    }
}
