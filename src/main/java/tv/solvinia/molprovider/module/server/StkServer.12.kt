package tv.solvinia.molprovider.module.server

import android.net.Uri
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrCatchupEpgId
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultCatchupUrl
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.api.ApiResultSimpleEpg
import tv.solvinia.molprovider.module.server.api.ApiResultStkEpgDate
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

/**
 * Portal server that maps StkApi responses into result objects. An error and a payload are never
 * both returned.
 */
class StkServer : PortalServer() {

    private val stkApi: StkApi

    private var connectedInfo: StkConnectedInfo? = null

    /**
     * Fetches the simple EPG for one channel and date, starting at page 1 and then following the
     * total and max reported by the parser.
     */
    override suspend fun epgSimple(
        liveEntity: LiveChannelEntity,
        dateStr: String,
        retry: Boolean
    ): ApiResultSimpleEpg {
        val startTime = System.currentTimeMillis()
        MClog.r("StkServer", "epgSimple date:$dateStr")
        var apiResultSimpleEpg: ApiResultSimpleEpg
        val accountEntity = getAccountEntity()
        var apiResultServer: ApiResultJsonText =
            stkApi.epgSimple(accountEntity, liveEntity.streamId, dateStr, 1)
        MClog.r(
            "StkServer", "epgSimple request date:$dateStr page:1 " +
                    "end time: ${System.currentTimeMillis() - startTime}"
        )

        // Account-level errors (empty JSON, authorization failed, no access) run their handler and
        // return an empty list. Any other error returns a null list, so callers can tell the two
        // apart.
        apiResultServer.error?.run {
            when (this) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    apiResultSimpleEpg = ApiResultSimpleEpg(apiResultServer.error, emptyList())
                    return apiResultSimpleEpg
                }

                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    apiResultSimpleEpg = ApiResultSimpleEpg(apiResultServer.error, emptyList())
                    return apiResultSimpleEpg
                }

                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    apiResultSimpleEpg = ApiResultSimpleEpg(apiResultServer.error, emptyList())
                    return apiResultSimpleEpg
                }

                else -> {
                    return ApiResultSimpleEpg(apiResultServer.error, null)
                }
            }
        }

        // An error-free response with no body is reported as ApiErrJsonEmpty, but
        // authfailjsonempty() is not called here, unlike when the API itself reports it.
        apiResultServer.jsonText.let { jsonText ->
            if (jsonText.isNullOrEmpty()) {
                return ApiResultSimpleEpg(ApiErrJsonEmpty("epgSimple"), null)
            }

            try {
                MClog.d("StkServer", "epgSimple date:$dateStr, json:$jsonText")
                val parsedResult = StkParser.epgSimple(getServerEntity().id, liveEntity, jsonText)
                val total = parsedResult.total
                val max = parsedResult.max
                MClog.r("StkServer", "epgSimple total item:$total, max:$max")
                // A mutable copy, so later pages can be appended to page 1's items.
                val epgSimpleList = ArrayList(parsedResult.epgList)

                // Page count rounds up: total 25 with max 10 gives 2 full pages plus 1, so
                // totalPage is 3. Page 1 is the response already parsed above.
                if (total > max) {
                    val isTotalModZero = total % max == 0
                    var totalPage = total / max
                    if (isTotalModZero.not()) {
                        totalPage += 1
                    }

                    MClog.r("StkServer", "epgSimple totalPage:$totalPage")

                    // Never request more than 100 pages, however large the reported total.
                    if (totalPage > 100) {
                        MClog.e(
                            "StkServer", "epgSimple totalPage error - " +
                                    "total:$total, max:$max, totalPage:$totalPage"
                        )
                        totalPage = 100
                    }

                    var shortContentsErrCount = 0
                    for (page in 2..totalPage) {
                        val startTime2 = System.currentTimeMillis()
                        apiResultServer =
                            stkApi.epgSimple(
                                getAccountEntity(),
                                liveEntity.streamId,
                                dateStr,
                                page
                            )
                        MClog.r(
                            "StkServer", "epgSimple request date:$dateStr page:$page " +
                                    "end time: ${System.currentTimeMillis() - startTime2}"
                        )

                        // Any error on a later page discards the pages already collected, with the
                        // same error mapping as page 1.
                        apiResultServer.error?.run {
                            when (this) {
                                is ApiErrJsonEmpty -> {
                                    authfailjsonempty()
                                    apiResultSimpleEpg =
                                        ApiResultSimpleEpg(apiResultServer.error, emptyList())
                                    return apiResultSimpleEpg
                                }

                                is ApiErrAuthorizationFailed -> {
                                    authorizationFail()
                                    apiResultSimpleEpg =
                                        ApiResultSimpleEpg(apiResultServer.error, emptyList())
                                    return apiResultSimpleEpg
                                }

                                is ApiErrUDONTHAVEACCESS -> {
                                    udonthaveaccess()
                                    apiResultSimpleEpg =
                                        ApiResultSimpleEpg(apiResultServer.error, emptyList())
                                    return apiResultSimpleEpg
                                }

                                else -> {
                                    return ApiResultSimpleEpg(apiResultServer.error, null)
                                }
                            }
                        }

                        val pageJsonText = apiResultServer.jsonText
                        if (pageJsonText.isNullOrEmpty()) {
                            return ApiResultSimpleEpg(ApiErrJsonEmpty("epgSimple"), null)
                        }

                        val result2 =
                            StkParser.epgSimple(
                                getServerEntity().id,
                                liveEntity,
                                pageJsonText
                            )
                        // The counter never resets, so the two empty pages need not be
                        // consecutive.
                        if (result2.epgList.isEmpty()) {
                            // Stop paging once two pages have come back empty
                            shortContentsErrCount += 1
                            if (shortContentsErrCount == 2) {
                                break
                            }
                        } else {
                            epgSimpleList.addAll(result2.epgList)
                        }

                        // Waits 100 ms after each page that does not end the loop, including the
                        // last page.
                        delay(100)
                    }
                }

                // When total <= max, only page 1's items are returned.
                return ApiResultSimpleEpg(null, epgSimpleList)
            } catch (ex: Exception) {
                // Parser failures on any page return a null list wrapped in ApiErrException. Items
                // gathered so far are dropped.
                ex.printStackTrace()
                return ApiResultSimpleEpg(ApiErrException(ex, "epgSimple exception"), null)
            }
        }
    }

    suspend fun catchupEpgUrl(
        streamId: Int,
        startTimeSec: Long,
        epgId: String
    ): ApiResultCatchupUrl {
        // Without connection info, the archive type sent is "mpg".
        val type = connectedInfo?.tvArchiveExtension ?: "mpg"
        val apiResult = stkApi.catchupEpgUrl(getAccountEntity(), streamId, startTimeSec, epgId, type)
        var apiResultCatch: ApiResultCatchupUrl

        apiResult.error?.run {
            when (this) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    // Account-level errors return an empty URL rather than null. Other errors
                    // return null.
                    return ApiResultCatchupUrl(apiResult.error, "")
                }

                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultCatchupUrl(apiResult.error, "")
                }

                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultCatchupUrl(apiResult.error, "")
                }

                else -> {
                    MClog.e("StkServer", "catchupEpgUrl error:${apiResult.error}")
                    apiResultCatch = ApiResultCatchupUrl(apiResult.error, null)
                    return apiResultCatch
                }
            }
        }

        MClog.d("StkServer", "catchupEpgUrl text:${apiResult.jsonText}")

        apiResult.jsonText.let { text ->
            if (text.isNullOrEmpty()) {
                return ApiResultCatchupUrl(ApiErrJsonEmpty("catchupEpgUrl"), null)
            }

            try {
                val result = StkParser.catchupEpgUrl(text)
                // A parsed response with no URL is mapped to a server-message error with code
                // 1005.
                if (result.url.isNullOrEmpty()) {
                    return ApiResultCatchupUrl(ApiErrResMsgErrByServer(1005, ""), null)
                } else {
                    val uri = Uri.parse(result.url)

                    MClog.d("StkServer", "catchupEpgUrl host: ${uri.host}")
                    // A URL that parses without a host is treated as a bad epgId rather than
                    // returned.
                    apiResultCatch = if (uri.host.isNullOrEmpty()) {
                        ApiResultCatchupUrl(ApiErrCatchupEpgId(epgId), null)
                    } else {
                        ApiResultCatchupUrl(null, result.url)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                // apiResultCatch is assigned on every path through the try, so the return below
                // always has a value.
                apiResultCatch = ApiResultCatchupUrl(ApiErrException(ex, "catchupEpgUrl exception"), null)
            }

            return apiResultCatch
        }
    }

    /**
     * Fetches the EPG date list. Every error returns a null result. Account-level errors also run
     * their handler first.
     */
    suspend fun epgDate(): ApiResultStkEpgDate {
        val apiResult = stkApi.epgWeekDate(getAccountEntity())
        var apiResultCatch: ApiResultStkEpgDate

        apiResult.error?.run {
            when (this) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    apiResultCatch = ApiResultStkEpgDate(apiResult.error, null)
                    return apiResultCatch
                }

                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    apiResultCatch = ApiResultStkEpgDate(apiResult.error, null)
                    return apiResultCatch
                }

                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    apiResultCatch = ApiResultStkEpgDate(apiResult.error, null)
                    return apiResultCatch
                }

                else -> {
                    apiResultCatch = ApiResultStkEpgDate(apiResult.error, null)
                    return apiResultCatch
                }
            }
        }

        apiResult.jsonText.let { text ->
            if (text.isNullOrEmpty()) {
                // Same empty-body rule as epgSimple: reported without calling authfailjsonempty().
                return ApiResultStkEpgDate(ApiErrJsonEmpty("epgDate"), null)
            }

            try {
                val parseResult = StkParser.epgDate(text)
                apiResultCatch = ApiResultStkEpgDate(null, parseResult)
                return apiResultCatch
            } catch (ex: Exception) {
                ex.printStackTrace()
                apiResultCatch = ApiResultStkEpgDate(ApiErrException(ex, "epgDate exception"), null)
                return apiResultCatch
            }
        }
    }

}
