/*
 * Records whether one channel is hidden by whether a row exists in optChannelHiddenDao, looked up
 * by server, channel type, stream, net, tp and ts ids.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity

internal class OptChannelHiddenSetter(
    private val serverId: Int,
    private val channelType: Int,
    private val streamId: Long,
    private val netId: Int,
    private val tpId: Int,
    private val tsId: Int,
    private val isHidden: Boolean,
    private val groupId: Int,
) {
    suspend operator fun invoke() {
        val optHidden = MolProvider.liveDb.optChannelHiddenDao
            .getHidden(serverId, channelType, streamId, netId, tpId, tsId)
        // When a row is found, it is deleted to unhide the channel. If isHidden is true, the row
        // already exists and nothing changes.
        if (optHidden != null) {
            if (!isHidden) {
                MolProvider.liveDb.optChannelHiddenDao.delete(optHidden)
            }
        } else {
            // When no row is found, one is inserted only when hiding, so unhiding a channel that
            // is not hidden does nothing.
            if (isHidden) {
                MolProvider.liveDb.optChannelHiddenDao.insert(
                    LiveOptChannelHiddenEntity(
                        0,
                        serverId,
                        channelType,
                        streamId,
                        groupId,
                        netId,
                        tpId,
                        tsId,
                    ),
                )
            }
        }
    }
}
