/*
 * Stores the chosen audio for a VOD item: the option row is updated if present, and otherwise
 * created.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

suspend fun VodDbMgr.Companion.setOptContentAudio(
    serverId: Int,
    vodType: Int,
    groupId: String,
    vodId: String,
    audio: String
) {
    val content = MolProvider.vodDb.optContentDao.getContent(serverId, vodType, groupId, vodId)

    if (content != null) {
        MolProvider.vodDb.optContentDao.updateAudio(serverId, vodType, groupId, vodId, audio)
    } else {
        // With no season or episode given, the key ends in "_0_0", e.g. "3_1_a_v9_0_0", and the
        // two string fields after vodId are "0".
        val id = "${serverId}_${vodType}_${groupId}_${vodId}_0_0"

        MolProvider.vodDb.optContentDao.insert(
            VodOptContentEntity(
                id, serverId, vodType, groupId, vodId, "0", "0", 0, 0, audio, ""
            )
        )
    }
}
