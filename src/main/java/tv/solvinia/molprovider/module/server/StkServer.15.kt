package tv.solvinia.molprovider.module.server

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodContents
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodQuality
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

class StkServer : PortalServer() {
    private var watchdogType: Int = WATCHDOG_WHITE

    /**
     * Non-lambda arguments are read once, when this property is initialised. The lambdas re-read
     * accountEntity, domain and watchdogType on each use, so later changes to those three reach
     * StkApi.
     */
    private val stkApi = StkApi(
        stkCmd,
        urlProvider,
        urlSubmoduleProvider,
        domain,
        mediaPath,
        { accountEntity },
        { domain },
        { watchdogType }
    )

    suspend fun stkSeriesSeason(
        serverGroupId: String, contentId: String
    ): ApiResultStkVodContents {
        // Pages are 1-based; page 1 also supplies the total and max used to decide on paging.
        val result = stkApi.seriesSeason(accountEntity, serverGroupId, contentId, 1)
        if (result.error != null) {
            // Only these three error types trigger their handler before returning; any other error
            // is passed back unchanged. Every error result carries 0, 0 and no list.
            return when(result.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    ApiResultStkVodContents(result.error, 0, 0, null)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    ApiResultStkVodContents(result.error, 0, 0, null)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    ApiResultStkVodContents(result.error, 0, 0, null)
                }
                else -> {
                    ApiResultStkVodContents(result.error, 0, 0, null)
                }
            }
        }

        val statusText = result.jsonText
        // Null or empty text becomes ApiErrJsonEmpty here without calling authfailjsonempty(),
        // unlike an ApiErrJsonEmpty coming from the API.
        if (statusText.isNullOrEmpty()) {
            return ApiResultStkVodContents(ApiErrJsonEmpty("stkSeriesSeason"), 0, 0, null)
        }

        try {
            var seasonList = StkParser.seriesContents(serverEntity.id, serverGroupId, statusText, domain)
            val totalItem = seasonList.total
            val maxItem = seasonList.max
            MClog.r("StkServer", "stkSeriesSeason total item:" + totalItem + ", max:" + maxItem)

            // Copy of the first page's items, so later pages can be appended while seasonList is
            // reassigned.
            val fullList = ArrayList(seasonList.contents)
            if (totalItem > maxItem) {
                // Ceiling division: total 45 with max 20 gives 2 + 1 = 3 pages, and total 40 gives
                // exactly 2. A max of 0 with a positive total throws ArithmeticException, which
                // the catch below turns into an ApiErrException result.
                val totalPage = totalItem / maxItem + (if (totalItem % maxItem == 0) 0 else 1)
                MClog.r("StkServer", "stkSeriesSeason totalPage:" + totalPage)
                // The first page is already loaded; fetch the remaining ones.
                for (i in 2..totalPage) {
                    val pageResult = stkApi.seriesSeason(accountEntity, serverGroupId, contentId, i)
                    if (pageResult.error != null) {
                        // A failing page drops every page already gathered; the caller gets only
                        // the error, with 0, 0 and no list.
                        return when(pageResult.error) {
                            is ApiErrJsonEmpty -> {
                                authfailjsonempty()
                                ApiResultStkVodContents(pageResult.error, 0, 0, null)
                            }
                            is ApiErrAuthorizationFailed -> {
                                authorizationFail()
                                ApiResultStkVodContents(pageResult.error, 0, 0, null)
                            }
                            is ApiErrUDONTHAVEACCESS -> {
                                udonthaveaccess()
                                ApiResultStkVodContents(pageResult.error, 0, 0, null)
                            }
                            else -> {
                                ApiResultStkVodContents(pageResult.error, 0, 0, null)
                            }
                        }
                    }

                    val pageText = pageResult.jsonText
                    if (pageText.isNullOrEmpty()) {
                        return ApiResultStkVodContents(ApiErrJsonEmpty("stkSeriesSeason"), 0, 0, null)
                    }

                    // seasonList is replaced on every page, so the total and max returned below
                    // come from the last page fetched.
                    seasonList = StkParser.seriesContents(serverEntity.id, serverGroupId, pageText, domain)
                    fullList.addAll(seasonList.contents)
                }
            }

            return ApiResultStkVodContents(null, seasonList.total, seasonList.max, fullList)
        } catch (e: Exception) {
            // Parser exceptions and exceptions from later page requests both end up here as an
            // ApiErrException result.
            e.printStackTrace()
            return ApiResultStkVodContents(ApiErrException(e, "stkSeriesSeason exception"), 0, 0, null)
        }

    }

    suspend fun seriesEpisode(
        serverGroupId: String,
        season: String,
        contentId: String,
        index: Int
    ): ApiResultStkVodContents {
        val result = stkApi.seriesEpisode(
            accountEntity,
            serverGroupId,
            season,
            index,
            contentId
        )

        if (result.error != null) {
            return when(result.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    ApiResultStkVodContents(result.error, 0, 0, null)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    ApiResultStkVodContents(result.error, 0, 0, null)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    ApiResultStkVodContents(result.error, 0, 0, null)
                }
                else -> {
                    ApiResultStkVodContents(result.error, 0, 0, null)
                }
            }
        }

        val statusText = result.jsonText
        if (statusText.isNullOrEmpty()) {
            return ApiResultStkVodContents(ApiErrJsonEmpty("seriesEpisode"), 0, 0, null)
        }

        try {
            val seriesEpisode =
                StkParser.seriesContents(
                    serverEntity.id,
                    serverGroupId,
                    statusText,
                    domain
                )
            // Single page only: no further pages are requested, unlike stkSeriesSeason.
            return ApiResultStkVodContents(null, seriesEpisode.total, seriesEpisode.max, seriesEpisode.contents)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultStkVodContents(ApiErrException(e, "seriesEpisode exception"), 0, 0, null)
        }
    }

    suspend fun vodPlayUrl(
        checkForbidden: Boolean,
        streamId: String,
        contentId: String,
        withSubTitle: Boolean,
        cmd: String?
    ): String? {
        // Set before the call so the { watchdogType } lambda given to StkApi reads this value
        // during the request.
        watchdogType = 2

        return stkApi.vodPlayUrl(
            domain,
            vodPath,
            mediaPath,
            serverEntity,
            accountEntity,
            if (checkForbidden) 1 else 0,
            streamId,
            contentId,
            cmd,
            withSubTitle)
    }


    suspend fun vodEpisodeQuality(
        checkForbidden: Boolean,
        streamId: String,
        contentId: String,
        episodeId: String,
        cmd: String?,
        seasonType: Int
    ): ApiResultStkVodQuality {
        val result = stkApi.vodEpisodeQuality(checkForbidden, accountEntity, streamId, contentId, seasonType, episodeId, cmd)

        if (result.error != null) {
            return when(result.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    ApiResultStkVodQuality(result.error, 0, 0, null)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    ApiResultStkVodQuality(result.error, 0, 0, null)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    ApiResultStkVodQuality(result.error, 0, 0, null)
                }
                else -> {
                    ApiResultStkVodQuality(result.error, 0, 0, null)
                }
            }
        }

        val statusText = result.jsonText
        if (statusText.isNullOrEmpty()) {
            return ApiResultStkVodQuality(ApiErrJsonEmpty("vodEpisodeQuality"), 0, 0, null)
        }

        try {
            val qualityList =
                StkParser.vodQuality(
                    seasonType,
                    statusText
                )

            return ApiResultStkVodQuality(null, qualityList.total, qualityList.max, qualityList.quality)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultStkVodQuality(ApiErrException(e, "stkVodEpisodeQuality exception"), 0, 0, null)
        }
    }


    suspend fun vodEpisodePlayUrl(
        checkForbidden: Boolean,
        streamId: String,
        contentId: String,
        episodeId: Int,
        episodeCmd: String,
        withSubTitle: Boolean
    ): String? {
        MClog.d("StkServer", "vodEpisodePlayUrl cmdStr:$episodeCmd")
        // Set before the call so the { watchdogType } lambda given to StkApi reads this value
        // during the request.
        watchdogType = 2

        return stkApi.vodEpisodePlayUrl(
            domain,
            vodPath,
            mediaPath,
            serverEntity,
            accountEntity,
            if (checkForbidden) 1 else 0,
            streamId,
            episodeCmd,
            contentId,
            episodeId,
            withSubTitle)
    }

    private fun liveComplain(
        complains: Int,
        serverGroupId: Long,
        complainOptions: Int
    ) {
        // Live complaints always use the "itv" type, with the group id as the reported id.
        stkApi.complain(accountEntity, "itv", serverGroupId, complainOptions)
    }

    private fun vodComplain(
        seasonType: Int,
        streamId: Long,
        complainOptions: Int
    ) {
        // seasonType 0 reports a vod item; any other value reports a series.
        val type = if (seasonType == 0) "vod" else "series"
        stkApi.complain(accountEntity, type, streamId, complainOptions)
    }

}

private fun updateFavoriteStkNewSeasonLambda(
    accountId: Int,
    serverId: Int,
    categoryId: String,
    streamId: String,
    newSeasonList: MutableList<FavoriteSeason>
) {
    // Deletes all saved seasons for this stream first, so the new list fully replaces them; an
    // empty list just clears them.
    MolProvider.vodDb.favoriteSeasonDao.delete(accountId, serverId, categoryId, streamId)
    if (newSeasonList.isNotEmpty()) {
        MolProvider.vodDb.favoriteSeasonDao.insert(newSeasonList)
    }
}
