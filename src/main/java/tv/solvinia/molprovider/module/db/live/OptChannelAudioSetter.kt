/*
 * Stores the chosen audio for one channel, keyed by server, channel type, stream, net, tp and ts
 * ids. An existing row is updated in place, and otherwise a new row is inserted.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity

internal class OptChannelAudioSetter(
    private val serverId: Int,
    private val channelType: Int,
    private val streamId: Long,
    private val netId: Int,
    private val tpId: Int,
    private val tsId: Int,
    private val audio: String,
    private val groupId: Int,
) {
    /**
     * Returns Unit after an update, or whatever the DAO's insert returns after an insert, which is
     * why the return type is Any.
     */
    suspend operator fun invoke(): Any {
        val audioOpt = MolProvider.liveDb.optChannelAudioDao
            .getAudio(serverId, channelType, streamId, netId, tpId, tsId)
        return if (audioOpt != null) {
            MolProvider.liveDb.optChannelAudioDao
                .updateAudio(serverId, channelType, streamId, netId, tpId, tsId, audio)
            Unit
        } else {
            // groupId is written only here, because updateAudio is not given it.
            MolProvider.liveDb.optChannelAudioDao.insert(
                LiveOptChannelAudioEntity(
                    0,
                    serverId,
                    channelType,
                    streamId,
                    groupId,
                    netId,
                    tpId,
                    tsId,
                    audio,
                ),
            )
        }
    }
}
