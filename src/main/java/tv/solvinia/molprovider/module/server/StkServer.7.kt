package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateDb
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

class StkServer : PortalServer() {
    private val stkApi = StkApi()
    private var refreshChannelJob: Job? = null
    private var refreshChannelScope: CoroutineScope? = null

    /**
     * Fetches page 1, retrying once unless the error is fatal, stores it, then walks the remaining
     * pages. Missing JSON keys and parse failures land in the catch and return the count stored so
     * far.
     */
    internal suspend fun refreshAdultChannelsUrl(category: Int) : ApiResultUpdateDb {

        var updatedCount = 0

        try {
            var apiResult = stkApi.requestTvAdultChannels(category, accountEntity, 0, 1)

            // Authorization, access and empty-JSON errors are returned right away. Any other error
            // gets exactly one more request.
            apiResult.error?.also {
                MClog.r("StkServer", "refreshAdultChannelsUrl error:$it, page:1 --> retry")

                when (it) {
                    is ApiErrAuthorizationFailed -> {
                        MClog.e("StkServer", "refreshAdultChannelsUrl api fail - ${apiResult.error}")
                        return ApiResultUpdateDb(it, 0)
                    }
                    is ApiErrUDONTHAVEACCESS -> {
                        MClog.e("StkServer", "refreshAdultChannelsUrl api fail - ${apiResult.error}")
                        return ApiResultUpdateDb(it, 0)
                    }
                    is ApiErrJsonEmpty -> {
                        MClog.e("StkServer", "refreshAdultChannelsUrl api fail - ${apiResult.error}")
                        return ApiResultUpdateDb(it, 0)
                    }
                    else -> {
                        // just retry
                    }
                }
                // retry
                apiResult = stkApi.requestTvAdultChannels(category, accountEntity, 0, 1)
            }

            apiResult.error?.also {
                MClog.e("StkServer", "refreshAdultChannelsUrl error:$it, page:1")
                return ApiResultUpdateDb(it, 0)
            }
            MClog.d("StkServer", "refreshAdultChannelsUrl page(1) text:${apiResult.jsonText}")

            val jsonGenre = JSONObject(apiResult.jsonText)
            val jsonSubGenre = jsonGenre.getJSONObject("js")

            val totalCount = jsonSubGenre.getInt("total_items")
            val maxOnePage = jsonSubGenre.getInt("max_page_items")

            // save to db first page
            updatedCount = StkParser.updateLiveAdultChannelsUrl(apiResult.jsonText!!, serverEntity.id, category)
            MClog.r("StkServer", "refreshAdultChannelsUrl totalCnt:$totalCount, max:$maxOnePage, first insert:$updatedCount")

            delay(1000)

            // Paging is skipped when page 1 stored nothing or everything fits on one page.
            if (updatedCount > 0 && totalCount > 0 && maxOnePage > 0 && totalCount > maxOnePage) {
                // Ceiling division gives the page count, e.g. 95 items at 14 per page is 6 full
                // pages plus 1 partial page, so pages 2 to 7 are fetched.
                val page = (totalCount / maxOnePage) + (if (totalCount % maxOnePage == 0) 0 else 1)

                // request the remaining pages, each tried at most twice
                for (currPage in 2..page) {
                    var tryCount = 0
                    // Each page gets at most two tries. Text that parses to zero rows uses up a
                    // try, and after two such tries the page is skipped without an error. An error
                    // or empty text on the first try is retried, and on the second try it ends the
                    // refresh with the count stored so far.
                    while (tryCount < 2) {

                        MClog.r("StkServer", "refreshAdultChannelsUrl page:$currPage, try count:$tryCount")

                        val pageResult = stkApi.requestTvAdultChannels(category, accountEntity, 0, currPage)

                        pageResult.error?.also {
                            when (it) {
                                is ApiErrAuthorizationFailed, is ApiErrUDONTHAVEACCESS, is ApiErrJsonEmpty -> {
                                    MClog.e("StkServer", "refreshAdultChannelsUrl api fail - ${pageResult.error}")
                                    return ApiResultUpdateDb(it, 0)
                                }
                                else -> { }
                            }
                        }

                        if (pageResult.error == null && !pageResult.jsonText.isNullOrEmpty()) {
                            MClog.d("StkServer", "refreshAdultChannelsUrl page($currPage) text:${pageResult.jsonText}")

                            // save page to db
                            val pageCount = StkParser.updateLiveAdultChannelsUrl(pageResult.jsonText!!, serverEntity.id, category)
                            if (pageCount != 0) {
                                updatedCount += pageCount
                                break
                            }
                            tryCount += 1
                            continue
                        }

                        if (tryCount == 0) {
                            tryCount += 1
                            continue
                        }

                        pageResult.error?.also {
                            MClog.e("StkApi", "refreshAdultChannelsUrl error:$it, page:$currPage")
                            return ApiResultUpdateDb(it, updatedCount)
                        }

                        if (pageResult.jsonText.isNullOrEmpty()) {
                            MClog.e("StkApi", "refreshAdultChannelsUrl error:json empty, page:$currPage")
                            return ApiResultUpdateDb(ApiErrJsonEmpty("liveTvAdultChannels"), updatedCount)
                        }
                    }
                }
            }
            return ApiResultUpdateDb(null, updatedCount)

        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultUpdateDb( ApiErrException(e, "refreshAdultChannelsUrl Exception - Live Tv Adult"), updatedCount)
        }
    }

    /**
     * Tries at most twice and returns the number of stored channels. It returns 0 when both tries
     * fail or a fatal error is handled.
     */
    internal suspend fun refreshLiveChannelsUrl(categoryId:Int): Int {
        var tryCount = 0
        var updatedCount = 0
        var res: ApiResultJsonText

        try {
            while (tryCount < 2) {
                MClog.r("StkServer", "refreshLiveChannelsUrl retry count:$tryCount")
                // get channels
                res = stkApi.liveTvChannels(accountEntity)
                val error = res.error
                if (error != null) {
                    MClog.e("StkServer", "refreshLiveChannelsUrl error:$error")
                    when (error) {
                        // no need to go further.
                        is ApiErrJsonEmpty -> { authfailjsonempty(); return 0 }
                        is ApiErrAuthorizationFailed -> { authorizationFail(); return 0 }
                        is ApiErrUDONTHAVEACCESS -> { udonthaveaccess(); return 0 }
                        else -> {
                            // retry
                            tryCount += 1
                            delay(100L)
                        }
                    }
                } else {
                    // parse tv channels
                    res.jsonText?.also { text ->
                        updatedCount = StkParser.updateLiveChannelsUrl(text, serverId, categoryId)
                    }
                    if (updatedCount > 0) {
                        return updatedCount
                    } else {
                        MClog.e("StkServer", "refreshLiveChannelsUrl error - empty tv channel")
                        // retry
                        tryCount += 1
                        delay(100L)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            MClog.e("StkServer", "refreshLiveChannelsUrl exception - $e")
        }
        return updatedCount
    }

    fun stkRefreshChannels(
        type: Int,
        requestSignedUpdateTime: Long,
        requestLoginCount: Int,
        listener: StkRefreshChannelListener) {

        // Both fields stay set until the launched coroutine finishes, so a second call made
        // meanwhile is ignored.
        if (refreshChannelJob != null && refreshChannelScope != null) {
            MClog.r("StkServer", "stkRefreshChannels already running")
            return
        }

        MClog.r("StkServer", "stkRefreshChannels start")
        refreshChannelJob = Job()
        // A fresh Job per run gives each refresh its own scope on the IO dispatcher.
        refreshChannelScope = CoroutineScope(Dispatchers.IO + refreshChannelJob!!)

        refreshChannelScope!!.launch {
            // The update time and login count are only logged here.
            MClog.r("StkServer", "stkRefreshChannels type:$type, updateTime:$requestSignedUpdateTime, loginCount:$requestLoginCount")

            val updatedCount = refreshLiveChannelsUrl(type)

            // The listener runs before the fields are cleared. Inside the callback,
            // isChannelUpdating still returns true and a new stkRefreshChannels call is ignored.
            // The flag is true even when the count is 0.
            listener.onRefreshChannelsDone(type, updatedCount, true)
            refreshChannelJob = null
            refreshChannelScope = null
        }
    }

    fun isChannelUpdating() : Boolean {
        return refreshChannelJob != null && refreshChannelScope != null
    }


}
