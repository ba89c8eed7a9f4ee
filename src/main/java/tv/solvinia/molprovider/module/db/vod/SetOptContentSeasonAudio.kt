/*
 * This overload of setOptContentAudio works per season and episode: the option row matched by all
 * six identifiers has its audio updated, or a new row is inserted.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

suspend fun VodDbMgr.Companion.setOptContentAudio(
    serverId: Int,
    vodType: Int,
    groupId: String,
    vodSeasonId: String,
    vodEpisodeId: String,
    vodId: String,
    audio: String
) {
    // The lookup also keys on season and episode, so each episode keeps its own audio choice.
    val content = MolProvider.vodDb.optContentDao.getContent(
        serverId,
        vodType,
        groupId,
        vodId,
        vodSeasonId,
        vodEpisodeId
    )

    if (content != null) {
        MolProvider.vodDb.optContentDao.updateAudio(
            serverId,
            vodType,
            groupId,
            vodId,
            vodSeasonId,
            vodEpisodeId,
            audio
        )
    } else {
        // For example, season "2" and episode "5" give "3_1_a_v9_2_5"; vodId comes before the
        // season in both the key and the entity.
        val id = "${serverId}_${vodType}_${groupId}_${vodId}_${vodSeasonId}_${vodEpisodeId}"

        MolProvider.vodDb.optContentDao.insert(
            VodOptContentEntity(
                id,
                serverId,
                vodType,
                groupId,
                vodId,
                vodSeasonId,
                vodEpisodeId,
                0,
                0,
                audio,
                ""
            )
        )
    }
}
