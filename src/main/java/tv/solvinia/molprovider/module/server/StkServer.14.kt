package tv.solvinia.molprovider.module.server

import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodEpisode
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodSeason
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

class StkServer internal constructor(
    private val stkApi: StkApi
): PortalServer() {

    companion object {
        private const val TAG = "StkServer"
    }

    suspend fun vodSeason(mediaId: String, type: String): ApiResultStkVodSeason {
        // Only errors reported by stkApi reach this; the three listed types trigger PortalServer
        // callbacks and all others are just returned.
        fun apiErrHandle(apiErr: ApiErr) {
            when (apiErr) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {
                }
            }
        }

        val apiRes = stkApi.vodSeason(accountEntity, mediaId, type, 1)
        apiRes.error?.let {
            apiErrHandle(it)
            return ApiResultStkVodSeason(it, 0, 0, null)
        }
        val jsonText = apiRes.jsonText
        if (jsonText.isNullOrEmpty()) {
            // An empty body is returned as ApiErrJsonEmpty without going through apiErrHandle, so
            // authfailjsonempty is not called here.
            return ApiResultStkVodSeason(ApiErrJsonEmpty("vodSeason"), 0, 0, null)
        }

        try {
            var seasonList = StkParser.vodSeason(jsonText)
            // Copied into a mutable list so later pages can be appended.
            val seasons = ArrayList(seasonList.seasons)
            val total = seasonList.total
            val max = seasonList.max
            MClog.r(TAG, "vodSeason total item:$total, max:$max")
            // Everything fits on the first page, so no further requests are made.
            if (total <= max) {
                return ApiResultStkVodSeason(
                    error = null,
                    total = total,
                    max = max,
                    seasons = seasons
                )
            }

            var mod = 0
            if (total % max != 0) {
                mod = 1
            }
            // Page count rounds up, e.g. total 25 with max 10 gives 2 full pages plus 1 partial,
            // so 3. A max of 0 with total above 0 throws here, and the catch below returns it as
            // ApiErrException.
            val totalPage = (total / max) + mod
            MClog.r(TAG, "vodSeason totalPage:$totalPage")

            // Starts at 2 because page 1 came from the first request.
            for (i in 2..totalPage) {
                val pageRes = stkApi.vodSeason(accountEntity, mediaId, type, i)
                pageRes.error?.let {
                    apiErrHandle(it)
                    // A failure on any later page drops the seasons already gathered, so the
                    // result holds none.
                    return ApiResultStkVodSeason(it, 0, 0, null)
                }
                val jsonText1 = pageRes.jsonText
                if (jsonText1.isNullOrEmpty()) {
                    return ApiResultStkVodSeason(ApiErrJsonEmpty("vodSeason"), 0, 0, null)
                }
                seasonList = StkParser.vodSeason(jsonText1)
                seasonList.seasons.also {
                    seasons.addAll(it)
                }
            }

            // Total and max come from the last page parsed, not from page 1.
            return ApiResultStkVodSeason(
                error = null,
                total = seasonList.total,
                max = seasonList.max,
                seasons = seasons
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultStkVodSeason(
                error = ApiErrException(e, "vodSeason exception"),
                total = 0,
                max = 0,
                seasons = null
            )
        }
    }

    suspend fun vodEpisode(
        mediaId: String,
        type: String,
        id: String,
        season: Int
    ): ApiResultStkVodEpisode {
        fun apiErrHandle(apiErr: ApiErr) {
            when (apiErr) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {}
            }
        }
        // Only one request is made here, with no paging over total and max.
        val apiRes = stkApi.vodEpisode(accountEntity, mediaId, type, season, id)
        apiRes.error?.let {
            apiErrHandle(it)
            return ApiResultStkVodEpisode(it, 0, 0, 0, null)
        }
        val jsonText = apiRes.jsonText
        if (jsonText.isNullOrEmpty()) {
            return ApiResultStkVodEpisode(ApiErrJsonEmpty("vodEpisode"), 0, 0, 0, null)
        }

        try {
            val episode = StkParser.vodEpisode(jsonText)
            return ApiResultStkVodEpisode(
                error = null,
                total = episode.total,
                max = episode.max,
                seriesEpisodeCnt = episode.seriesEpisodeCnt,
                episodeList = episode.episodeList
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultStkVodEpisode(
                error = ApiErrException(e, "vodEpisode exception"),
                total = 0,
                max = 0,
                seriesEpisodeCnt = 0,
                episodeList = null
            )
        }
    }
}
