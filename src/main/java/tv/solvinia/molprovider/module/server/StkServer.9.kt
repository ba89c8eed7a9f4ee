package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.VodDbMgr
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity
import tv.solvinia.molprovider.util.MClog

class StkServer : PortalServer() {

    private suspend fun updateFavoriteStkNewSeason() {
        val serverId = getServerId()
        // One timestamp is shared by every row written in this pass and is also the start point
        // for the elapsed time logged at the end.
        val curTime = System.currentTimeMillis()
        var callCountAsSecond = 0

        MClog.r("StkServer", "updateFavoriteStkNewSeason start server:${getServerName()}($serverId)")

        for (fav in VodDbMgr.getFavoritesByServerId(serverId)) {
            // pause after every 50 server requests
            if (callCountAsSecond == 50) {
                // Only the first request per favorite is counted; the per-season vodEpisode calls
                // are not, so a burst can exceed 50 requests.
                delay(1000L)
                callCountAsSecond = 0
            }

            var seasonCount = 0
            var episodeCount = 0
            val streamType = fav.streamType
            val categoryId = fav.categoryId
            val streamId = fav.streamId

            // Read before any request so it is the baseline for deciding which seasons count as
            // new.
            val oldSeasonList = MolProvider.getVodDb().favoriteSeasonDao
                .getSeasons(serverId, streamType, categoryId, streamId)
            val oldSeasonCount = oldSeasonList.size

            val newSeasonList: MutableList<VodFavoriteSeasonEntity> = mutableListOf()

            when (fav.streamType) {
                // vod
                0 -> {
                    if (!fav.stkSeries.isNullOrEmpty()) {
                        callCountAsSecond++
                        val result = vodContentsBySearch(false, categoryId, 1, fav.vodName)
                        MClog.r("StkServer", "updateFavoriteStkNewSeason search total:${result.total}")
                        if (result.error == null && result.total >= 1) {
                            val vodList = result.vodList
                            if (vodList != null) {
                                for (vod in vodList) {
                                    if (fav.vodName == vod.vodName) {
                                        val vodSeries = vod.stkSeries
                                        if (!vodSeries.isNullOrEmpty()) {
                                            seasonCount = 1
                                            // stkSeries is a comma-separated episode list, so
                                            // "a,b,c" gives 3 episodes.
                                            episodeCount = vodSeries.split(",").size
                                        } else {
                                            seasonCount = 0
                                            episodeCount = 0
                                        }
                                        MClog.d("StkServer",
                                            "updateFavoriteStkNewSeason vod flat season result:${vod.vodName} / 1 / ${vod.vodId} / episodeCount:$episodeCount"
                                        )

                                        // On the first sync nothing is flagged new; the count is
                                        // only recorded as the baseline.
                                        if (oldSeasonCount == 0) {
                                            newSeasonList.add(
                                                VodFavoriteSeasonEntity(
                                                    "stalker", serverId, categoryId, streamType, streamId,
                                                    1, episodeCount, 0, 0, curTime
                                                )
                                            )
                                        } else {
                                            // Writes one row per stored season, each with season
                                            // number 1 and the same fresh count.
                                            for (oldSeason in oldSeasonList) {
                                                // Flagged new only when the count grew, e.g. stored
                                                // 8 and fresh 10 gives 1.
                                                val isNew = if (oldSeason.episodeCount < episodeCount) 1 else 0
                                                newSeasonList.add(
                                                    VodFavoriteSeasonEntity(
                                                        "stalker", serverId, categoryId, streamType, streamId,
                                                        1, episodeCount, isNew, 0, curTime
                                                    )
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (fav.stkHasFiles > 0 && fav.stkIsSeries > 0) {
                        callCountAsSecond++
                        val result = vodSeason(categoryId, streamId)
                        val seasonList = result.seasonList
                        if (result.error == null && seasonList != null) {
                            // episodeCount is not reset per season, so each row carries a running
                            // total: seasons of 10 and 12 episodes store 10, then 22.
                            seasonCount = seasonList.size
                            for (season in seasonList) {
                                val episodeResult = vodEpisode(categoryId, streamId, season.id, 1)
                                // A failed episode request adds nothing, but its season is still
                                // stored.
                                if (episodeResult.error == null) {
                                    episodeCount += episodeResult.total
                                }
                                MClog.d("StkServer",
                                    "updateFavoriteStkNewSeason vod multi season result:${season.name} / ${season.id} / ${season.number} / episodeCount:$episodeCount"
                                )

                                var existingSeason: VodFavoriteSeasonEntity? = null
                                // If several stored rows share the number, the last one wins.
                                for (oldSeason in oldSeasonList) {
                                    if (oldSeason.seasonNumber == season.number) {
                                        existingSeason = oldSeason
                                    }
                                }

                                val newSeason = if (existingSeason != null) {
                                    VodFavoriteSeasonEntity(
                                        "stalker", serverId, categoryId, streamType, streamId,
                                        existingSeason.seasonNumber, episodeCount,
                                        if (existingSeason.episodeCount < episodeCount) 1 else 0, 0, curTime
                                    )
                                } else {
                                    VodFavoriteSeasonEntity(
                                        "stalker", serverId, categoryId, streamType, streamId,
                                        season.number, episodeCount,
                                        if (oldSeasonCount == 0) 0 else 1, 0, curTime
                                    )
                                }
                                newSeasonList.add(newSeason)
                            }
                        }
                    }
                }
                // series
                1 -> {
                    callCountAsSecond++
                    val result = stkSeriesSeason(categoryId, streamId)
                    if (result.error == null && result.total >= 1) {
                        val vodList = result.vodList
                        if (vodList != null) {
                            for (season in vodList) {
                                // As above, episodeCount accumulates over all seasons of the
                                // series rather than per season.
                                seasonCount++
                                val seasonSeries = season.stkSeries
                                if (!seasonSeries.isNullOrEmpty()) {
                                    episodeCount += seasonSeries.split(",").size
                                }
                                MClog.d(
                                    "StkServer",
                                    "updateFavoriteStkNewSeason tvseries season result:${season.vodName} / ${season.groupId} / ${season.vodId} / episodeCount:$episodeCount"
                                )

                                val seasonNumber: Int = season.evaluete().numberGenerator(season)
                                var existingSeason: VodFavoriteSeasonEntity? = null
                                for (oldSeason in oldSeasonList) {
                                    if (oldSeason.seasonNumber == seasonNumber) {
                                        existingSeason = oldSeason
                                    }
                                }

                                val newSeason = if (existingSeason != null) {
                                    VodFavoriteSeasonEntity(
                                        "stalker", serverId, categoryId, streamType, streamId,
                                        seasonNumber, episodeCount,
                                        if (existingSeason.episodeCount < episodeCount) 1 else 0, 0, curTime
                                    )
                                } else {
                                    VodFavoriteSeasonEntity(
                                        "stalker", serverId, categoryId, streamType, streamId,
                                        seasonNumber, episodeCount,
                                        if (oldSeasonCount == 0) 0 else 1, 0, curTime
                                    )
                                }
                                newSeasonList.add(newSeason)
                            }
                        }
                    }
                }
            }

            // Runs even when requests failed or nothing matched; an empty newSeasonList then
            // leaves this favorite with no stored seasons.
            MolProvider.getVodDb().runInTransaction {
                // replace the stored seasons of this favorite with the fresh list
                val seasonDao = MolProvider.getVodDb().favoriteSeasonDao
                // Delete and insert share one transaction, so other readers never see the favorite
                // without its seasons in between.
                seasonDao.deleteSeasons(serverId, streamType, categoryId, streamId)
                seasonDao.insert(newSeasonList)
            }
        }

        MClog.r("StkServer", "updateFavoriteStkNewSeason end - time:${System.currentTimeMillis() - curTime}")
    }
}
