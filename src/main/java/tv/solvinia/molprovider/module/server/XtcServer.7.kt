package tv.solvinia.molprovider.module.server

import java.net.URLEncoder
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.text.Charsets
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.VodDbMgr
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.util.MClog

// Builds Xtc VOD play URLs and refreshes the favorite seasons of Xtc series entries.
class XtcServer : PortalServer() {

    companion object {
        private const val TAG = "XtcServer"
    }

    suspend fun xtcVodPlayUrl(streamId: String, type: String, containerExtension: String): String {
        val userId = withContext(Dispatchers.IO) {
            // Credentials are URL-encoded so reserved characters in them cannot split or alter the
            // path segments.
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }
        val password = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.passwd, Charsets.UTF_8.name())
        }
        // <domain>/<type>/<user>/<password>/<streamId>.<extension>
        return String.format(Locale.US, "%s/%s/%s/%s/%s.%s",
            getDomain(),
            type,
            userId,
            password,
            streamId,
            containerExtension)
    }

    suspend fun xtcVodSeasonPlayUrl(streamId: String, episodeId: String, containerExtension: String): String {
        val userId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }
        val password = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.passwd, Charsets.UTF_8.name())
        }
        // <domain>/series/<user>/<password>/<episodeId>.<extension>
        return String.format(Locale.US, "%s/%s/%s/%s/%s.%s",
            getDomain(),
            "series",
            userId,
            password,
            episodeId,
            containerExtension)
    }

    private suspend fun updateFavoriteXtcNewSeason() {
        val serverId = getServerId()
        var reqcnt = 0
        val startTime = System.currentTimeMillis()
        MClog.r(TAG, "updateFavoriteXtcNewSeason start server:" + getServerName() + "(" + serverId + ")")
        val dbFavorites = VodDbMgr.getFavoritesByServerId(serverId)
        for (favoriteInfo in dbFavorites) {
            // Pause after every 50 detail requests
            if (reqcnt == 50) {
                reqcnt = 0
                delay(1000L)
            }
            val streamType = favoriteInfo.streamType
            val categoryId = favoriteInfo.categoryId
            val streamId = favoriteInfo.streamId
            // Only stream type 1 entries get a detail request, so other favorites neither count
            // toward the pause nor touch their seasons.
            if (streamType == 1) {
                reqcnt++
                var oldCnt = 0
                var newCnt = 0
                val result = xtcVodDetail(1, streamId)
                // On an error or a missing detail, stored seasons are left untouched and both
                // counts log as 0.
                if (result.error == null && result.detail != null) {
                    val oldSeasonList = MolProvider.vodDb.favoriteSeasonDao
                        .getSeasons(serverId, streamType, categoryId, streamId)
                    oldCnt = oldSeasonList.size
                    val newSeasonList = ArrayList<VodFavoriteSeasonEntity>()
                    val data = result.detail as XtcDetail.XtcTvDetail
                    data.payload?.let {
                        for (season in it) {
                            newCnt++

                            var episode = 0
                            // A null episode list counts as zero episodes.
                            season.episodeList?.let { list ->
                                episode = list.size
                            }
                            MClog.d(TAG, "updateFavoriteXtcNewSeason tvseries season result:" +
                                "${season.name} / ${season.seasonNumber} / ${season.id} / episodeCount:$episode")

                            // Searching for season number
                            var oldEntity: VodFavoriteSeasonEntity? = null
                            // If several stored rows share a season number, the last one in the
                            // list is used.
                            for (oldSeason in oldSeasonList) {
                                if (oldSeason.seasonNumber == season.seasonNumber) {
                                    oldEntity = oldSeason
                                }
                            }

                            val newEntity: VodFavoriteSeasonEntity
                            if (oldEntity != null) {
                                newEntity = VodFavoriteSeasonEntity("xtream", serverId, categoryId, streamType, streamId,
                                    season.seasonNumber, episode,
                                    if (oldEntity.episodeCount < episode) {
                                        1
                                    } else {
                                        0
                                    },
                                    0,
                                    startTime)
                            } else {
                                newEntity = VodFavoriteSeasonEntity("xtream", serverId, categoryId, streamType, streamId,
                                    season.seasonNumber, episode,
                                    if (oldCnt == 0) {
                                        0
                                    } else {
                                        1
                                    },
                                    0,
                                    startTime)
                            }
                            newSeasonList.add(newEntity)
                        }
                    }

                    MClog.d(TAG, "updateFavoriteXtcNewSeason serverId:$serverId, categoryId:${favoriteInfo.categoryId}, streamId:${favoriteInfo.streamId}")
                    // The new season list is applied as one database transaction, even when it is
                    // empty.
                    MolProvider.vodDb.runInTransaction {
                        updateFavoriteXtcNewSeasonLambda(serverId, streamType, categoryId, streamId, newSeasonList)
                    }
                }

                MClog.r(TAG, "updateFavoriteXtcNewSeason old:$oldCnt, new:$newCnt")
            }
        }

        MClog.r(TAG, "updateFavoriteXtcNewSeason run time:${System.currentTimeMillis()-startTime}")
    }
}
