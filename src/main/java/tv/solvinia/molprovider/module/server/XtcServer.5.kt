package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateServer
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.util.MClog

/**
 * Refreshes this server by calling the live, VOD and series APIs one after another. A failed step
 * is logged and its counts stay 0, and the later steps still run.
 */
class XtcServer : PortalServer() {
    private var xtcRetrofit: XtcRetrofit? = null

    override suspend fun updateServer(): ApiResultUpdateServer? {
        try {
            // measure server update api time
            val updateServerStartTime = System.currentTimeMillis()
            MClog.r("XtcServer", "updateServer serverId:$serverId, name:$serverName")

            // If xtcRetrofit is unset, this throws before any request is sent. The catch below
            // turns that into an error result.
            val retrofit = xtcRetrofit!!
            val id = serverEntity.id
            val userId = serverEntity.userId
            val password = serverEntity.password
            val baseUrl = serverEntity.url
            val needSlash = baseUrl.endsWith("/")

            // get live group
            val liveGroupUpdateMap =
                requestLiveGroups(retrofit, id, userId, password)
            val liveGroupCount = liveGroupUpdateMap.size

            // The fixed pauses space the requests apart. They add at least 4.01 s to the logged
            // total time, or 5.01 s when series are fetched.
            delay(1000L)

            // get live channel
            val liveChannelResult =
                requestLiveChannels(serverEntity, userId, password, liveGroupUpdateMap)
            var adultTvCount = 0
            var tvCount = 0
            var radioCount = 0
            // A live channel error does not abort the update. All three channel counts stay 0.
            if (liveChannelResult.error != null) {
                // fail - liveChannelApi
                MClog.r("XtcServer", "updateServer fail - liveChannelApi error:${liveChannelResult.error}")
            } else {
                val liveChannelCounts = liveChannelResult.liveChannelResult
                if (liveChannelCounts != null) {
                    adultTvCount = liveChannelCounts.adult
                    tvCount = liveChannelCounts.tv
                    radioCount = liveChannelCounts.radio
                }
            }

            delay(1000L)

            // get vod group
            val vodGroupResult = requestVodGroups(retrofit, userId, password, id)
            var vodGroupCount = 0
            if (vodGroupResult.error != null) {
                // fail - vodGroupApi
                MClog.r("XtcServer", "updateServer fail - vodGroupApi error:${vodGroupResult.error}")
            } else {
                vodGroupCount = vodGroupResult.count
            }

            delay(1000L)

            // get vod content
            val vodContentResult = requestVodContents(retrofit, id, userId, password)
            var vodContentCount = 0
            if (vodContentResult.error != null) {
                // fail - vodContentApi
                MClog.r("XtcServer", "updateServer fail - vodContentApi error:${vodContentResult.error}")
            } else {
                vodContentCount = vodContentResult.count
            }

            delay(1000L)

            // check if series is supported
            val seriesGroupResult =
                requestSeriesGroups(retrofit, userId, password, id)
            var seriesGroupCount = 0
            if (seriesGroupResult.error != null) {
                // fail - seriesGroupResult
                MClog.r("XtcServer", "updateServer fail - seriesGroupApi error:${seriesGroupResult.error}")
            } else {
                seriesGroupCount = seriesGroupResult.count
            }

            // Series support is inferred from the group count. A series group error or zero groups
            // means series contents are never requested.
            val isSeriesSupport = seriesGroupCount > 0
            MClog.r("XtcServer", "updateServer isSupportSeries:$isSeriesSupport")

            // if series is supported, update it
            var seriesContentCount = 0
            if (isSeriesSupport) {
                MClog.r("XtcServer", "updateServer series support")
                delay(1000L)

                val seriesContentResult = requestSeriesContents(retrofit, id, userId, password)
                if (seriesContentResult.error != null) {
                    // fail - seriesContentApi
                    MClog.r("XtcServer", "updateServer fail - seriesContentApi error:${seriesContentResult.error}")
                } else {
                    seriesContentCount = seriesContentResult.count
                }
            }

            delay(10L)

            // measure server update api time
            MClog.r("XtcServer",
                "updateServer total time:${System.currentTimeMillis() - updateServerStartTime}")

            // log
            MClog.r(
                "XtcServer", "updateServer liveGroupCount:$liveGroupCount, adultTvCount:$adultTvCount, tvCount:$tvCount" +
                        ", radioCount:$radioCount, vodGroupCount:$vodGroupCount, vodContentCount:$vodContentCount" +
                        ", seriesGroupCount:$seriesGroupCount, seriesContentCount:$seriesContentCount"
            )

            // check empty
            if (liveGroupCount == 0 && adultTvCount == 0 && tvCount == 0 && radioCount == 0 && vodGroupCount == 0
                && vodContentCount == 0 && seriesGroupCount == 0 && seriesContentCount == 0
            ) {
                // fail - empty
                return ApiResultUpdateServer(ApiErrJsonEmpty("updateServer - all content empty"), 0, 0, 0, 0, 0, 0, 0, 0)
            } else {
                // success
                return ApiResultUpdateServer(
                    null,
                    liveGroupCount,
                    adultTvCount,
                    tvCount,
                    radioCount,
                    vodGroupCount,
                    vodContentCount,
                    seriesGroupCount,
                    seriesContentCount
                )

            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception ends the whole update, including one from the live group request,
            // which has no error check of its own. All counts are reported as 0. A coroutine
            // cancelled during a delay also ends here, because CancellationException is an
            // Exception.
            return ApiResultUpdateServer(ApiErrException(e, ""), 0, 0, 0, 0, 0, 0, 0, 0)
        }
    }
}
