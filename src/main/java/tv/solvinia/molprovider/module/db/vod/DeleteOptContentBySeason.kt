/*
 * Deletes optContent entries narrowed by all six keys: server, VOD type, group, VOD, season and
 * episode id.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal suspend fun deleteOptContentBySeason(
    serverId: Int,
    vodType: Int,
    groupId: String,
    vodId: String,
    vodSeasonId: String,
    vodEpisodeId: String
) {
    // The four String ids share one type, so swapping any two still compiles but deletes other
    // entries.
    MolProvider.vodDb
        .optContentDao
        .delete(
            serverId,
            vodType,
            groupId,
            vodId,
            vodSeasonId,
            vodEpisodeId
        )
}
