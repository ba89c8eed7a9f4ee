/*
 * Drives one STK portal account end to end. It connects and re-checks the profile, refreshes live,
 * radio, VOD and series catalogs into the local databases, loads EPG, and resolves live, VOD,
 * catch-up and cloud-timeshift URLs. Most listener-based request methods wrap their work in a lazy
 * async job tagged with a numeric id and hand it to a rendezvous schedule channel. One loop takes
 * those jobs in turn, reconnects or refreshes the profile according to connectState, and then
 * forwards each job. Ids 4097 and 4099 go to update loops that await one job at a time; all other
 * ids go to an API loop that starts jobs without waiting. Results reach callers through listener
 * callbacks, and authorization, access and empty-JSON errors are usually also passed to the base
 * handlers authorizationFail, udonthaveaccess and authfailjsonempty. stkRefreshChannels runs in
 * its own scope instead. The companion holds retrying fetch helpers that the full server update
 * calls in sequence.
 */
package tv.solvinia.molprovider.module.server

import android.net.Uri
import com.google.gson.JsonParser
import com.ixnolix.jni.IxnolixJni
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.db.vod.VodDbMgr
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity
import tv.solvinia.molprovider.module.db.vod.group.VodGroupUpdateEntity
import tv.solvinia.molprovider.module.db.vod.stkfilter.StkVodFilterEntity
import tv.solvinia.molprovider.module.model.StkWatchdogData
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrCatchupEpgId
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiErrUpdateServer
import tv.solvinia.molprovider.module.server.api.ApiResultCatchupUrl
import tv.solvinia.molprovider.module.server.api.ApiResultCloudTsUrl
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.api.ApiResultLiveGroup
import tv.solvinia.molprovider.module.server.api.ApiResultLiveUrl
import tv.solvinia.molprovider.module.server.api.ApiResultShortEpg
import tv.solvinia.molprovider.module.server.api.ApiResultSimpleEpg
import tv.solvinia.molprovider.module.server.api.ApiResultStkCloudTsService
import tv.solvinia.molprovider.module.server.api.ApiResultStkEpgDate
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodContents
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodEpisode
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodGroups
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodQuality
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodSeason
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateDb
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateEpg
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateServer
import tv.solvinia.molprovider.module.server.api.ServerAccountBlock
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.api.VodContentResult
import tv.solvinia.molprovider.module.server.api.VodQualityResult
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.CloudTsStkUrlListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.module.server.listener.stk.StkRefreshChannelListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.module.server.mgr.ServerProvider
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.network.BaseDownloader
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.JsonUtils
import tv.solvinia.molprovider.util.MClog

/**
 * Error codes that cloudTs4Service hands to ApiErrResMsgErrByServer. The first is used when the
 * portal reports cloud timeshift as unsupported, and the second when no timeshift info could be
 * parsed. The cloudTsUrl job further down uses the same values 1000 and 1001 as literals.
 */
private const val STK_CLOUD_TS_IS_SUPPORTED = 1000
private const val STK_CLOUD_TS_IS_FAIL = 1001

/**
 * Passes its four entities straight to PortalServer. The init block sets serverType to STK and
 * launches the four receive loops, so an instance starts consuming queued jobs as soon as it is
 * constructed.
 */
class StkServer(
    serverEntity: ServerEntity,
    accountEntity: AccountEntity,
    serverUpdateEntity: ServerUpdateEntity,
    epgUpdateEntity: EpgUpdateEntity,
) : PortalServer(serverEntity, accountEntity, serverUpdateEntity, epgUpdateEntity) {
    companion object {

        private const val TAG = "StkServer"

        /**
         * Pause in milliseconds between successive portal requests in updateServer. A run without
         * series groups waits it 9 times and a run with series groups 13 times, so a full update
         * takes at least 9 to 13 seconds plus request time.
         */
        private const val DEFAULT_DELAY_TIME = 1000L

        /**
         * Group type sent to requestVodGroups and to the filter requests, and written into
         * StkVodFilterEntity rows: 0 for movies and 1 for series.
         */
        private const val GROUPTYPE_VOD = 0
        private const val GROUPTYPE_SERIES = 1
        /**
         * Filter kinds written into StkVodFilterEntity rows. updateServer switches between them
         * while collecting genre, alphabet and year filters, so each row's key and type say which
         * list it came from.
         */
        private const val VODFILTERTYPE_GENRE = 0
        private const val VODFILTERTYPE_YEAR = 1
        private const val VODFILTERTYPE_ABCD = 2
        /**
         * Page requested when updateServer reads the first VOD and series listings, which it uses
         * only for their totals.
         */
        private const val HOME_PAGEINDEX = 1
        /**
         * Category passed for the first-page movie and series content requests in updateServer.
         * Both constants hold the same string.
         */
        private const val GROUP_NAME_ALLMOVIE = "0"
        private const val GROUP_NAME_ALLSERIES = "0"

        /**
         * Second log tag with the same text as TAG. The companion vodContents helper,
         * refreshProfile and epgSimpleTest log under it.
         */
        private const val tag = "StkServer"

        /**
         * Fetches one listing page and parses it; it never throws. The Boolean is sent as 1 or 0
         * to both the API and the parser. An API error, a null or empty body, or any parser
         * exception each come back as an ApiResultStkVodContents with zero totals and null
         * contents. A good reply carries the parser's total, its per-page max and the contents.
         */
        suspend fun vodContents(
            stkApi: StkApi,
            useMediaPicker: Boolean,
            categoryType: Int,
            category: String,
            page: Int,
            baseUrl: String,
            account: AccountEntity
        ) : ApiResultStkVodContents {

            val mediaPickerFlag = if (useMediaPicker) 1 else 0
            val apiResult = stkApi.vodContents(
                account,
                mediaPickerFlag,
                category,
                page
            )

            // An API error is returned before the body is looked at, so the caller sees the API's
            // own error rather than ApiErrJsonEmpty.
            if (apiResult.error != null) {
                return ApiResultStkVodContents(
                    apiResult.error, 0, 0, null
                )
            }

            val json = apiResult.jsonText
            if (json.isNullOrEmpty()) {
                return ApiResultStkVodContents(
                    ApiErrJsonEmpty("vodContents"), 0, 0, null
                )
            }

            MClog.d(tag, "vodContents json:" + apiResult.jsonText)
            // Parser exceptions are caught here so that a malformed page becomes an
            // ApiErrException result instead of failing the calling coroutine.
            try {
                val ret = StkParser.vodContents(categoryType,
                    mediaPickerFlag,
                    category,
                    apiResult.jsonText, baseUrl)
                return ApiResultStkVodContents(
                    null,
                    ret.total,
                    ret.max,
                    ret.contents
                )
            } catch (e: Exception) {
                e.printStackTrace()
                return ApiResultStkVodContents(
                    ApiErrException(e, "vodContents exception"), 0, 0, null
                )
            }
        }

        /**
         * Loads the live group list with at most two tries. Authorization, access and empty-JSON
         * errors return at once with that error. Any other error, and an empty parsed list, wait
         * 100 ms and retry. After two failed tries the method returns a null error with an empty
         * list, so the caller sees the same result as for a portal that has no groups.
         */
        suspend fun requestLiveGroups(api: StkApi, liveGroupType: Int, account: AccountEntity):
                ApiResultLiveGroup {
            MClog.r("StkServer", "requestLiveGroups start")

            for (count in 0 until 2) {
                MClog.r("StkServer", "requestLiveGroups retry count:${count}")

                val result = api.liveTvGroups(account) as ApiResultJsonText
                val error = result.error
                if (error != null) {
                    MClog.e("StkServer", "requestLiveGroups error:${error}")

                    // Only these three error kinds end the loop early; every other error type
                    // falls through to the 100 ms retry.
                    when (error) {
                        is ApiErrAuthorizationFailed, is ApiErrUDONTHAVEACCESS,
                        is ApiErrJsonEmpty -> {
                            return ApiResultLiveGroup(error, listOf())
                        }
                        else -> {}
                    }

                    delay(100L)
                    continue
                }

                // A null body skips parsing and is treated like an empty group list, so it uses up
                // one try.
                val resultText = result.jsonText
                if (resultText != null) {
                    // liveGroupType goes only to the parser; the API call itself does not receive
                    // it.
                    val jsonData = StkParser.liveGroups(resultText, liveGroupType)
                    if (jsonData.isNotEmpty()) {
                        MClog.r("StkServer", "requestLiveGroups end")
                        return ApiResultLiveGroup(null, jsonData)
                    }
                }

                MClog.e("StkServer", "requestLiveGroups error - empty tv group")
                delay(100L)
            }

            // Reached only after both tries failed or came back empty. The result carries no
            // error, which is why updateServer can continue with zero live groups.
            MClog.r("StkServer", "requestLiveGroups end")
            return ApiResultLiveGroup(null, listOf())
        }

        /**
         * Fetches the adult live channels for the given groups; the API call itself returns the
         * update result. The method makes one call and then up to two retries, so at most three
         * requests. Authorization or access errors end it at once with that error. Other errors
         * are retried, and after the last failure the result is returned with its error still set.
         */
        suspend fun requestLiveAdultTvChannels(
            api: StkApi,
            groupStats: List<LiveGroupUpdateEntity>,
            server: ServerEntity,
            account: AccountEntity
        ): ApiResultUpdateDb {

            MClog.r("StkServer", "requestLiveAdultTvChannels start")

            // First attempt; retries below only follow a recoverable error
            var result: ApiResultUpdateDb = api.liveTvAdultChannels(groupStats, server, account)

            // A first call with no error is returned at once; nothing below runs in that case.
            val firstError = result.error
            if (null == firstError) {
                return result
            }

            MClog.e("StkServer", "requestLiveAdultTvChannels error:${firstError}")

            // ApiErrJsonEmpty is not in this list, so it is retried here, unlike in
            // requestLiveGroups.
            when (firstError) {
                is ApiErrAuthorizationFailed, is ApiErrUDONTHAVEACCESS -> {
                    return result
                }
                else -> {}
            }

            // No pause separates the first failed call from the first retry; the 100 ms delay only
            // follows a failed retry. With the initial call that makes three requests at most.
            for (count in 0 until 2) {
                MClog.r("StkServer", "requestLiveAdultTvChannels retry count:${count}")

                result = api.liveTvAdultChannels(groupStats, server, account)

                val error = result.error
                if (null == error) {
                    MClog.r("StkServer", "requestLiveAdultTvChannels end")
                    return result
                }

                MClog.e("StkServer", "requestLiveAdultTvChannels error:${error}")

                when (error) {
                    is ApiErrAuthorizationFailed, is ApiErrUDONTHAVEACCESS -> {
                        return result
                    }
                    else -> {}
                }

                delay(100L)
            }

            // The last result is returned even when its error is set; updateServer then checks
            // that error for the session kinds.
            MClog.r("StkServer", "requestLiveAdultTvChannels end")
            return result
        }

        // Fetches the live TV channel list and parses it into the database.
        // Tries at most twice on errors or empty results; authorization errors end it at once.
        suspend fun requestLiveTvChannels(
            api: StkApi,
            group: Int,
            account: AccountEntity,
            groupList: List<LiveGroupUpdateEntity>,
            verifyTvg: Int
        ): ApiResultUpdateDb {
            MClog.r(TAG, "requestLiveTvChannels start")

            var tryCount = 0
            // count keeps the last value the parser returned. After two failed or empty tries the
            // method returns it with a null error, so running out of retries is reported as a
            // success carrying 0.
            var count = 0

            while (tryCount < 2) {
                MClog.r(TAG, "requestLiveTvChannels retry count:$tryCount")

                val result = api.liveTvChannels(account)
                val error = result.error
                if (error != null) {
                    MClog.e(TAG, "requestLiveTvChannels error:${error}")
                    // Only authorization and access errors stop immediately. ApiErrJsonEmpty is
                    // retried like any other error.
                    if (error is ApiErrAuthorizationFailed ||
                        error is ApiErrUDONTHAVEACCESS
                    ) {
                        MClog.r(TAG, "requestLiveTvChannels auth fail")
                        return ApiResultUpdateDb(error, 0)
                    }

                    tryCount++
                    delay(100)

                    continue
                }

                // A null body leaves count at its previous value, which is 0 on the first try, so
                // it counts as an empty result. verifyTvg and the group list are passed through to
                // the parser.
                result.jsonText?.let {
                    count = StkParser.liveTvChannels(
                        it, group, groupList, account, true, verifyTvg
                    )
                }
                // Any positive count ends the loop; the 100 ms retry below runs only for a zero or
                // smaller count.
                if (count > 0) {
                    break
                }

                MClog.e(TAG, "requestLiveTvChannels error - empty tv channel")
                tryCount++
                delay(100)
            }

            MClog.r(TAG, "requestLiveTvChannels end")

            return ApiResultUpdateDb(null, count)
        }

        // Fetches the live radio channel list, with the same retry rules as the TV channels.
        suspend fun requestLiveRadioChannels(
            api: StkApi,
            server: ServerEntity,
            account: AccountEntity
        ): ApiResultUpdateDb {
            MClog.r(TAG, "requestLiveRadioChannels start")

            var tryCount = 0
            var count = 0

            // Same two-try rule as the TV channel helper. The difference is that the count comes
            // straight from the API result, so no JSON is parsed here.
            while (tryCount < 2) {
                MClog.r(TAG, "requestLiveRadioChannels retry count:$tryCount")

                val result = api.liveRadioChannels(server, account)
                val error = result.error
                // Authorization and access errors return a zero count with the error; other errors
                // use up one try.
                if (error != null) {
                    MClog.e(TAG, "requestLiveRadioChannels error:${error}")
                    if (error is ApiErrAuthorizationFailed ||
                        error is ApiErrUDONTHAVEACCESS
                    ) {
                        MClog.r(TAG, "requestLiveRadioChannels auth fail")
                        return ApiResultUpdateDb(error, 0)
                    }
                    tryCount++
                    delay(100)

                    continue
                }

                // A zero count from an error-free reply is treated as a failed try and retried
                // once.
                count = result.count
                if (count > 0) {
                    break
                }

                MClog.e(TAG, "requestLiveRadioChannels error - empty radio channel")
                tryCount++
                delay(100)
            }

            MClog.r(TAG, "requestLiveRadioChannels end")

            return ApiResultUpdateDb(null, count)
        }

        /**
         * Loads the movie (type 0) or series (type 1) groups with at most two tries. Authorization
         * or access errors return at once with an empty list. Other errors and empty lists wait
         * 100 ms and retry. page is not sent to the API; it goes only to the parser with the JSON.
         * Exhausted tries return a null error and an empty list.
         */
        suspend fun requestVodGroups(
            api: StkApi,
            type: Int,
            page: Int,
            entity: AccountEntity
        ): ApiResultStkVodGroups {
            MClog.r("StkServer", "requestVodGroups start - type:$type")
            var resultGroups: List<VodGroupUpdateEntity> = listOf()
            var retry = 0
            while (retry < 2) {
                MClog.r("StkServer", "requestVodGroups type:$type retry count:$retry")
                // The cast expects vodGroups to answer with an ApiResultJsonText. Its error and
                // body are read directly below.
                val res = api.vodGroups(type, entity) as ApiResultJsonText

                if (res.error != null) {
                    MClog.e("StkServer", "requestVodGroups type:$type, error:${res.error}")
                    if (res.error is ApiErrAuthorizationFailed
                        || res.error is ApiErrUDONTHAVEACCESS
                    ) {
                        MClog.r("StkServer", "requestVodGroups auth fail")
                        return ApiResultStkVodGroups(res.error, listOf())
                    }
                    retry++
                    delay(100)
                    continue
                }
                res.jsonText?.let {
                    resultGroups = StkParser.vodGroups4VodGroupUpdateEntity(it, page, type)
                }

                // A null body leaves resultGroups as it was, which is always empty at this point,
                // so the reply counts as an empty list and is retried.
                if (resultGroups.isEmpty()) {
                    MClog.e(
                        "StkServer",
                        "requestVodGroups type:$type error - empty ${if (type == 0) "vod" else "series"} group"
                    )
                    retry++
                    delay(100)
                } else {
                    break
                }
            }
            MClog.r("StkServer", "requestVodGroups end - type:$type")
            return ApiResultStkVodGroups(null, resultGroups)
        }

        /**
         * Calls vodContents once and, after a non-session error, up to two more times, so three
         * requests at most. The first retry follows without a pause and each later failure waits
         * 100 ms. sortKey is passed on in vodContents' baseUrl position. Authorization and access
         * errors return an empty list rather than null contents. If every retry fails, the last
         * result is returned with its error.
         */
        suspend fun requestVodContents(
            api: StkApi,
            isSeries: Boolean,
            type: Int,
            categoryId: String,
            page: Int,
            sortKey: String,
            entity: AccountEntity
        ): ApiResultStkVodContents {
            MClog.r("StkServer", "requestVodContents start - isSeries:$isSeries")
            // The first call's successful result is returned unchanged, including the parser's
            // total and max.
            val resultConts =
                vodContents(api, isSeries, type, categoryId, page, sortKey, entity)
            if (resultConts.error == null) {
                return resultConts
            }

            if (resultConts.error is ApiErrAuthorizationFailed
                || resultConts.error is ApiErrUDONTHAVEACCESS
            ) {
                MClog.r("StkServer", "requestVodContents auth fail")
                return ApiResultStkVodContents(resultConts.error, 0, 0, listOf())
            }

            MClog.e("StkServer", "requestVodContents isSeries:$isSeries, error - ${resultConts.error}")

            // res starts as the first failed result, so if the loop ends after two failed retries
            // the caller gets the last error rather than a fresh empty result.
            var retry = 0
            var res = resultConts
            while (retry < 2) {
                MClog.r("StkServer", "requestVodContents isSeries:$isSeries retry count:$retry")
                res = vodContents(api, isSeries, type, categoryId, page, sortKey, entity)
                // A success breaks out and returns that result; the session errors return an empty
                // list; anything else counts as one retry.
                when (res.error) {
                    // success
                    null -> {
                        break
                    }

                    is ApiErrAuthorizationFailed,
                    is ApiErrUDONTHAVEACCESS,
                    -> {
                        MClog.e("StkServer", "requestVodContents isSeries:$isSeries, error - ${res.error}")
                        MClog.r("StkServer", "requestVodContents auth fail")
                        return ApiResultStkVodContents(res.error, 0, 0, listOf())
                    }

                    else -> {
                        MClog.e("StkServer", "requestVodContents isSeries:$isSeries, error - ${res.error}")
                        retry++
                        delay(100)
                        continue
                    }
                }
            }

            MClog.r("StkServer", "requestVodContents end - isSeries:$isSeries")
            return res
        }

        /**
         * Downloads the given script and scans it for the first line containing "auto /media/". It
         * takes the text after that line's last dot, dropping single quotes and semicolons, so a
         * line ending in .ts'; yields ts. Any result other than mpg or ts becomes mpg, including
         * no matching line or an exception, which is printed and swallowed. The caller therefore
         * always gets one of those two values.
         */
        @Throws(IOException::class)
        fun requestTvArchive(url: String): String {
            var resultText = ""
            var reader: BufferedReader? = null

            try {
                val downloader: BaseDownloader = Ok3Downloader(url, null)
                val isr = InputStreamReader(downloader.inputStream)

                reader = BufferedReader(isr)

                // Each line is logged before it is checked; the loop stops at the end of the
                // stream or at the first usable match.
                while (true) {
                    val readLine = reader.readLine() ?: break
                    MClog.r("StkServer", "requestTvArchive text: $readLine")

                    if (readLine.contains("auto /media/")) {
                        // A matching line without any dot is skipped and scanning goes on with the
                        // next line.
                        val indexOf = readLine.lastIndexOf(".")

                        if (indexOf != -1) {
                            val sb: StringBuffer = StringBuffer()
                            // Only the part after the last dot is kept. For example, a line ending
                            // in .mpg'; gives mpg'; and the filter below turns that into mpg.
                            val fmpg = readLine.substring(indexOf + 1)
                            for (char in fmpg.indices) {
                                when (fmpg.get(char)) {
                                    '\'', ';' -> {
                                        MClog.r("StkServer", "requestTvArchive skip character - ${fmpg.get(char)}")
                                    }

                                    else -> {
                                        sb.append(fmpg.get(char))
                                    }
                                }
                            }
                            resultText = sb.toString()
                            MClog.r("StkServer", "requestTvArchive 1 resultText: $resultText")
                            break
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Closing in finally releases the reader after a read exception as well as after a
                // normal end.
                reader?.close()
            }
            // fall back to mpg unless the extension is mpg or ts
            if (resultText != "mpg" && resultText != "ts") {
                resultText = "mpg"
            }
            MClog.r("StkServer", "requestTvArchive 2 resultText: $resultText")
            return resultText
        }
    }

    /**
     * Stop flags for the four receive loops. Each is set to true by its stop method or when its
     * loop catches CancellationException, and each loop checks its flag before every receive.
     * setServerUpdateScopeCancel is the only way shown here to set one of them back to false.
     */
    private var apiScopeCancel = false
    private var epgUpdateScopeCancel = false
    private var serverUpdateScopeCancel = false
    private var scheduleScopeCancel = false

    /**
     * Kind of the latest playback request: 1 from liveUrl, 2 from the VOD play URL methods, and 14
     * from cloud timeshift. Other classes can read it; only this class writes it.
     */
    var watchdogType = 0
        private set

    /**
     * Portal client for every request this instance makes, built with the server's configured user
     * agent. The companion helpers take an StkApi argument instead; updateServer passes this one.
     */
    val stkApi = StkApi(IxnolixJni(), serverEntity.apiUserAgent)
    /**
     * Set by connected(account, profile) and cleared by disconnect(). While it is null, getDomain
     * falls back to the server URL, updateEpg logs a period of 0, and catchupEpgUrl asks for mpg.
     */
    private var connectedInfo: StkConnectedInfo? = null

    //schedule
    var scheduleJob: Job
    /**
     * Every queued request is created as a lazy async in this scope. Cancelling scheduleJob
     * through stopScheduleScope therefore cancels waiting and running requests as well as the
     * schedule loop.
     */
    var scheduleScope: CoroutineScope
    /**
     * Rendezvous channel: a send suspends until the schedule loop receives, which is why
     * sendToScheduleChannel launches each send in its own coroutine.
     */
    var scheduleChannel: Channel<ReqChannelJob>

    //apiReq
    var apiMgrJob: Job
    /**
     * The API loop runs here. It only starts the jobs it receives, and those keep running in
     * scheduleScope, where they were created.
     */
    var apiMgrScope: CoroutineScope
    /**
     * Also rendezvous; the schedule loop hands jobs over through sendToApiChannel, which launches
     * the send so the schedule loop never waits for the API loop.
     */
    var apiMgrChannel: Channel<ReqChannelJob>

    //epg update
    var epgUpdateMgrJob: Job
    /**
     * The EPG loop awaits each received job, so EPG updates queued here run one after another.
     */
    var epgUpdateMgrScope: CoroutineScope
    var epgUpdateMgrChannel: Channel<ReqChannelJob>

    //server update
    var serverUpdateMgrJob: Job
    /**
     * Same one-at-a-time pattern for server updates; serverUpdateChannelJob holds the job being
     * awaited.
     */
    var serverUpdateMgrScope: CoroutineScope
    var serverUpdateMgrChannel: Channel<ReqChannelJob>

    /**
     * Keyed by job id and guarded by synchronized blocks. Only liveUrl puts entries, under 16385,
     * so a newer live request replaces the older entry. The API loop removes the key after
     * starting a 16385 job.
     */
    var apiMgrMap: LinkedHashMap<Int, ReqChannelJob>

    /**
     * Set by the EPG loop on each receive and read by cancelUpdateEpg. It keeps pointing at the
     * last received job after that job finishes, and setEpgChannelJob can overwrite it from
     * outside.
     */
    private var epgChannelJob: Deferred<Int>? = null
    /**
     * Set by the server update loop on each receive; cancelUpdateServer cancels whatever it holds.
     */
    private var serverUpdateChannelJob: Deferred<Int>? = null
    /**
     * Both fields are non-null while stkRefreshChannels is running. Their being set is what the
     * single-run guard and isChannelUpdating test.
     */
    private var refreshChannelJob: Job? = null
    private var refreshChannelScope: CoroutineScope? = null

    fun getEpgChannelJob(): Deferred<Int>? = epgChannelJob

    fun setEpgChannelJob(job: Deferred<Int>?) {
        epgChannelJob = job
    }

    fun setRefreshChannelJob(job: Job?) {
        refreshChannelJob = job
    }

    fun setRefreshChannelScope(scope: CoroutineScope?) {
        refreshChannelScope = scope
    }

    /**
     * The scopes and channels are assigned before the restart calls because each loop reads its
     * scope and channel as soon as it is launched. All four loops run on Dispatchers.IO, each
     * under its own Job so it can be stopped separately.
     */
    init {
        MClog.d(
            TAG,
            "init server " + serverEntity.name + "(" + serverEntity.id + ") - " + serverEntity.url + " / " + serverEntity.userMac + " / " + serverEntity.userSn
        )
        this.serverType = ServerType.STK

        scheduleJob = Job()
        scheduleScope = CoroutineScope(Dispatchers.IO + scheduleJob)
        scheduleChannel = Channel(Channel.RENDEZVOUS)

        apiMgrJob = Job()
        apiMgrScope = CoroutineScope(Dispatchers.IO + apiMgrJob)
        apiMgrChannel = Channel(Channel.RENDEZVOUS)

        epgUpdateMgrJob = Job()
        epgUpdateMgrScope = CoroutineScope(Dispatchers.IO + epgUpdateMgrJob)
        epgUpdateMgrChannel = Channel(Channel.RENDEZVOUS)

        serverUpdateMgrJob = Job()
        serverUpdateMgrScope = CoroutineScope(Dispatchers.IO + serverUpdateMgrJob)
        serverUpdateMgrChannel = Channel(Channel.RENDEZVOUS)

        apiMgrMap = LinkedHashMap()

        // From here on the loops are waiting on their channels, so jobs queued right after
        // construction are taken up without further setup.
        restartScheduleChannel()
        restartApiMgrChannel()
        restartEpgUpdateMgrChannel()
        restartServerUpdateMgrChannel()
    }

    /**
     * Prefers the domain from the connected options. It falls back to serverEntity.url when there
     * is no connection, or when either options or serverDomain is null. The result is the base
     * handed to the VOD parsers and to the VOD play URL requests.
     */
    override fun getDomain(): String {
        val info = connectedInfo
        if (info != null) {
            val options = info.options
            if (options != null) {
                val domain = options.serverDomain
                if (domain != null) return domain
            }
        }
        return serverEntity.url
    }

    /**
     * Read from accountEntity on every call, so it reflects the account as currently held by the
     * base class; vodPlayUrl and vodEpisodePlayUrl pass it on.
     */
    fun getVodPath(): String = accountEntity.vodPath

    fun isFileVod(): Boolean = accountEntity.isFileVod

    /**
     * Runs the base connected(accountEntity) first and then replaces the watchdog. The previous
     * watchdog is cancelled before the new one is launched in the base scope. The new job starts
     * while its StkConnectedInfo is being built, that is, before connectedInfo is reassigned.
     */
    suspend fun connected(accountEntity: AccountEntity, profile: Profile) {
        connected(accountEntity)
        connectedInfo?.stopWatchdog()
        connectedInfo = StkConnectedInfo(
            profile,
            scope.launch {
                runWatchdogLoop(profile, accountEntity)
            },
            serverEntity,
            accountEntity,
            serverType
        )
    }

    /**
     * Stops the watchdog and drops the profile before the base disconnect, so getDomain and
     * catchupEpgUrl fall back to their defaults afterwards.
     */
    override fun disconnect() {
        MClog.r(TAG, "$serverName disconnect")
        connectedInfo?.stopWatchdog()
        connectedInfo = null
        super.disconnect()
    }

    /**
     * Cancels all four loop scopes, which also cancels queued and running request jobs, plus any
     * channel refresh, each with a cause string, before the base remove. Unlike disable, it does
     * not itself cancel the base scope or change connectState.
     */
    override fun remove() {
        MClog.r(TAG, "remove")
        connectedInfo?.stopWatchdog()
        stopScheduleScope("remove server")
        stopApiMgrScope("remove server")
        stopEpgMgrScope("remove server")
        stopServerUpdateMgrScope("remove server")
        refreshChannelScope?.cancel(CancellationException("remove"))
        super.remove()
    }

    /**
     * Parses a watchdog reply shaped as a root object with "js", which may hold a "data" object.
     * When data has both "id" and "need_confirm", the id is sent back through confirmWatchdog. A
     * non-empty "msg" yields StkWatchdogData with the server id and that message. No msg, no data
     * object, or any parse or network exception gives null.
     */
    suspend fun watchdog(
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        body: String
    ): StkWatchdogData? {
        try {
            val uid = serverEntity.id
            var event = ""
            var msg = ""
            // A body that is not a JSON object, or has no "js" object, throws here and lands in
            // the catch, which logs it and returns null.
            val data = JsonParser().parse(body).asJsonObject.getAsJsonObject("js")
            if (data.has("data")) {
                val js = data.getAsJsonObject("data")
                val id = if (js.has("id")) js["id"] else null
                val nc = if (js.has("need_confirm")) js["need_confirm"] else null
                if (js.has("reboot_after_ok")) {
                    try {
                        val rebootAfter = js["reboot_after_ok"].asString
                    } catch (e: Exception) {
                        try {
                            val rebootAfter = js["reboot_after_ok"].asInt.toString()
                        } catch (e: Exception) {
                        }
                    }
                }
                // "event" is read leniently: a value that cannot be read as a string becomes empty
                // instead of failing. It is only logged.
                event = if (js.has("event")) {
                    try {
                        js["event"].asString
                    } catch (e: Exception) {
                        ""
                    }
                } else ""
                // "msg" has no such guard, so an object, array or null value throws and the whole
                // call returns null.
                msg = if (js.has("msg")) js["msg"].asString else ""
                // The confirmation needs both keys; a reply with only one of them is not
                // confirmed.
                if (id != null && nc != null) {
                    MClog.r(TAG, "watchdog confirm id:" + id + ", nc:" + nc)
                    stkApi.confirmWatchdog(id.asString, accountEntity)
                }
            }
            MClog.r(TAG, "watchdog msg:$msg, event:$event")
            if (msg.isNotEmpty()) {
                return StkWatchdogData(uid, msg, "")
            }
        } catch (e: Exception) {
            MClog.e("PortalServer", "watchdog parsing exception:$e")
        }
        return null
    }

    /**
     * Appends "&name=value" pairs: xpcSn with sn, and xpcMac with mac. With api "a?x=1", xpcMac
     * "k" and mac "m", one pair gives "a?x=1&k=m". Each check below can append its own pair.
     */
    private fun modifyApi(accountEntity: AccountEntity, api: String): String {
        var result = api
        if (!accountEntity.xpcSn.isNullOrEmpty()) {
            result = String.format(
                Locale.US,
                "%s&%s=%s",
                result,
                accountEntity.xpcSn,
                accountEntity.sn
            )
        }
        if (!accountEntity.xpcMac.isNullOrEmpty()) {
            result = String.format(
                Locale.US,
                "%s&%s=%s",
                result,
                accountEntity.xpcMac,
                accountEntity.mac
            )
        }
        MClog.d(TAG, "modifyApi result:$result")
        return result
    }

    /**
     * Queues server, EPG and live-URL work as lazy jobs tagged with codes 4097, 4099 and 16385.
     */
    // Job ####################################################################
    fun updateServer(listener: UpdateServerDataListener) {
        // The body runs only when the server update loop awaits it. Before that, the schedule loop
        // calls disconnect() for id 4097 and goes through its connectState check. The body then
        // clears this server's pending group, channel and content update rows in both databases
        // and runs updateServer().
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            MClog.r("StkServer", "updateServer coroutine")

            val groupUpdateDao = MolProvider.liveDb.groupUpdateDao
            groupUpdateDao.delete(serverId)

            val channelUpdateDao = MolProvider.liveDb.channelUpdateDao
            channelUpdateDao.delete(serverId)

            val vodGroupUpdateDao = MolProvider.vodDb.groupUpdateDao
            vodGroupUpdateDao.delete(serverId)

            val contentUpdateDao = MolProvider.vodDb.contentUpdateDao
            contentUpdateDao.delete(serverId)

            // The request time is recorded as UPDATING in memory and in serverUpdateDao before the
            // long update starts. The same value later becomes the success time.
            val requestTime = System.currentTimeMillis()
            updateLastRequestServerInfo(requestTime, UpdateStatus.UPDATING)

            MolProvider.etcDb.serverUpdateDao.updateLastRequestTimeMs(
                serverId, requestTime, UpdateStatus.UPDATING.ordinal)

            val updateResult = updateServer()

            var isSuccess = false

            // On failure, the stored reason is the error's toString(). deleteFailServerData is
            // called for this server before the listener hears false.
            if (updateResult.error != null) {
                updateFailStatus(updateResult.error.toString())

                MolProvider.etcDb.serverUpdateDao.updateFailStatus(
                    serverId, UpdateStatus.FAIL.ordinal, updateResult.error.toString())

                EtcDbMgr.deleteFailServerData(serverId)

                listener.onRefreshUpdated(serverId, false)

                MClog.e("StkServer", "updateServer server fail - ${serverName}")

            } else {
                // Runs before the success bookkeeping, so the listener only hears true after every
                // favorite has been rechecked against the portal.
                updateFavoriteStkNewSeason()

                updateLastSuccessServerInfo(requestTime,
                    UpdateStatus.SUCCESS.ordinal,
                    updateResult.tvGroup,
                    updateResult.tvChannel,
                    updateResult.radioChannel,
                    updateResult.vodGroup,
                    updateResult.vodContent,
                    updateResult.seriesGroup,
                    updateResult.seriesContent)

                MClog.r("StkServer", "updateServer server success - successTime:${requestTime}, applyTime:${serverUpdateEntity.lastApplyTimeMs}")

                // The success time is the request time taken before the update began, and
                // lastApplyTimeMs is copied unchanged from serverUpdateEntity.
                EtcDbMgr.setServerUpdateLastUpdatedInfo(
                    serverId,
                    requestTime,
                    serverUpdateEntity.lastApplyTimeMs,
                    UpdateStatus.SUCCESS.ordinal,
                    updateResult.tvGroup,
                    updateResult.tvChannel,
                    updateResult.radioChannel,
                    updateResult.vodGroup,
                    updateResult.vodContent,
                    updateResult.seriesGroup,
                    updateResult.seriesContent,
                )

                isSuccess = true

                listener.onRefreshUpdated(serverId, true)

                MClog.r("StkServer", "updateServer server success - ${serverName}")
            }

            MClog.r("StkServer", "updateServer isSuccess:${isSuccess}")

            // The job's value repeats its id; the server update loop only logs it.
            4097
        }
        sendToScheduleChannel(ReqChannelJob(4097, job))
    }

    /**
     * Cancels the job the server update loop is awaiting, or the last one it received. Jobs still
     * waiting in the channels are not touched.
     */
    fun cancelUpdateServer() {
        serverUpdateChannelJob?.cancel(CancellationException("User Cancel"))
    }

    /**
     * Deletes EPG older than limitTimeMs, then waits one second and marks the request time
     * UPDATING. It loads the full EPG through updateEpg() and records SUCCESS or FAIL both in
     * memory and in epgUpdateDao. The listener is told 10 ms later. The Deferred is returned, so
     * the caller can cancel this update.
     */
    fun updateEpg(limitTimeMs: Long, listener: UpdateEpgListener) : Job {
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {

            val serverId = serverId
            MClog.r("StkServer", "updateEpg start server:$serverName(${serverId}), limitTimeMs:${limitTimeMs}")

            MClog.r("StkServer", "updateEpg deleteOldEpg start")
            // EpgDao.isDeleting is raised for the whole delete; epgShort jobs wait in one-second
            // steps while it is true before inserting.
            MolProvider.epgDb.runInTransaction {
                EpgDao.isDeleting = true
                MolProvider.epgDb.epgDao.deleteMarkOldEpg(serverId, limitTimeMs)
                EpgDao.isDeleting = false
            }
            MClog.r("StkServer", "updateEpg deleteOldEpg end")

            // Taken after the delete finishes, so the recorded request time does not include
            // deletion time.
            val requestTimeMs = System.currentTimeMillis()

            delay(1000)
            updateLastRequestEpgInfo(requestTimeMs, UpdateStatus.UPDATING)

            MolProvider.epgDb.epgUpdateDao.updateLastRequestTimeMs(serverId, requestTimeMs, UpdateStatus.UPDATING.ordinal)

            val result = updateEpg()
            if (result.error == null) {
                updateLastSuccessEpgInfo(requestTimeMs, UpdateStatus.SUCCESS)

                MolProvider.epgDb.epgUpdateDao.updateLastSuccessTimeMs(serverId, requestTimeMs, UpdateStatus.SUCCESS.ordinal)

                delay(10)
                listener.onUpdated(serverId, true)
                MClog.r("StkServer", "updateEpg success - ${serverName}")
            } else {
                updateLastEpgStatus(UpdateStatus.FAIL)

                MolProvider.epgDb.epgUpdateDao.updateLastEpgStatus(serverId, UpdateStatus.FAIL.ordinal)

                delay(10)
                listener.onUpdated(serverId, false)
                MClog.e("StkServer", "updateEpg fail - ${serverName}")
            }
            MClog.r("StkServer", "updateEpg end server:$serverName(${serverId})")

            4099
        }

        // The job goes through the schedule loop like every other; id 4099 routes it to the EPG
        // loop, which starts it by awaiting.
        sendToScheduleChannel(ReqChannelJob(4099, job))

        // The caller gets the same Deferred the EPG loop awaits. Cancelling it makes that await
        // throw CancellationException, which the loop logs before taking the next job.
        return job
    }

    /**
     * Affects only the job the EPG loop received last; an update still waiting in a channel keeps
     * its place.
     */
    fun cancelUpdateEpg() {
        epgChannelJob?.cancel(CancellationException("User Cancel"))
    }

    /**
     * Resolves a live play URL as job 16385. The channel is looked up including adult entries; if
     * it is missing, onFail gets ApiErrParam and the portal is not called. Session errors are
     * passed to their base handlers, but the listener outcome depends only on the URL.
     */
    fun liveUrl(type: Int, groupId: Int, streamId: Long, requestId: Int, liveUrlL: LiveUrlListener): Job {

        val job = scheduleScope.async(start = CoroutineStart.LAZY) {

            val serverId = this@StkServer.serverId

            val channel = MolProvider.liveDb.channelDao.getChannelWithAdult(serverId, type, groupId, streamId)
            if (channel == null) {
                liveUrlL.onFail(serverId, channel, type, streamId, requestId, ApiErrParam("Empty Channel - streamId:$streamId"))
            } else {
                val result = liveUrl(type, groupId, streamId)

                if (result.error != null) {
                    MClog.e("StkServer", "liveUrl error - ${result.error}")

                    // These handlers run in addition to the listener call below; a returned error
                    // never stops the URL check.
                    if (result.error is ApiErrJsonEmpty) authfailjsonempty()
                    else if (result.error is ApiErrAuthorizationFailed) authorizationFail()
                    else if (result.error is ApiErrUDONTHAVEACCESS) udonthaveaccess()
                }

                val playUrl = result.playUrl
                delay(10)

                // An empty URL fails with code 1003 and the text serverId_groupId_streamId, for
                // example 3_12_501. Any non-empty URL succeeds, even if an error came back with
                // it.
                if (playUrl.isEmpty()) {
                    liveUrlL.onFail(serverId, channel, type, streamId, requestId, ApiErrResMsgErrByServer(1003, "${serverId}_${channel.groupId}_$streamId"))
                } else {
                    liveUrlL.onSuccess(serverId, channel, requestId, playUrl)
                }
            }

            16385
        }

        // The request is queued first and then registered under 16385 in apiMgrMap, inside a
        // synchronized block because the API loop removes entries from another coroutine.
        val reqChannelJob = ReqChannelJob(16385, job)
        sendToScheduleChannel(reqChannelJob)
        synchronized(apiMgrMap) {
            apiMgrMap[16385] = reqChannelJob
        }

        return job
    }

    /**
     * Resolves cloud timeshift for the channel of type 0 in the given group, as job 16416. With
     * skipHls false, cloudTs4Service also checks the HLS variant. With skipHls true, only the bare
     * timeshift info is fetched and hlsVariant stays null. The failure checks run in this order:
     * missing channel, API or parse error, missing or empty URL (code 1001), then unsupported
     * (code 1000 with the URL as text).
     */
    fun cloudTsUrl(
        groupId: Int,
        streamId: Long,
        skipHls: Boolean,
        listener: CloudTsStkUrlListener
    ): Job {
        val cloudTsUrl = scheduleScope.async(start = CoroutineStart.LAZY) {
            var hlsVariant: CloudTsStkHlsVariant? = null
            val channel = MolProvider.liveDb.channelDao.getChannel(serverId, 0, groupId, streamId)
            if (channel == null) {
                listener.onFail(this@StkServer, channel, ApiErrParam("cloudTs4Service Empty Channel - streamId:$streamId"))
                return@async 16416
            }
            val cloudTsStkUrlInfo: CloudTsStkUrlInfo?
            val error: ApiErr?
            if(!skipHls) {
                val result = cloudTs4Service(channel)
                cloudTsStkUrlInfo = result.cloudTsStkUrlInfo
                hlsVariant = result.hlsVariant
                error = result.error
            } else {
                val result = cloudTsUrl(streamId)
                cloudTsStkUrlInfo = result.cloudTsStkUrlInfo
                error = result.error
            }

            // The 10 ms pause comes before any listener call, matching the other request jobs.
            delay(10)
            // Session errors go to their base handlers and are then reported unchanged to the
            // listener.
            if (error != null) {
                MClog.e("StkServer", "cloudTs4Service error - $error")
                when (error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> {}
                }
                listener.onFail(this@StkServer, channel, error)
                return@async 16416
            }

            // The skipHls path gets no support or URL check from cloudTsUrl, so these two checks
            // are the ones that catch a missing or unsupported result there.
            if(cloudTsStkUrlInfo == null || cloudTsStkUrlInfo.cloudTsUrl.isEmpty()) {
                listener.onFail(this@StkServer, channel, ApiErrResMsgErrByServer(1001, "${channel.serverId}_${channel.groupId}_${channel.streamId}"))
                return@async 16416
            }
            if(!cloudTsStkUrlInfo.isSupport) {
                listener.onFail(this@StkServer, channel, ApiErrResMsgErrByServer(1000, cloudTsStkUrlInfo.cloudTsUrl))
                return@async 16416
            }

            // Every exit of this job returns 16416, whichever listener method was called.
            listener.onSuccess(this@StkServer, channel, cloudTsStkUrlInfo, hlsVariant)
            16416
        }
        sendToScheduleChannel(ReqChannelJob(jobId = 16416, job = cloudTsUrl))
        return cloudTsUrl
    }

    /**
     * Loads the short EPG for a type-0 channel as job 8193 and inserts the programs into the EPG
     * database. A missing channel is reported through onFail with ApiErrParam. On success the
     * listener gets the channel after the insert.
     */
    fun epgShort(groupId: Int, streamId: Long, listener: ShortEpgListener): Job {

        MClog.r("StkServer", "epgShort streamId:$streamId")
        val cloudTsUrl = scheduleScope.async(start = CoroutineStart.LAZY) {
            val channel = MolProvider.liveDb.channelDao.getChannel(serverId, 0, groupId, streamId)
            val result: ApiResultShortEpg
            if ( channel == null ) {
                result = ApiResultShortEpg(ApiErrParam("Empty Channel - streamId:$streamId"), null)
            } else {
                MClog.r("StkServer", "epgShort channel:${channel.name}($streamId)")
                result = epgShort(channel)
            }

            // The short delay comes before the error check, so failures and successes reach the
            // listener at the same point.
            delay(10)
            if (result.error != null) {
                listener.onFail(this@StkServer, channel, result.error!!)
                return@async 8193
            }

            result.epgs?.forEachIndexed { i, epg -> MClog.r("StkServer", "epgShort ($i) - $epg") }
            result.epgs?.let {
                MClog.r("StkServer", "epgShort data write to db isDeleting:${EpgDao.isDeleting}")
                // Waits in one-second steps while updateEpg is deleting old rows, so short EPG
                // rows are not written during that delete.
                while(EpgDao.isDeleting) {
                    delay(1000L)
                }
                MolProvider.epgDb.epgDao.insert(it)
            }
            listener.onSuccess(this@StkServer, channel!!)
            8193
        }
        sendToScheduleChannel(ReqChannelJob(jobId = 8193, job = cloudTsUrl))
        return cloudTsUrl
    }

    /**
     * Wraps epgSimpleJob as job 8194, passing every argument through unchanged.
     */
    fun epgSimple(groupId: Int, streamId: Long, date: String, saveDb: Boolean, forceReload: Boolean, keepOld: Boolean, listener: SimpleEpgListener): Job {
        MClog.r("StkServer", "epgSimple streamId:$streamId, date:$date, saveDb:$saveDb")
        val cloudTsUrl = scheduleScope.async(start = CoroutineStart.LAZY) {
            epgSimpleJob(streamId, date, saveDb, groupId, listener, forceReload, keepOld)
        }
        sendToScheduleChannel(ReqChannelJob(jobId = 8194, job = cloudTsUrl))
        return cloudTsUrl
    }

    /**
     * Resolves a catch-up URL for one EPG entry as job 8195. A missing channel gives ApiErrParam.
     * An API or parse error is passed on after the authorization or access handler runs. An empty
     * URL becomes code 1002 with the serverId_groupId_streamId text. Only a non-empty URL reaches
     * onStkSuccess.
     */
    fun catchupEpgUrl(groupId: Int, streamId: Long, epgId: String, listener: CatchupEpgUrlListener): Job {
        MClog.r("PortalServer", "catchupEpgUrl streamId:$streamId, epgId:$epgId")
        val catchupEpgUrl = scheduleScope.async(start = CoroutineStart.LAZY) {
            val channel = MolProvider.liveDb.channelDao.getChannel(serverId, 0, groupId, streamId)
            if ( channel == null ) {
                val result = ApiErrParam("Empty Channel - streamId:$streamId")
                listener.onStkFail(this@StkServer, channel, epgId, result)
                return@async 8195
            }

            val result = catchupEpgUrl(groupId, streamId, epgId)

            delay(10)
            // ApiErrJsonEmpty is not handled here because the inner catchupEpgUrl already calls
            // authfailjsonempty for it.
            if (result.error != null) {
                when (result.error) {
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> {}
                }
                listener.onStkFail(this@StkServer, channel, epgId, result.error)
                return@async 8195
            } else {
                if(result.url.isNullOrEmpty()) {
                    listener.onStkFail(this@StkServer, channel, epgId, ApiErrResMsgErrByServer(1002, "${channel.serverId}_${channel.groupId}_${channel.streamId}"))
                } else {
                    MClog.d("StkServer", "catchupEpgUrl url:${result.url!!}")
                    listener.onStkSuccess(this@StkServer, channel, epgId, result.url!!)
                }
            }

            8195
        }
        sendToScheduleChannel(ReqChannelJob(jobId = 8195, job = catchupEpgUrl))
        return catchupEpgUrl
    }

    // Starts the STK EPG, VOD content, VOD filter and VOD quality requests as lazy jobs
    // and queues them on the schedule channel.
    fun stkEpgDate(listener: StkEpgWeekDateListener): Job {
        // Job 8196. The listener is called 10 ms after the request with either the portal's error
        // or the parsed week dates; the list is force-unwrapped on success.
        val scheduleJob =
            scheduleScope.async(start = CoroutineStart.LAZY) {
                val result = epgDate()

                delay(10L)

                if (result.error != null) {
                    listener.onFail(this@StkServer, result.error)
                } else {
                    listener.onSuccess(this@StkServer, result.epgWeekDateList!!)
                }

                8196
            }

        sendToScheduleChannel(ReqChannelJob(8196, scheduleJob))

        return scheduleJob
    }

    /**
     * Delegates to stkVodContentsJob as job 16391. There is no parameter check here, unlike the
     * other VOD entry points, so a null groupId reaches the job.
     */
    fun stkVodContents(isSeries: Boolean, groupId: String?, page: Int, listener: StkVodContentsListener): Job =
        scheduleScope.async(start = CoroutineStart.LAZY) { stkVodContentsJob(groupId, page, this@StkServer, isSeries, listener) }.apply {
            sendToScheduleChannel(ReqChannelJob(16391, this))
        }

    /**
     * A null or empty groupId or searchText is rejected synchronously through onFail, and null is
     * returned without queuing anything. Otherwise job 16392 runs the search and reports totals,
     * page size and the list, or the error after the session handlers.
     */
    fun stkVodContentsBySearch(
        isSeries: Boolean, groupId: String?, page: Int, searchText: String?,
        listener: StkVodContentsSearchListener,
    ): Job? {
        if (groupId.isNullOrEmpty() || searchText.isNullOrEmpty()) {
            listener.onFail(
                this@StkServer,
                isSeries,
                groupId,
                page,
                searchText,
                ApiErrParam("stkVodContentsBySearch invalid param - groupId:$groupId, search:$searchText")
            )
            return null
        }

        val scheduleJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            val result = vodContentsBySearch(isSeries, groupId, page, searchText)

            delay(10L)

            if (result.error != null) {
                MClog.e(TAG, "stkVodContentsBySearch api fail - ${result.error}")
                when (result.error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> { /* NOP */ }
                }
                listener.onFail(this@StkServer, isSeries, groupId, page, searchText, result.error)
            } else {
                listener.onSuccess(
                    this@StkServer,
                    isSeries,
                    groupId,
                    page,
                    searchText,
                    result.total,
                    result.max,
                    result.vodList!!
                )
            }

            16392
        }

        sendToScheduleChannel(ReqChannelJob(16392, scheduleJob))

        return scheduleJob
    }

    /**
     * Only groupId is required: a null or empty value fails at once with ApiErrParam and no job is
     * queued. sort, abc, year and genre may be null and are passed on as they are. Job 16393
     * reports the totals and a mutable copy of the list.
     */
    fun stkVodContentsByFilter(
        isSeries: Boolean, groupId: String?, page: Int, sort: String?,
        abc: String?, year: String?, genre: String?,
        listener: StkVodContentsFilterListener,
    ): Job? {
        if (groupId.isNullOrEmpty()) {
            listener.onFail(
                this@StkServer,
                isSeries,
                groupId,
                page,
                sort,
                genre,
                abc,
                year,
                ApiErrParam("stkVodContentsByFilter invalid param - groupId:$groupId")
            )
            return null
        }

        val scheduleJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            val result = vodContentsByFilter(isSeries, groupId, page, sort, abc, year, genre)

            delay(10L)

            if (result.error != null) {
                MClog.e(TAG, "stkVodContentsByFilter api fail - ${result.error}")
                when (result.error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> { /* NOP */
                    }
                }

                listener.onFail(
                    this@StkServer,
                    isSeries,
                    groupId,
                    page,
                    sort,
                    genre,
                    abc,
                    year,
                    result.error!!
                )
            } else {
                listener.onSuccess(
                    this@StkServer,
                    isSeries,
                    groupId,
                    page,
                    sort,
                    genre,
                    abc,
                    year,
                    result.total,
                    result.max,
                    result.vodList!!.toMutableList()
                )
            }

            16393
        }

        sendToScheduleChannel(ReqChannelJob(16393, scheduleJob))

        return scheduleJob
    }

    /**
     * groupId and vodId are both required; otherwise onFail is called at once and null is
     * returned. Job 16395 hands the quality list, with its total and per-page max, to the
     * listener.
     */
    fun stkVodQuality(
        isSeries: Boolean, groupId: String?, vodId: String?, page: Int,
        listener: StkVodQualityListener,
    ): Job? {
        if (groupId.isNullOrEmpty() || vodId.isNullOrEmpty()) {
            listener.onFail(
                this@StkServer,
                isSeries,
                groupId,
                vodId,
                page,
                ApiErrParam("stkVodQuality invalid param - groupId:$groupId, vodId:$vodId")
            )
            return null
        }

        val scheduleJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            val result = vodQuality(isSeries, groupId, vodId, page)

            delay(10L)

            if (result.error != null) {
                MClog.e(TAG, "stkVodQuality api fail - ${result.error}")
                when (result.error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> { /* NOP */ }
                }
                listener.onFail(this@StkServer, isSeries, groupId, vodId, page, result.error)
            } else {
                listener.onSuccess(
                    this@StkServer,
                    isSeries,
                    groupId,
                    vodId,
                    page,
                    result.total,
                    result.max,
                    result.qualityList!!
                )
            }

            16395
        }

        sendToScheduleChannel(ReqChannelJob(16395, scheduleJob))

        return scheduleJob
    }

    /**
     * Both ids must be non-empty; otherwise onFail gets ApiErrParam and null is returned. Job
     * 16398 collects every page of seasons through the suspend stkSeriesSeason below and passes
     * the combined list on.
     */
    fun stkSeriesSeason(
        groupId: String,
        vodId: String,
        listener: StkSeriesSeasonListener
    ): Job? {
        if (groupId.isNotEmpty() && vodId.isNotEmpty()) {
            val task: Deferred<Int> =
                scheduleScope.async(start = CoroutineStart.LAZY) {
                    val result = stkSeriesSeason(groupId, vodId)

                    delay(10)

                    val err = result.error
                    if (err != null) {
                        MClog.e(TAG, "stkSeriesSeason api fail - $err")
                        when (err) {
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

                        listener.onFail(this@StkServer, groupId, vodId, err)
                    } else {
                        listener.onSuccess(
                            this@StkServer,
                            groupId,
                            vodId,
                            result.vodList!!
                        )
                    }

                    // the request id is the job's result
                    16398
                }

            sendToScheduleChannel(ReqChannelJob(16398, task))

            return task
        } else {
            listener.onFail(
                this@StkServer,
                groupId,
                vodId,
                ApiErrParam("stkSeriesSeasonEpisode invalid param - groupId:$groupId, vodId:$vodId")
            )
        }
        return null
    }

    /**
     * All three ids are required. Job 16399 reads a single page through seriesEpisode.
     */
    fun stkSeriesEpisode(
        groupId: String?,
        vodId: String?,
        seasonId: String?,
        page: Int,
        listener: StkSeriesEpisodeListener
    ): Job? {
        if (!groupId.isNullOrEmpty() && !vodId.isNullOrEmpty() && !seasonId.isNullOrEmpty()) {
            val task: Deferred<Int> =
                scheduleScope.async(start = CoroutineStart.LAZY) {

                    val result = seriesEpisode(groupId, vodId, seasonId, page)

                    delay(10)

                    val err = result.error
                    if (err != null) {
                        MClog.e(TAG, "stkSeriesEpisode api fail - $err")
                        when (err) {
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

                        listener.onFail(this@StkServer, groupId, vodId, seasonId, page, err)
                    } else {
                        // result.total fills two listener arguments; the second sits where
                        // stkVodEpisode passes seriesEpisodeCnt.
                        listener.onSuccess(
                            this@StkServer,
                            groupId,
                            vodId,
                            seasonId,
                            page,
                            result.total,
                            result.max,
                            result.total,
                            result.vodList!!
                        )
                    }

                    16399
                }

            sendToScheduleChannel(ReqChannelJob(16399, task))

            return task
        } else {
            listener.onFail(
                this@StkServer,
                groupId,
                vodId,
                seasonId,
                page,
                ApiErrParam("stkSeriesEpisode invalid param - groupId:$groupId, vodId:$vodId, seasonId:$seasonId")
            )
        }
        return null
    }

    /**
     * Both ids are required. Job 16396 loads every season page through vodSeason and passes the
     * merged season list on.
     */
    fun stkVodSeason(
        groupId: String?,
        vodId: String?,
        listener: StkVodSeasonListener
    ): Job? {
        if (!groupId.isNullOrEmpty() && !vodId.isNullOrEmpty()) {
            val task: Deferred<Int> =
                scheduleScope.async(start = CoroutineStart.LAZY) {
                    val res = vodSeason(groupId, vodId)

                    delay(10)

                    val err = res.error
                    if (err != null) {
                        MClog.e(TAG, "stkVodSeason api fail - $err")
                        when (err) {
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
                        listener.onFail(this@StkServer, groupId, vodId, err)
                    } else {
                        listener.onSuccess(this@StkServer, groupId, vodId, res.seasonList!!)
                    }

                    16396
                }

            sendToScheduleChannel(ReqChannelJob(16396, task))

            return task
        } else {
            listener.onFail(this@StkServer, groupId, vodId, ApiErrParam("stkVodSeason invalid param - groupId:$groupId, vodId:$vodId"))
        }
        return null
    }

    /**
     * All three ids are required. Job 16397 reads one episode page through vodEpisode and passes
     * its totals, the series episode count and the list on.
     */
    fun stkVodEpisode(
        groupId: String?,
        vodId: String?,
        seasonId: String?,
        page: Int,
        listener: StkVodEpisodeListener
    ): Job? {
        if (!groupId.isNullOrEmpty() && !vodId.isNullOrEmpty() && !seasonId.isNullOrEmpty()) {
            val task: Deferred<Int> =
                scheduleScope.async(start = CoroutineStart.LAZY) {
                    val res = vodEpisode(groupId, vodId, seasonId, page)

                    delay(10)

                    val err = res.error
                    if (err != null) {
                        MClog.e(TAG, "stkVodEpisode api fail - $err")
                        when (err) {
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

                        listener.onFail(this@StkServer, groupId, vodId, seasonId, page, err)
                    } else {
                        listener.onSuccess(
                            this@StkServer,
                            groupId,
                            vodId,
                            seasonId,
                            page,
                            res.total,
                            res.max,
                            res.seriesEpisodeCnt,
                            res.episodeList!!
                        )
                    }

                    16397
                }

            sendToScheduleChannel(ReqChannelJob(16397, task))

            return task
        } else {
            listener.onFail(
                this@StkServer,
                groupId,
                vodId,
                seasonId,
                page,
                ApiErrParam("stkVodQuality invalid param - groupId:$groupId, vodId:$vodId, seasonId:$seasonId")
            )
        }
        return null
    }

    /**
     * Queues job 16394 without checking its arguments. vodPlayUrl returns only a string, so there
     * is no error type to hand to the session handlers. A null or empty URL fails with code 1004
     * and the text serverId_vodId, for example 3_881.
     */
    fun stkVodPlayUrl(
        isSeries: Boolean,
        vodId: String,
        contentId: String,
        cmdStr: String,
        isQuality: Boolean,
        listener: VodPlayUrlListener,
    ): Job {
        MClog.r("StkServer", "stkVodPlayUrl isSeries:${isSeries}, vodId:${vodId}, contentId:${contentId}")
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            val playUrl = vodPlayUrl(isSeries, vodId, contentId, isQuality, cmdStr)
            delay(10L)
            if (playUrl.isNullOrEmpty()) {
                listener.onFail(
                    serverId,
                    isSeries,
                    vodId,
                    ApiErrResMsgErrByServer(1004, "${serverId}_${vodId}")
                )
            } else {
                listener.onSuccess(serverId, isSeries, vodId, playUrl)
            }
            16394
        }
        sendToScheduleChannel(ReqChannelJob(16394, job))
        return job
    }

    /**
     * All four ids are required; a missing one fails at once with ApiErrParam and null is
     * returned. Job 16400 reports the quality list as a mutable copy, or the error after the
     * session handlers.
     */
    fun stkVodEpisodeQuality(
        isSeries: Boolean,
        groupId: String?,
        vodId: String?,
        seasonId: String?,
        episodeId: String?,
        page: Int,
        listener: StkVodEpisodeQualityListener,
    ): Job? {
        if (groupId.isNullOrEmpty() || vodId.isNullOrEmpty() || seasonId.isNullOrEmpty() || episodeId.isNullOrEmpty()) {
            listener.onFail(
                this,
                isSeries,
                groupId,
                vodId,
                seasonId,
                episodeId,
                page,
                ApiErrParam("stkVodEpisodeQuality invalid param - groupId:${groupId}, vodId:${vodId}, seasonId:${seasonId}, episodeId:${episodeId}")
            )
            return null
        }

        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            val response = vodEpisodeQuality(isSeries, groupId, vodId, seasonId, episodeId, page)
            delay(10L)
            if (response.error != null) {
                MClog.e("StkServer", "stkVodEpisodeQuality api fail - ${response.error}")
                when (response.error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> {}
                }

                listener.onFail(this@StkServer, isSeries, groupId, vodId, seasonId, episodeId, page, response.error)
            } else {
                listener.onSuccess(
                    this@StkServer,
                    isSeries,
                    groupId,
                    vodId,
                    seasonId,
                    episodeId,
                    page,
                    response.total,
                    response.max,
                    response.qualityList!!.toMutableList()
                )
            }
            16400
        }
        sendToScheduleChannel(ReqChannelJob(16400, job))
        return job
    }

    /**
     * Only cmdStr is checked: a null or empty command fails at once and returns null, which also
     * gives the job a non-null cmd. Job 16401 resolves through vodPlayUrl with the episode id in
     * the content id position, and fails with code 1004 when no URL comes back.
     */
    fun stkVodEpisodePlayUrl(
        isSeries: Boolean,
        vodId: String,
        episodeId: String,
        episodeNumber: Int,
        cmdStr: String?,
        isQuality: Boolean,
        listener: VodEpisodePlayUrlListener,
    ): Job? {
        MClog.d("StkServer", "stkVodEpisodePlayUrl cmdStr:$cmdStr, episodeNumber:$episodeNumber, isFileVod:${isFileVod()}, vodPath:${getVodPath()}")

        val cmd = if (cmdStr.isNullOrEmpty()) {
             listener.onFail(
                serverId,
                isSeries,
                vodId,
                episodeId,
                ApiErrParam("stkVodEpisodeQuality invalid param - vodId:$vodId, episodeId:$episodeId, cmdStr:$cmdStr, episodeNumber:$episodeNumber")
            )
            return null
        } else {
            cmdStr
        }

        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            val playUrl = vodPlayUrl(isSeries, vodId, episodeId, isQuality, cmd)
            delay(10L)
            if (playUrl.isNullOrEmpty()) {
                listener.onFail(
                    serverId,
                    isSeries,
                    vodId,
                    episodeId,
                    ApiErrResMsgErrByServer(1004, "${serverId}_${vodId}")
                )
            } else {
                listener.onSuccess(serverId, isSeries, vodId, episodeId, playUrl)
            }
            16401
        }
        sendToScheduleChannel(ReqChannelJob(16401, job))
        return job
    }

    /**
     * Reports a live stream problem as job 16402. There is no listener, and the request's outcome
     * is not checked.
     */
    fun stkLiveComplain(streamType: Int, streamId: Long, complainType: Int): Job {
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            liveComplain(streamType, streamId, complainType)
            16402
        }
        sendToScheduleChannel(ReqChannelJob(16402, job))
        return job
    }

    /**
     * Same as stkLiveComplain but as job 16403, reporting under vod or series according to
     * streamType.
     */
    fun stkVodComplain(streamType: Int, streamId: Long, complainType: Int): Job {
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            vodComplain(streamType, streamId, complainType)
            16403
        }
        sendToScheduleChannel(ReqChannelJob(16403, job))
        return job
    }

    /**
     * Re-reads one category's adult channel pages and updates their stored URLs, returning how
     * many rows changed. Page 1 gets one retry after a non-session error, while authorization,
     * access and empty-JSON errors end the call at once. The total and page size from page 1
     * decide how many pages follow. Any exception, such as a page 1 body that is not JSON, returns
     * ApiErrException with the count so far.
     */
    internal suspend fun refreshAdultChannelsUrl(category: Int) : ApiResultUpdateDb {

        var updatedCount = 0

        try {
            var apiResult = stkApi.requestTvAdultChannels(category, accountEntity, 0, 1)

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

            // If the single retry of page 1 also fails, its error is returned with a zero count.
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

            // One-second pause between page 1 and the follow-up pages.
            delay(1000)

            // Paging happens only if page 1 updated something and the total exceeds one page. A
            // page 1 that updated nothing returns 0 even when more pages exist.
            if (updatedCount > 0 && totalCount > 0 && maxOnePage > 0 && totalCount > maxOnePage) {
                // Rounds up: total 95 and max 14 give 95 / 14 = 6 full pages plus 1 for the
                // remainder of 11, so pages 2 to 7 are fetched, each at most twice.
                val page = (totalCount / maxOnePage) + (if (totalCount % maxOnePage == 0) 0 else 1)

                // request the remaining pages, each tried at most twice
                for (currPage in 2..page) {
                    var tryCount = 0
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

                        // A readable page that updates rows adds its count and ends that page's
                        // tries. A readable page that updates nothing uses one try; after the
                        // second try the page is skipped without error.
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

                        // A first failed or empty reply is retried at once, without delay.
                        if (tryCount == 0) {
                            tryCount += 1
                            continue
                        }

                        // On the second failure an error is returned as it is, together with the
                        // rows updated so far, and an empty body becomes ApiErrJsonEmpty.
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
     * Re-reads the full live TV list and updates stored channel URLs for one category, returning
     * the updated count. Session errors call their base handler and return 0. Other errors and
     * empty results retry once after 100 ms. An exception is printed and the count reached so far
     * is returned, which is also the result when both tries fail.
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
                    // The first positive count returns right away; a zero count waits 100 ms and
                    // uses up one try.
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

    /**
     * Runs at most one refresh at a time: while both fields are set, a new call only logs and
     * returns, without calling the listener. The refresh runs in its own scope, outside the job
     * channels. type is the category handed to refreshLiveChannelsUrl, and requestSignedUpdateTime
     * and requestLoginCount appear only in the log.
     */
    fun stkRefreshChannels(
        type: Int,
        requestSignedUpdateTime: Long,
        requestLoginCount: Int,
        listener: StkRefreshChannelListener) {

        if (refreshChannelJob != null && refreshChannelScope != null) {
            MClog.r("StkServer", "stkRefreshChannels already running")
            return
        }

        MClog.r("StkServer", "stkRefreshChannels start")
        // A fresh Job and scope are built for each run, so disable and remove can cancel a running
        // refresh through refreshChannelScope.
        refreshChannelJob = Job()
        refreshChannelScope = CoroutineScope(Dispatchers.IO + refreshChannelJob!!)

        refreshChannelScope!!.launch {
            MClog.r("StkServer", "stkRefreshChannels type:$type, updateTime:$requestSignedUpdateTime, loginCount:$requestLoginCount")

            val updatedCount = refreshLiveChannelsUrl(type)

            // The listener runs before the fields are cleared. Inside the callback,
            // isChannelUpdating still returns true and a new stkRefreshChannels call is ignored.
            // Success is reported even when the count is 0.
            listener.onSuccess(type, 0, 0L, updatedCount)
            refreshChannelJob = null
            refreshChannelScope = null
        }
    }

    fun isChannelUpdating() : Boolean {
        return refreshChannelJob != null && refreshChannelScope != null
    }

    /**
     * Connects in steps, reporting progress 50, 70 and 80: portal authentication, profile status
     * check, profile parsing, account info for the expiry text, and finally the tv_archive.js
     * extension. On success the account is stored and connected() loads the profile and starts a
     * new watchdog. Every failure returns its ApiErr; all except the status-2 case also call
     * onFail. An unexpected exception is labelled with the step reached.
     */
    override suspend fun connectInternal(isMakeMemory: Boolean): ApiErr? {
        val connectionListener = InternalConnectListenerImpl()

        var step = ConnectStep.NONE
        val connectTimeStart = System.currentTimeMillis()
        val serverId = serverId

        MClog.r(TAG, "connectInternal server name:$serverName")

        try {
            connectionListener.onStart(serverId)

            // Step1: check authentication
            val connectResult = stkApi.connectInternal(serverEntity, connectionListener)
            if (connectResult.error != null) {

                // errType 1 maps to UNKNOWN and anything else to EXPIRED, but the value is only
                // logged; the server row is marked failed either way.
                val blockType = if (connectResult.errType == 1) {
                    ServerAccountBlock.UNKNOWN
                } else ServerAccountBlock.EXPIRED
                MClog.e(TAG, "connectInternal blockType:${blockType}")

                serverEntity.expireStatus = "failed"
                MolProvider.etcDb.serverDao.update(serverEntity)

                connectionListener.onFail(serverId, connectResult.error!!, ServerProvider.getConnectErrorMessage(serverEntity, connectResult.error))
                return connectResult.error
            } else {
                step = ConnectStep.GET_PROFILE
                connectionListener.onProgress(serverId, step, 50)
            }
            // The account used from here on is the one returned by authentication, not the
            // instance's own accountEntity; it is the one stored and connected below.
            val accountEntity = connectResult.accountEntity!!
            val body = connectResult.profileText

            // A JSON error while checking the profile status fails the connection here
            try {
                val jsonTv = JSONObject(body)

                // The status may come as a string or a number: "1" and 1 both mean blocked, while
                // "2" and 2 mean the portal asks for login. Any other type becomes -1 and lets the
                // connection continue. A non-numeric string throws NumberFormatException, which
                // the outer catch turns into ApiErrException.
                val status = when (val statusVal = jsonTv.getJSONObject("js").get("status")) {
                    is String -> statusVal.toInt()
                    is Int -> statusVal
                    else -> { -1 }
                }

                // Status 1 marks the server blocked and fails with code 1012, carrying the
                // portal's block_msg or an empty text. Status 2 returns 1013 with the server URL,
                // without changing the row and without onFail.
                if (status == 1) {
                    val blockMsg =
                        if (jsonTv.getJSONObject("js").has("block_msg"))
                            jsonTv.getJSONObject("js").getString("block_msg")
                        else ""

                    MClog.e(TAG, "connectInternal block - msg:${blockMsg}")
                    serverEntity.expireStatus = "blocked"
                    MolProvider.etcDb.serverDao.update(serverEntity)

                    val err = ApiErrResMsgErrByServer(1012, blockMsg)
                    connectionListener.onFail(serverId, err, "")
                    return err
                } else if (status == 2) {
                    // request login
                    MClog.e(TAG, "connectInternal request login")
                    return ApiErrResMsgErrByServer(1013, serverUrl)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                val err = ApiErrException(e, "Exception - Profile check status")
                connectionListener.onFail(serverId, err, ServerProvider.getConnectErrorMessage(serverEntity, err))
                return err
            }

            // Step2: make memory profile
            val profile = StkParser.profile(body!!, "0000")
            connectionListener.onProgress(serverId, step, 70)
            MClog.d(TAG, "connectInternal profile:$profile")

            // Only the memory-building path pauses here; the 10 ms pause that follows the progress
            // report runs on every connect.
            if(isMakeMemory) delay(10)

            step = ConnectStep.SERIES_GENRE_BY_CATEGORY_ALIAS
            connectionListener.onProgress(serverId, step, 80)

            delay(10)

            // get server account info
            val accountInfoResponse = stkApi.accountInfo(accountEntity)
            // Expiry starts from the stored value. It is replaced by the first of end_date,
            // expirydate or phone found in the account info. An account-info error or parse
            // exception is only logged and keeps the stored value.
            var expirationDate = serverEntity.expireTime
            if (accountInfoResponse.error != null) {
                MClog.r(TAG, "connectInternal accountInfo server error:${accountInfoResponse.error}")
            } else {
                try {
                    val accountInfoJson = JSONObject(accountInfoResponse.jsonText).getJSONObject("js")
                    if (accountInfoJson.has("end_date")) {
                        expirationDate =
                            JsonUtils.getString(accountInfoJson, "end_date")
                        MClog.r(
                            TAG,
                            "connectInternal accountInfo end_date expireTime:${expirationDate}"
                        )
                    } else if (accountInfoJson.has("expirydate")) {
                        expirationDate =
                            JsonUtils.getString(accountInfoJson, "expirydate")
                        MClog.r(
                            TAG,
                            "connectInternal accountInfo expirydate expireTime:${expirationDate}"
                        )
                    } else if (accountInfoJson.has("phone")) {
                        expirationDate = JsonUtils.getString(accountInfoJson, "phone")
                        MClog.r(
                            TAG,
                            "connectInternal accountInfo phone expireTime:${expirationDate}"
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    MClog.e(
                        TAG,
                        "connectInternal accountInfo exception:${e.message}"
                    )
                }
            }

            // Null, empty, or any text containing "null" becomes "Unlimited"; other text is
            // trimmed, so " x " is stored as "x".
            expirationDate = if (expirationDate.isNullOrEmpty() || expirationDate.contains("null")) {
                "Unlimited"
            } else expirationDate.trim()

            MClog.r(TAG, "connectInternal accountInfo last expireStatus:active, expireTime:${expirationDate}")
            // The row is marked active and saved before the archive lookup and account store, so a
            // later exception still leaves it marked active.
            serverEntity.expireStatus = "active"
            serverEntity.expireTime = expirationDate
            MolProvider.etcDb.serverDao.update(serverEntity)

            delay(10)

            // Server information: tv archive extension
            val tvArchiveUrl = "${serverEntity.url.trimEnd('/')}/tv_archive.js"
            // Trailing slashes are trimmed from the server URL before tv_archive.js is appended,
            // so a URL with or without them gives exactly one slash. requestTvArchive always
            // returns mpg or ts.
            profile.tvArchiveExtension = requestTvArchive(tvArchiveUrl)

            delay(10)

            // Store the account and apply the connection
            EtcDbMgr.updateAccount(accountEntity)
            // The extension is set on the profile before connected() builds StkConnectedInfo,
            // which copies it at that moment.
            connected(accountEntity, profile)

            connectionListener.onEnd(serverId)
            val connectTimeEnd = System.currentTimeMillis()
            MClog.r(TAG, "connectInternal end time:$connectTimeEnd")
            MClog.r(TAG, "connectInternal total time:${connectTimeEnd - connectTimeStart}")

            return null
        } catch (e: Exception) {
            e.printStackTrace()
            val err = ApiErrException(e, "Exception - Step:${step}")
            connectionListener.onFail(serverId, err, "")
            return err
        }
    }

    /**
     * Rechecks every favorite of this server against the portal and rewrites its stored season
     * rows, flagging seasons whose episode count grew. The counter throttles the portal: after 50
     * favorites that made their first request, it pauses one second and starts over. The extra
     * per-season episode requests are not counted. Each favorite's rows are replaced in one
     * transaction, so a favorite whose request failed or matched nothing ends up with no stored
     * seasons.
     */
    private suspend fun updateFavoriteStkNewSeason() {
        val serverId = serverId
        val curTime = System.currentTimeMillis()
        var callCountAsSecond = 0

        MClog.r("StkServer", "updateFavoriteStkNewSeason start server:${serverName}($serverId)")

        for (fav in VodDbMgr.getFavoritesByServerId(serverId)) {
            // pause after every 50 server requests
            if (callCountAsSecond == 50) {
                delay(1000L)
                callCountAsSecond = 0
            }

            var seasonCount = 0
            var episodeCount = 0
            val streamType = fav.streamType
            val categoryId = fav.categoryId
            val streamId = fav.streamId

            // The stored seasons are read before any request, both to match season numbers and to
            // decide the new flags.
            val oldSeasonList = MolProvider.getVodDb().favoriteSeasonDao
                .getSeasons(serverId, streamType, streamId, "stalker")
            val oldSeasonCount = oldSeasonList.size

            val newSeasonList: MutableList<VodFavoriteSeasonEntity> = mutableListOf()

            when (fav.streamType) {
                // vod
                0 -> {
                    // Movies with an stkSeries list are treated as one flat season. The portal is
                    // searched by name in the favorite's category, and each result with exactly
                    // the same name sets the episode count to the number of comma-separated
                    // entries, so "1,2,3" gives 3.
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
                                            episodeCount = vodSeries.split(",").size
                                        } else {
                                            seasonCount = 0
                                            episodeCount = 0
                                        }
                                        MClog.d("StkServer",
                                            "updateFavoriteStkNewSeason vod flat season result:${vod.vodName} / 1 / ${vod.vodId} / episodeCount:$episodeCount"
                                        )

                                        // Without stored seasons, one season-1 row is added with
                                        // the new flag 0. Otherwise one row per stored season is
                                        // added, all numbered 1, each flagged when that stored
                                        // count was lower.
                                        if (oldSeasonCount == 0) {
                                            newSeasonList.add(
                                                VodFavoriteSeasonEntity(
                                                    "stalker", serverId, categoryId, streamType, streamId,
                                                    1, episodeCount, 0, 0, curTime
                                                )
                                            )
                                        } else {
                                            for (oldSeason in oldSeasonList) {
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
                        // Movies marked as having files and as series are read season by season
                        // through vodSeason. episodeCount adds each season's total taken from the
                        // first episode page.
                        callCountAsSecond++
                        val result = vodSeason(categoryId, streamId)
                        val seasonList = result.seasonList
                        if (result.error == null && seasonList != null) {
                            seasonCount = seasonList.size
                            for (season in seasonList) {
                                val episodeResult = vodEpisode(categoryId, streamId, season.id, 1)
                                if (episodeResult.error == null) {
                                    episodeCount += episodeResult.total
                                }
                                MClog.d("StkServer",
                                    "updateFavoriteStkNewSeason vod multi season result:${season.name} / ${season.id} / ${season.number} / episodeCount:$episodeCount"
                                )

                                // If several stored rows share the season number, the last one
                                // matched wins.
                                var existingSeason: VodFavoriteSeasonEntity? = null
                                for (oldSeason in oldSeasonList) {
                                    if (oldSeason.seasonNumber == season.number) {
                                        existingSeason = oldSeason
                                    }
                                }

                                // A matched season is flagged new when its stored episode count is
                                // lower. An unmatched one is flagged new unless the favorite had
                                // no stored seasons at all, so the first sync flags nothing.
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
                    // Series favorites count seasons through stkSeriesSeason, which loads every
                    // page. Each season's episode count comes from its comma-separated stkSeries
                    // field.
                    callCountAsSecond++
                    val result = stkSeriesSeason(categoryId, streamId)
                    if (result.error == null && result.total >= 1) {
                        val vodList = result.vodList
                        if (vodList != null) {
                            for (season in vodList) {
                                seasonCount++
                                val seasonSeries = season.stkSeries
                                if (!seasonSeries.isNullOrEmpty()) {
                                    episodeCount += seasonSeries.split(",").size
                                }
                                MClog.d(
                                    "StkServer",
                                    "updateFavoriteStkNewSeason tvseries season result:${season.vodName} / ${season.groupId} / ${season.vodId} / episodeCount:$episodeCount"
                                )

                                // Uses the same matching and flag rules as the multi-season movie
                                // case; a season for which no number is produced is stored as -1.
                                val seasonNumber: Int = season.evaluete().numberGenerator(season) ?: -1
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

            MolProvider.getVodDb().runInTransaction {
                // replace the stored seasons of this favorite with the fresh list
                val seasonDao = MolProvider.getVodDb().favoriteSeasonDao
                seasonDao.delete(serverId, streamType, streamId, "stalker")
                seasonDao.insert(newSeasonList)
            }
        }

        MClog.r("StkServer", "updateFavoriteStkNewSeason end - time:${System.currentTimeMillis() - curTime}")
    }

    /**
     * Runs the full catalog refresh in a fixed order with DEFAULT_DELAY_TIME between portal calls:
     * live groups, adult channels, TV channels, radio, VOD groups, the VOD genre, alphabet and
     * year filters, and the first VOD page. Then come series groups and, only if any exist, the
     * series filters and first series page. A step failing with an empty-JSON, authorization or
     * access error calls the matching base handler and aborts with zero counts. Other errors are
     * ignored, and that step contributes its default.
     */
    override suspend fun updateServer(): ApiResultUpdateServer {
        val charSevrId = serverId
        // The account is re-read from the database on each run and must exist; a missing row
        // throws from the !!.
        val tExAccountEntity = MolProvider.etcDb.accountDao.getAccount(charSevrId)!!

        val apiLiveGroup = requestLiveGroups(stkApi, charSevrId, tExAccountEntity)
        if (apiLiveGroup.error != null) {
            MClog.e("StkServer", "updateServer live group api fail - ${apiLiveGroup.error}")
            if (apiLiveGroup.error is ApiErrJsonEmpty) {
                authfailjsonempty()
                return ApiResultUpdateServer(apiLiveGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (apiLiveGroup.error is ApiErrAuthorizationFailed) {
                authorizationFail()
                return ApiResultUpdateServer(apiLiveGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (apiLiveGroup.error is ApiErrUDONTHAVEACCESS) {
                udonthaveaccess()
                return ApiResultUpdateServer(apiLiveGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            }
        }

        val liveGroups = apiLiveGroup.list
        // pause between portal requests
        delay(DEFAULT_DELAY_TIME)

        // The groups from the first step go into the adult channel request, and the adult count is
        // handed on as verifyTvg to the TV channel parser.
        val dbAdultChannel = requestLiveAdultTvChannels(stkApi, liveGroups, serverEntity, tExAccountEntity)
        var adultChannelCount = 0
        if (dbAdultChannel.error != null) {
            MClog.e("StkServer", "updateServer live adult channel error:${dbAdultChannel.error}")
            if (dbAdultChannel.error is ApiErrJsonEmpty) {
                authfailjsonempty()
                return ApiResultUpdateServer(dbAdultChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (dbAdultChannel.error is ApiErrAuthorizationFailed) {
                authorizationFail()
                return ApiResultUpdateServer(dbAdultChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (dbAdultChannel.error is ApiErrUDONTHAVEACCESS) {
                udonthaveaccess()
                return ApiResultUpdateServer(dbAdultChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            }
        } else {
            // adultChannelCount stays 0 when the adult step failed with a non-session error, and
            // the TV step still runs.
            adultChannelCount = dbAdultChannel.count
        }
        delay(DEFAULT_DELAY_TIME)

        val dbChannel = requestLiveTvChannels(stkApi, charSevrId, tExAccountEntity, liveGroups, adultChannelCount)
        if (dbChannel.error != null) {
            if (dbChannel.error is ApiErrJsonEmpty) {
                authfailjsonempty()
                return ApiResultUpdateServer(dbChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (dbChannel.error is ApiErrAuthorizationFailed) {
                authorizationFail()
                return ApiResultUpdateServer(dbChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (dbChannel.error is ApiErrUDONTHAVEACCESS) {
                udonthaveaccess()
                return ApiResultUpdateServer(dbChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            }
        }

        // Read even when the TV step returned a non-session error, so that case contributes
        // whatever count the result carries.
        val channelCount = dbChannel.count
        delay(DEFAULT_DELAY_TIME)

        val radioChannel = requestLiveRadioChannels(stkApi, serverEntity, tExAccountEntity)
        if (radioChannel.error != null) {
            if (radioChannel.error is ApiErrJsonEmpty) {
                authfailjsonempty()
                return ApiResultUpdateServer(radioChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (radioChannel.error is ApiErrAuthorizationFailed) {
                authorizationFail()
                return ApiResultUpdateServer(radioChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            } else if (radioChannel.error is ApiErrUDONTHAVEACCESS) {
                udonthaveaccess()
                return ApiResultUpdateServer(radioChannel.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
            }
        }
        val radioChannelCount = radioChannel.count
        delay(DEFAULT_DELAY_TIME)

        val vodApiGroup = requestVodGroups(stkApi, GROUPTYPE_VOD, charSevrId, tExAccountEntity)
        if (vodApiGroup.error != null) {
            when (vodApiGroup.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(vodApiGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(vodApiGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(vodApiGroup.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                else -> {}
            }
        }
        val vodGroupList = vodApiGroup.groupList
        // Collects movie groups now and series groups later, so both are inserted together at the
        // end.
        val totalGroupList = ArrayList(vodGroupList)
        delay(DEFAULT_DELAY_TIME)

        val totalFilterVodList = ArrayList<StkVodFilterEntity>()
        // A local String that shadows the serverId property. It holds each filter row key, built
        // as serverId_groupType_filterId_filterType: server 7, movies, genre filter 12 gives
        // 7_0_12_0.
        var serverId = ""
        var groupType = GROUPTYPE_VOD
        var filterType = VODFILTERTYPE_GENRE
        val genreFilterVod = stkApi.vodGenreFilters(GROUPTYPE_VOD, tExAccountEntity)
        if (genreFilterVod.error != null) {
            MClog.e("StkServer", "updateServer stkGenreFilterApi error:${genreFilterVod.error}")
            when (genreFilterVod.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(genreFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(genreFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(genreFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                else -> {}
            }
        } else {
            // Genre rows keep filterType 0 from its initial value. The alphabet block below
            // switches it to 2, the year block to 1, and the series genre block resets it to 0.
            val vodGenreFilters = StkParser.vodGenreFilters(genreFilterVod.jsonText!!)
            for (filter in vodGenreFilters) {
                serverId = "${serverEntity.id}_${groupType}_${filter.id}_${filterType}"
                totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filter.id, filter.title, filterType))
            }
        }
        delay(DEFAULT_DELAY_TIME)

        val abcFilterVod = stkApi.vodAbcFilters(GROUPTYPE_VOD, tExAccountEntity)
        if (abcFilterVod.error != null) {
            MClog.e("StkServer", "updateServer stkAbcFilterApi error:${abcFilterVod.error}")
            when (abcFilterVod.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(abcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(abcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(abcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                else -> {}
            }
        } else {
            filterType = VODFILTERTYPE_ABCD
            val vodAbcFilters = StkParser.vodAbcFilters(abcFilterVod.jsonText!!)
            for (filter in vodAbcFilters) {
                serverId = "${serverEntity.id}_${groupType}_${filter.id}_${filterType}"
                totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filter.id, filter.title, filterType))
            }
        }
        delay(DEFAULT_DELAY_TIME)

        val yearFilterVod = stkApi.vodYearFilters(GROUPTYPE_VOD, tExAccountEntity)
        if (yearFilterVod.error != null) {
            MClog.e("StkServer", "updateServer stkYearFilterApi error:${yearFilterVod.error}")
            when (yearFilterVod.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(yearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(yearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(yearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                else -> {}
            }
        } else {
            filterType = VODFILTERTYPE_YEAR
            val vodYearFilters = StkParser.vodYearFilters(yearFilterVod.jsonText!!)
            for (filter in vodYearFilters) {
                serverId = "${serverEntity.id}_${groupType}_${filter.id}_${filterType}"
                totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filter.id, filter.title, filterType))
            }
        }
        delay(DEFAULT_DELAY_TIME)

        var vodCount = 0
        // Only the first page's total is kept; the returned list is not used. getDomain() goes in
        // as the base URL for the parser.
        val vodContentApi = requestVodContents(stkApi, false, charSevrId, GROUP_NAME_ALLMOVIE, HOME_PAGEINDEX, getDomain(), accountEntity)
        if (vodContentApi.error != null) {
            MClog.e("StkServer", "updateServer vodContentApi error:${vodContentApi.error}")
            when (vodContentApi.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(vodContentApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(vodContentApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(vodContentApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                else -> {}
            }
        } else {
            vodCount = vodContentApi.total
        }
        delay(DEFAULT_DELAY_TIME)

        // From here on every filter key and row uses the series group type.
        groupType = 1
        val seriesGroupApi = requestVodGroups(stkApi, GROUPTYPE_SERIES, charSevrId, tExAccountEntity)
        if (seriesGroupApi.error != null) {
            MClog.e("StkServer", "updateServer seriesGroupApi error:${seriesGroupApi.error}")
            when (seriesGroupApi.error) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
                    return ApiResultUpdateServer(seriesGroupApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrAuthorizationFailed -> {
                    authorizationFail()
                    return ApiResultUpdateServer(seriesGroupApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                    return ApiResultUpdateServer(seriesGroupApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
                else -> {}
            }
        }
        val seriesGroupList = seriesGroupApi.groupList
        totalGroupList.addAll(seriesGroupList)

        var seriesCount = 0
        // With no series groups, the series filters and contents are not requested and seriesCount
        // stays 0.
        if (seriesGroupList.isNotEmpty()) {
            delay(DEFAULT_DELAY_TIME)

            val genreFilterApi = stkApi.vodGenreFilters(GROUPTYPE_SERIES, tExAccountEntity)
            if (genreFilterApi.error != null) {
                MClog.e("StkServer", "updateServer seriesGenreFilterApi error:${genreFilterApi.error}")
                if (genreFilterApi.error is ApiErrJsonEmpty) {
                    authfailjsonempty()
                    return ApiResultUpdateServer(genreFilterApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (genreFilterApi.error is ApiErrAuthorizationFailed) {
                    authorizationFail()
                    return ApiResultUpdateServer(genreFilterApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (genreFilterApi.error is ApiErrUDONTHAVEACCESS) {
                    udonthaveaccess()
                    return ApiResultUpdateServer(genreFilterApi.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                serverId = ""
                filterType = 0
                val seriesGenreFilterList = StkParser.vodGenreFilters(genreFilterApi.jsonText!!)
                for (seriesGenreFilters in seriesGenreFilterList) {
                    serverId = "${serverEntity.id}_${groupType}_${seriesGenreFilters.id}_${filterType}"
                    totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, seriesGenreFilters.id, seriesGenreFilters.title, filterType))
                }
            }
            delay(DEFAULT_DELAY_TIME)

            val seriesAbcFilterVod = stkApi.vodAbcFilters(GROUPTYPE_SERIES, tExAccountEntity)
            if (seriesAbcFilterVod.error != null) {
                MClog.e("StkServer", "updateServer seriesAbcFilterApi error:${seriesAbcFilterVod.error}")
                if (seriesAbcFilterVod.error is ApiErrJsonEmpty) {
                    authfailjsonempty()
                    return ApiResultUpdateServer(seriesAbcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesAbcFilterVod.error is ApiErrAuthorizationFailed) {
                    authorizationFail()
                    return ApiResultUpdateServer(seriesAbcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesAbcFilterVod.error is ApiErrUDONTHAVEACCESS) {
                    udonthaveaccess()
                    return ApiResultUpdateServer(seriesAbcFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterType = VODFILTERTYPE_ABCD
                val seriesAbcFilters = StkParser.vodAbcFilters(seriesAbcFilterVod.jsonText!!)
                for (filters in seriesAbcFilters) {
                    serverId = "${serverEntity.id}_${groupType}_${filters.id}_${filterType}"
                    totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filters.id, filters.title, filterType))
                }
            }
            delay(DEFAULT_DELAY_TIME)

            val seriesYearFilterVod = stkApi.vodYearFilters(GROUPTYPE_SERIES, tExAccountEntity)
            if (seriesYearFilterVod.error != null) {
                MClog.e("StkServer", "updateServer seriesYearFilterApi error:${seriesYearFilterVod.error}")
                if (seriesYearFilterVod.error is ApiErrJsonEmpty) {
                    authfailjsonempty()
                    return ApiResultUpdateServer(seriesYearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesYearFilterVod.error is ApiErrAuthorizationFailed) {
                    authorizationFail()
                    return ApiResultUpdateServer(seriesYearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesYearFilterVod.error is ApiErrUDONTHAVEACCESS) {
                    udonthaveaccess()
                    return ApiResultUpdateServer(seriesYearFilterVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                filterType = VODFILTERTYPE_YEAR
                val seriesYearFilters = StkParser.vodYearFilters(seriesYearFilterVod.jsonText!!)
                for (filter in seriesYearFilters) {
                    serverId = "${serverEntity.id}_${groupType}_${filter.id}_${filterType}"
                    totalFilterVodList.add(StkVodFilterEntity(serverId, serverEntity.id, groupType, filter.id, filter.title, filterType))
                }
            }
            delay(DEFAULT_DELAY_TIME)

            val seriesVod = requestVodContents(stkApi, true, charSevrId, GROUP_NAME_ALLSERIES, HOME_PAGEINDEX, getDomain(), accountEntity)
            if (seriesVod.error != null) {
                MClog.e("StkServer", "updateServer seriesContentApi error:${seriesVod.error}")
                if (seriesVod.error is ApiErrJsonEmpty) {
                    authfailjsonempty()
                    return ApiResultUpdateServer(seriesVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesVod.error is ApiErrAuthorizationFailed) {
                    authorizationFail()
                    return ApiResultUpdateServer(seriesVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                } else if (seriesVod.error is ApiErrUDONTHAVEACCESS) {
                    udonthaveaccess()
                    return ApiResultUpdateServer(seriesVod.error!!, 0, 0, 0, 0, 0, 0, 0, 0)
                }
            } else {
                seriesCount = seriesVod.total
            }
        }

        // The updateServer job clears this server's VOD group update rows before calling this
        // method, so the rows are inserted without a delete here.
        if (totalGroupList.isNotEmpty()) {
            MolProvider.vodDb.groupUpdateDao.insert(totalGroupList)
        }

        // The filters replace this server's previous set through a delete and insert, but only
        // when at least one filter was collected; otherwise the old rows stay.
        if (totalFilterVodList.isNotEmpty()) {
            MClog.r("StkServer", "updateServer apply stk filter at once")
            MolProvider.vodDb.stkFilterDao.delete(charSevrId)
            MolProvider.vodDb.stkFilterDao.insert(totalFilterVodList)
        }

        MClog.r("StkServer", "updateServer liveGroupCount:${liveGroups.size}, adultTvCount:$adultChannelCount, tvCount:$channelCount, radioCount:$radioChannelCount, vodGroupCount:${vodGroupList.size}, vodContentCount:$vodCount, seriesGroupCount:${seriesGroupList.size}, seriesContentCount:$seriesCount")
        // ApiErrUpdateServer is returned only when every count and list came back empty, so a
        // portal that answers any single step counts as a success.
        return if (liveGroups.isEmpty() && adultChannelCount == 0 && channelCount == 0 && radioChannelCount == 0 && vodGroupList.isEmpty() && vodCount == 0 && seriesGroupList.isEmpty() && seriesCount == 0) {
            ApiResultUpdateServer(ApiErrUpdateServer(charSevrId), 0, 0, 0, 0, 0, 0, 0, 0)
        } else {
            ApiResultUpdateServer(null, liveGroups.size, adultChannelCount, channelCount, radioChannelCount, vodGroupList.size, vodCount, seriesGroupList.size, seriesCount)
        }
    }

    /**
     * A PortalServer subclass for Stalker portals that resolves live URLs, EPG
     * and cloud timeshift info.
     *
     * @param stkApi Stalker portal API client.
     */
    /**
     * Retrieve a live channel's play URL through the portal API.
     * @param groupId Group ID of channel to fetch.
     * @param channelNum Channel number.
     * @param streamId Stream ID.
     *
     * @return ApiResultLiveUrl, containing URL or error reason.
     */
    override suspend fun liveUrl(channelType: Int, channelNum: Int, streamId: Long): ApiResultLiveUrl {

        // A channel missing from the live database throws IllegalArgumentException instead of
        // returning an error result.
        val ch = MolProvider.liveDb.channelDao
            .getChannel(serverId, channelType, channelNum, streamId)
            ?: throw IllegalArgumentException("StkServer - failed to get channel entity")

        val playInfo =
            "channel info:[name:${ch.name}, number:${ch.channelNum}, streamId:${ch.streamId}]"

        MClog.d(TAG, "liveUrl start $playInfo")

        watchdogType = 1

        // Default when the channel has no stored play URL: no error and an empty URL, which the
        // liveUrl job turns into code 1003.
        var fromServer = ApiResultLiveUrl(null, "0", "")

        MClog.d(TAG, "liveUrl channel info - $ch")

        val chPlayUrl = ch.playUrl

        if (chPlayUrl != null) {
            // check localhost
            val isLocalhost = chPlayUrl.isNotEmpty() && chPlayUrl.contains("localhost")

            // Protected channels and stored URLs that mention localhost are both sent with the
            // flag set.
            fromServer = stkApi.liveUrl(
                accountEntity,
                ch.isProtected || isLocalhost,
                chPlayUrl,
                ch
            )

            // Only the session errors return here. Other errors fall through and are returned
            // together with whatever URL came back.
            fromServer.error?.let {
                when (it) {
                    is ApiErrAuthorizationFailed,
                    is ApiErrUDONTHAVEACCESS,
                    is ApiErrJsonEmpty -> {
                        return ApiResultLiveUrl(fromServer.error, "", "")
                    }

                    else -> {
                    }
                }
            }
        }

        MClog.d(TAG, "liveUrl p1:${fromServer.playUrl}")

        // skip command
        val st = fromServer.playUrl.indexOf(' ')
        // Everything up to and including the first space is dropped, so "a b" becomes "b"; a value
        // without a space is kept whole.
        val playUrl = if (st != -1) fromServer.playUrl.substring(st + 1) else fromServer.playUrl

        MClog.d(TAG, "liveUrl last playUrl:$playUrl")

        delay(10)

        // HLS streams are only logged; the URL is returned the same way as any other.
        if (playUrl.isNotEmpty() && playUrl.contains("m3u8")) {
            MClog.r(TAG, "liveUrl HLS Stream")
        }

        return ApiResultLiveUrl(fromServer.error, "0", playUrl)
    }

    /**
     * Fetch EPG data for current server.
     *
     * @return ApiResultUpdateEpg, containing list of EPG by channel.
     */
    override suspend fun updateEpg(): ApiResultUpdateEpg {
        // Builds the get_epg_info request from the account's server address, portal path and
        // index, and adds the serial and MAC pairs through modifyApi. It hands the request with
        // this account's headers to EpgUtils.allEpg4Json for the whole server. The action carries
        // period=72; the profile's epgPeriod appears only in the log.
        val epgPeriod = connectedInfo?.profile?.epgPeriod ?: 0

        MClog.r(TAG, "updateEpg server name: ${serverName}, period:${epgPeriod}")

        val action = "?action=get_epg_info&period=72&type=itv&JsHttpRequest=1-xml"

        val api = String.format(
            Locale.US,
            "%s%s%s%s", accountEntity.serverAddr, accountEntity.portalPath,
            accountEntity.portalIndex, action
        )

        val tsApi = modifyApi(accountEntity, api)

        return EpgUtils.allEpg4Json(
            serverEntity.id,
            tsApi,
            stkApi.getHeaders(accountEntity, tsApi, false)
        )
    }

    /** Called on enabling server; resets the connection state. */
    override suspend fun enable() {

        MClog.r(TAG, "enable")

        connectState = ConnectState.DISCONNECT
    }

    /** Disables server; cancels tasks and cleans up. */
    override suspend fun disable() {

        // Stops the watchdog, all four loop scopes and any channel refresh, marks the state
        // DISCONNECT and cancels the base scope. The stop flags stay true, and enable() only
        // resets connectState.
        MClog.r(TAG, "disable")

        connectedInfo?.stopWatchdog()

        stopScheduleScope("disable server")

        stopApiMgrScope("disable server")

        stopEpgMgrScope("disable server")

        stopServerUpdateMgrScope("disable server")

        refreshChannelScope?.cancel(CancellationException("disable"))

        connectState = ConnectState.DISCONNECT

        scope.cancel()
    }

    // Cloud timeshift
    private suspend fun cloudTsUrl(streamId: Long): ApiResultCloudTsUrl {
        // Fetches raw timeshift info for one stream and sets watchdogType to 14. A null or empty
        // body gives ApiErrJsonEmpty. Otherwise the parser's result is returned with no error,
        // even if that result is null.
        var fromServer: CloudTsStkUrlInfo? = null

        watchdogType = 14

        val apiJsonResult = stkApi.cloudTimeshift(accountEntity, streamId)

        if (apiJsonResult.error != null) {
            return ApiResultCloudTsUrl(apiJsonResult.error, null)
        } else {
            var err: ApiErr? = null

            val jsonText = apiJsonResult.jsonText
            if (jsonText == null || jsonText.isEmpty()) {
                err = ApiErrJsonEmpty("cloudTsUrl")
                return ApiResultCloudTsUrl(err, null)
            }

            fromServer = StkParser.cloudTsUrl(serverEntity.id, streamId, jsonText)

            return ApiResultCloudTsUrl(err, fromServer)
        }
    }

    /**
     * Retrieve cloud timeshift info and its checked HLS variant for a given live channel.
     * @param channelEntity Target channel.
     *
     * @return ApiResultStkCloudTsService result
     */
    suspend fun cloudTs4Service(channelEntity: LiveChannelEntity): ApiResultStkCloudTsService {

        val ts = cloudTsUrl(channelEntity.streamId)
        val tsError = ts.error
        if (tsError != null) {
            return ApiResultStkCloudTsService(tsError, null, null)
        }

        val cloudTs = ts.cloudTsStkUrlInfo

        // Null info gives code 1001 with serverId_groupId_streamId. Unsupported info gives code
        // 1000 with its URL as the text.
        if (cloudTs != null) {
            if (!cloudTs.isSupport) {
                return ApiResultStkCloudTsService(
                    ApiErrResMsgErrByServer(
                        STK_CLOUD_TS_IS_SUPPORTED,
                        cloudTs.cloudTsUrl
                    ),
                    null,
                    null
                )
            }
            delay(10)
            // read m3u8
            val direct = cloudTs.cloudTsUrl!!
            // Only supported info reaches this check; checkHls's result is returned as the HLS
            // variant, and no error is set.
            val playUrl = CloudTsStkUrlInfo.checkHls(direct)
            return ApiResultStkCloudTsService(null, cloudTs, playUrl)
        } else {

            val err = ApiErrResMsgErrByServer(
                STK_CLOUD_TS_IS_FAIL,
                "${channelEntity.serverId}_${channelEntity.groupId}_${channelEntity.streamId}"
            )

            return ApiResultStkCloudTsService(err, null, null)
        }
    }

    /**
     * Retrieve short EPG for the specified channel.
     * @param channelEntity Channel to query.
     *
     * @return ApiResultShortEpg result with the parsed programs
     */
    override suspend fun epgShort(channelEntity: LiveChannelEntity): ApiResultShortEpg {

        // Parses this channel's programs without storing them; the epgShort job does the insert.
        val streamId = channelEntity.streamId

        val json = stkApi.epgShort(accountEntity, streamId)

        if (json.error != null) {
            return ApiResultShortEpg(json.error, null)
        } else {
            val jsonText = json.jsonText
            if (jsonText == null || jsonText.isEmpty()) {
                val err = ApiErrJsonEmpty("epgShort")
                return ApiResultShortEpg(err, null)
            }

            MClog.d(TAG, "epgShort json:$jsonText")

            try {
                val epgs = StkParser.epgShort(serverEntity.id, channelEntity, jsonText)

                return ApiResultShortEpg(null, epgs)
            } catch (e: Exception) {
                e.printStackTrace()

                return ApiResultShortEpg(ApiErrException(e, "epgShort exception"), null)
            }
        }
    }

    override suspend fun epgSimple(
        liveEntity: LiveChannelEntity,
        dateStr: String,
        retry: Boolean
    ): ApiResultSimpleEpg {
        // Loads every page of one day's EPG for a channel and returns the merged list. Session
        // errors call their base handler and return an empty list. Other errors and empty bodies
        // return a null list.
        val startTime = System.currentTimeMillis()
        MClog.r("StkServer", "epgSimple date:$dateStr")
        var apiResultSimpleEpg: ApiResultSimpleEpg
        val accountEntity = accountEntity
        var apiResultServer: ApiResultJsonText =
            stkApi.epgSimple(accountEntity, liveEntity.streamId, dateStr, 1)
        MClog.r(
            "StkServer", "epgSimple request date:$dateStr page:1 " +
                    "end time: ${System.currentTimeMillis() - startTime}"
        )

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

        apiResultServer.jsonText.let { jsonText ->
            if (jsonText.isNullOrEmpty()) {
                return ApiResultSimpleEpg(ApiErrJsonEmpty("epgSimple"), null)
            }

            try {
                MClog.d("StkServer", "epgSimple date:$dateStr, json:$jsonText")
                val parsedResult = StkParser.epgSimple(serverEntity.id, liveEntity, jsonText)
                val total = parsedResult.total
                val max = parsedResult.max
                MClog.r("StkServer", "epgSimple total item:$total, max:$max")
                val epgSimpleList = ArrayList(parsedResult.epgList)

                // The page count is rounded up: total 250 and max 60 give 4 full pages plus 1, so
                // pages 2 to 5 are fetched, with 100 ms between pages. A max of 0 with a positive
                // total divides by zero, and the catch below reports that as ApiErrException.
                if (total > max) {
                    val isTotalModZero = total % max == 0
                    var totalPage = total / max
                    if (isTotalModZero.not()) {
                        totalPage += 1
                    }

                    MClog.r("StkServer", "epgSimple totalPage:$totalPage")

                    // The number of pages is capped at 100 and the cap is logged.
                    if (totalPage > 100) {
                        MClog.e(
                            "StkServer", "epgSimple totalPage error - " +
                                    "total:$total, max:$max, totalPage:$totalPage"
                        )
                        totalPage = 100
                    }

                    var shortContentsErrCount = 0
                    for (page in 2..totalPage) {
                        val pageStartTime = System.currentTimeMillis()
                        apiResultServer =
                            stkApi.epgSimple(
                                accountEntity,
                                liveEntity.streamId,
                                dateStr,
                                page
                            )
                        MClog.r(
                            "StkServer", "epgSimple request date:$dateStr page:$page " +
                                    "end time: ${System.currentTimeMillis() - pageStartTime}"
                        )

                        // A failure on any later page returns at once, and the pages collected so
                        // far are discarded.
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

                        val pageParsedResult =
                            StkParser.epgSimple(
                                serverEntity.id,
                                liveEntity,
                                pageJsonText
                            )
                        if (pageParsedResult.epgList.isEmpty()) {
                            // Stop paging once two pages have come back empty
                            shortContentsErrCount += 1
                            if (shortContentsErrCount == 2) {
                                break
                            }
                        } else {
                            epgSimpleList.addAll(pageParsedResult.epgList)
                        }

                        delay(100)
                    }
                }

                return ApiResultSimpleEpg(null, epgSimpleList)
            } catch (ex: Exception) {
                ex.printStackTrace()
                return ApiResultSimpleEpg(ApiErrException(ex, "epgSimple exception"), null)
            }
        }
    }

    /**
     * Asks the portal for a recording link for one programme. It sends the archive extension from
     * the connected profile, or mpg when none is loaded. Session errors return an empty string and
     * other errors a null URL. The parsed URL must have a host: an empty URL gives code 1005, and
     * a URL without a host, such as a bare path, gives ApiErrCatchupEpgId with the epg id.
     */
    suspend fun catchupEpgUrl(
        streamId: Int,
        startTimeSec: Long,
        epgId: String
    ): ApiResultCatchupUrl {
        val type = connectedInfo?.tvArchiveExtension ?: "mpg"
        val apiResult = stkApi.catchupEpgUrl(accountEntity, streamId, startTimeSec, epgId, type)
        var apiResultCatch: ApiResultCatchupUrl

        apiResult.error?.run {
            when (this) {
                is ApiErrJsonEmpty -> {
                    authfailjsonempty()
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
                if (result.url.isNullOrEmpty()) {
                    return ApiResultCatchupUrl(ApiErrResMsgErrByServer(1005, ""), null)
                } else {
                    val uri = Uri.parse(result.url)

                    MClog.d("StkServer", "catchupEpgUrl host: ${uri.host}")
                    // Uri.parse finds no host for relative values, so only absolute URLs are
                    // passed on.
                    apiResultCatch = if (uri.host.isNullOrEmpty()) {
                        ApiResultCatchupUrl(ApiErrCatchupEpgId(epgId), null)
                    } else {
                        ApiResultCatchupUrl(null, result.url)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                apiResultCatch = ApiResultCatchupUrl(ApiErrException(ex, "catchupEpgUrl exception"), null)
            }

            return apiResultCatch
        }
    }

    /**
     * Fetches the EPG week dates. Every API error comes back with a null list after the session
     * handler for its kind, and so do empty bodies and parser exceptions.
     */
    suspend fun epgDate(): ApiResultStkEpgDate {
        val apiResult = stkApi.epgWeekDate(accountEntity)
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

    // VOD listing and quality requests: call the STK API, check the reply for errors and parse it.
    suspend fun vodContentsBySearch(isPortal: Boolean, search: String?, offset: Int, lang: String?): ApiResultStkVodContents {
        // isPortal is sent as 1 or 0 and also handed to the parser. getDomain() is the base URL
        // for the parsed entries.
        val jsonObj = stkApi.vodContentsBySearch(accountEntity, if (isPortal)1 else 0, search, offset, lang).let {
            it as ApiResultJsonText
        }
        // The session handler runs first, then the error is returned with zero totals and null
        // contents.
        if (jsonObj.error != null) {
            when(jsonObj.error) {
                is ApiErrAuthorizationFailed -> {authorizationFail()
                }
                is ApiErrJsonEmpty -> {authfailjsonempty()
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {}
            }
            return ApiResultStkVodContents(jsonObj.error, 0, 0, null)
        }
        if (jsonObj.jsonText.isNullOrEmpty()) {
            return ApiResultStkVodContents(ApiErrJsonEmpty("vodContentsBySearch"), 0, 0, null)
        }
        return try {
            val result = StkParser.vodContents(serverId, if (isPortal)1 else 0, search,jsonObj.jsonText, getDomain()).let {
                it as VodContentResult
            }
            ApiResultStkVodContents(null, result.total, result.max, result.contents)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResultStkVodContents(ApiErrException(e, "vodContentsBySearch exception"), 0, 0, null)
        }
    }

    suspend fun vodContentsByFilter(isPortal: Boolean, genre: String?, offset: Int, year: String?, country: String?, rating: String?, lang: String?): ApiResultStkVodContents {
        val jsonObj = stkApi.vodContentsByFilter(accountEntity, if (isPortal)1 else 0, genre, offset, year, country, rating, lang).let {
            it as ApiResultJsonText
        }
        if (jsonObj.error != null) {
            when(jsonObj.error) {
                is ApiErrAuthorizationFailed -> {authorizationFail()
                }
                is ApiErrJsonEmpty -> {authfailjsonempty()
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {}
            }
            return ApiResultStkVodContents(jsonObj.error, 0, 0, null)
        }
        if (jsonObj.jsonText.isNullOrEmpty()) {
            return ApiResultStkVodContents(ApiErrJsonEmpty("vodContentsByFilter"), 0, 0, null)
        }
        return try {
            val result = StkParser.vodContents(serverId, if (isPortal)1 else 0, genre,jsonObj.jsonText, getDomain()).let {
                it as VodContentResult
            }
            ApiResultStkVodContents(null, result.total, result.max, result.contents)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResultStkVodContents(ApiErrException(e, "vodContentsByFilter exception"), 0, 0, null)
        }
    }

    suspend fun vodQuality(isPortal: Boolean, cmd: String?, seriesId: String?, vodId: Int): ApiResultStkVodQuality {
        // vodId goes both to the API and to the parser.
        val jsonObj = stkApi.vodQuality(accountEntity, if (isPortal)1 else 0, cmd, seriesId, vodId).let {
            it as ApiResultJsonText
        }
        if (jsonObj.error != null) {
            when(jsonObj.error) {
                is ApiErrAuthorizationFailed -> {authorizationFail()
                }
                is ApiErrJsonEmpty -> {authfailjsonempty()
                }
                is ApiErrUDONTHAVEACCESS -> {
                    udonthaveaccess()
                }
                else -> {}
            }
            return ApiResultStkVodQuality(jsonObj.error, 0, 0, null)
        }
        if (jsonObj.jsonText.isNullOrEmpty()) {
            return ApiResultStkVodQuality(ApiErrJsonEmpty("vodQuality"), 0, 0, null)
        }
        return try {
            val result = StkParser.vodQuality(vodId, jsonObj.jsonText).let {
                it as VodQualityResult
            }
            ApiResultStkVodQuality(null, result.total, result.max, result.quality)
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResultStkVodQuality(ApiErrException(e, "vodQuality exception"), 0, 0, null)
        }
    }

    /**
     * Collects every season page. When the first page's total fits within its max, it returns at
     * once. Otherwise the remaining pages are fetched and appended, and a failure on any page
     * drops the whole list. The returned total and max are those of the last page read.
     */
    suspend fun vodSeason(mediaId: String, type: String): ApiResultStkVodSeason {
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
            return ApiResultStkVodSeason(ApiErrJsonEmpty("vodSeason"), 0, 0, null)
        }

        try {
            var seasonList = StkParser.vodSeason(jsonText)
            val seasons = ArrayList(seasonList.seasons)
            val total = seasonList.total
            val max = seasonList.max
            MClog.r(TAG, "vodSeason total item:$total, max:$max")
            if (total <= max) {
                return ApiResultStkVodSeason(
                    err = null,
                    total = total,
                    max = max,
                    seasonList = seasons
                )
            }

            var mod = 0
            if (total % max != 0) {
                mod = 1
            }
            // Rounds up: total 45 and max 20 give 2 full pages plus 1, so pages 2 and 3 are
            // fetched.
            val totalPage = (total / max) + mod
            MClog.r(TAG, "vodSeason totalPage:$totalPage")

            for (i in 2..totalPage) {
                val pageRes = stkApi.vodSeason(accountEntity, mediaId, type, i)
                pageRes.error?.let {
                    apiErrHandle(it)
                    return ApiResultStkVodSeason(it, 0, 0, null)
                }
                val pageJsonText = pageRes.jsonText
                if (pageJsonText.isNullOrEmpty()) {
                    return ApiResultStkVodSeason(ApiErrJsonEmpty("vodSeason"), 0, 0, null)
                }
                seasonList = StkParser.vodSeason(pageJsonText)
                seasonList.seasons.also {
                    seasons.addAll(it)
                }
            }

            return ApiResultStkVodSeason(
                err = null,
                total = seasonList.total,
                max = seasonList.max,
                seasonList = seasons
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultStkVodSeason(
                err = ApiErrException(e, "vodSeason exception"),
                total = 0,
                max = 0,
                seasonList = null
            )
        }
    }

    /**
     * Reads one episode reply; no further pages are requested, so total may be larger than the
     * list returned.
     */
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
                err = null,
                total = episode.total,
                max = episode.max,
                seriesEpisodeCnt = episode.seriesEpisodeCnt,
                episodeList = episode.episodeList
            )
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultStkVodEpisode(
                err = ApiErrException(e, "vodEpisode exception"),
                total = 0,
                max = 0,
                seriesEpisodeCnt = 0,
                episodeList = null
            )
        }
    }

    /**
     * Like vodSeason, the list holds every page, while the returned total and max come from the
     * last page parsed. An error on any page drops the pages already read.
     */
    suspend fun stkSeriesSeason(
        serverGroupId: String, contentId: String
    ): ApiResultStkVodContents {
        val result = stkApi.seriesSeason(accountEntity, serverGroupId, contentId, 1)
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
            return ApiResultStkVodContents(ApiErrJsonEmpty("stkSeriesSeason"), 0, 0, null)
        }

        try {
            var seasonList = StkParser.seriesContents(serverEntity.id, serverGroupId, statusText, getDomain())
            val totalItem = seasonList.total
            val maxItem = seasonList.max
            MClog.r("StkServer", "stkSeriesSeason total item:" + totalItem + ", max:" + maxItem)

            val fullList = ArrayList(seasonList.contents)
            if (totalItem > maxItem) {
                // Rounds up: total 31 and max 14 give 2 plus 1, so pages 2 and 3 are requested.
                val totalPage = totalItem / maxItem + (if (totalItem % maxItem == 0) 0 else 1)
                MClog.r("StkServer", "stkSeriesSeason totalPage:" + totalPage)
                // The first page is already loaded; fetch the remaining ones.
                for (i in 2..totalPage) {
                    val pageResult = stkApi.seriesSeason(accountEntity, serverGroupId, contentId, i)
                    if (pageResult.error != null) {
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

                    seasonList = StkParser.seriesContents(serverEntity.id, serverGroupId, pageText, getDomain())
                    fullList.addAll(seasonList.contents)
                }
            }

            return ApiResultStkVodContents(null, seasonList.total, seasonList.max, fullList)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultStkVodContents(ApiErrException(e, "stkSeriesSeason exception"), 0, 0, null)
        }

    }

    /**
     * Makes a single request in which index is the page sent to the API. Errors and empty bodies
     * return null contents after the session handlers.
     */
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
                    getDomain()
                )
            return ApiResultStkVodContents(null, seriesEpisode.total, seriesEpisode.max, seriesEpisode.contents)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultStkVodContents(ApiErrException(e, "seriesEpisode exception"), 0, 0, null)
        }
    }

    /**
     * Marks watchdogType 2 and asks the API for a play URL using the current domain, vod path and
     * media path, with the flag sent as 1 or 0. The API's String? is returned as it is; callers
     * treat null or empty as failure.
     */
    suspend fun vodPlayUrl(
        checkForbidden: Boolean,
        streamId: String,
        contentId: String,
        withSubTitle: Boolean,
        cmd: String?
    ): String? {
        watchdogType = 2

        return stkApi.vodPlayUrl(
            getDomain(),
            getVodPath(),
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
        // Unlike vodQuality, checkForbidden is sent to the API as a Boolean, and seasonType is the
        // value handed to the parser.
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

    /**
     * Same request shape as vodPlayUrl, but it sends the episode command and episode number and
     * also sets watchdogType 2.
     */
    suspend fun vodEpisodePlayUrl(
        checkForbidden: Boolean,
        streamId: String,
        contentId: String,
        episodeId: Int,
        episodeCmd: String,
        withSubTitle: Boolean
    ): String? {
        MClog.d("StkServer", "vodEpisodePlayUrl cmdStr:$episodeCmd")
        watchdogType = 2

        return stkApi.vodEpisodePlayUrl(
            getDomain(),
            getVodPath(),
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
        // Sends complainOptions for the id given as serverGroupId, under the type itv.
        stkApi.complain(accountEntity, "itv", serverGroupId, complainOptions)
    }

    private fun vodComplain(
        seasonType: Int,
        streamId: Long,
        complainOptions: Int
    ) {
        // Type 0 reports as vod; any other value reports as series.
        val type = if (seasonType == 0) "vod" else "series"
        stkApi.complain(accountEntity, type, streamId, complainOptions)
    }

    /**
     * Takes schedule jobs one at a time until the stop flag is set. In INIT the profile is
     * refreshed first: a session error leads to a full reconnect, while codes 1012 or 1013 mark
     * the server EXPIRED. In DISCONNECT a full connect is tried with the same expiry rule. The job
     * is forwarded whatever the connection outcome.
     */
    internal fun restartScheduleChannel() {
        scheduleScope.launch {
            try {
                while (!scheduleScopeCancel) {
                    val command = scheduleChannel.receive()
                    val jobId = command.jobId
                    MClog.r("StkServer", "scheduleChannel start jobId: " + jobId)

                    if (jobId == 4097) {
                        // For a server update the current connection is dropped first, so the
                        // state check below starts from whatever state the base disconnect leaves.
                        disconnect()
                    }

                    when (connectState) {
                        ConnectState.INIT -> {
                            MClog.r("StkServer", "scheduleChannel $serverName profile start")
                            var errRes = refreshProfile()
                            if (errRes != null) {
                                MClog.r("StkServer", "scheduleChannel $serverName profile error:$errRes")
                                if (errRes is ApiErrAuthorizationFailed ||
                                    (errRes is ApiErrUDONTHAVEACCESS || errRes is ApiErrJsonEmpty)
                                ) {
                                    MClog.r("StkServer", "scheduleChannel $serverName reconnect start")
                                    errRes = connectInternal(false)
                                    MClog.r("StkServer", "scheduleChannel $serverName reconnect end")
                                } else if (errRes is ApiErrResMsgErrByServer && (errRes.errCode == 1012 || errRes.errCode == 1013)) {
                                    MClog.e("StkServer", "scheduleChannel profile expired")
                                    connectState = ConnectState.EXPIRED
                                }
                            }
                            MClog.r("StkServer", "scheduleChannel $serverName profile end")
                        }
                        ConnectState.DISCONNECT -> {
                            var errRes = connectInternal(false)
                            if (errRes != null) {
                                MClog.r("StkServer", "scheduleChannel $serverName connect error:$errRes")
                                if (errRes is ApiErrResMsgErrByServer) {
                                    MClog.e("StkServer", "scheduleChannel profile err:" + errRes.errCode)
                                    if (errRes.errCode == 1012 || errRes.errCode == 1013) {
                                        connectState = ConnectState.EXPIRED
                                    }
                                }
                            }
                        }
                        else -> {}
                    }

                    MClog.r("StkServer", "scheduleChannel processing start")
                    // Job ids with bit 0x1000 set are update jobs; all others go to the API channel
                    if ((jobId and 0x1000) == 4096) {
                        // Reached for 4097 (0x1001) and 4099 (0x1003). Ids such as 8193 (0x2001)
                        // and 16385 (0x4001) have the bit clear and take the else branch. Any
                        // other id with the bit set is only logged, and its lazy job is never
                        // started.
                        when (jobId) {
                            4097 -> {
                                sendToServerUpdateChannel(command)
                            }
                            4099 -> {
                                sendToEpgUpdateChannel(command)
                            }
                            else -> {
                                MClog.e("StkServer", "update job fault - jobId:$jobId")
                            }
                        }
                    } else {
                        sendToApiChannel(command)
                    }
                    MClog.r("StkServer", "scheduleChannel end jobId: $jobId")
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e("StkServer", "scheduleChannel scheduleScope CancellationException")
                scheduleScopeCancel = true
            }
            MClog.e("StkServer", "scheduleChannel finish scheduleScopeCancel:$scheduleScopeCancel")
            if (!scheduleScopeCancel) {
                GlobalScope.launch {
                    restartScheduleChannel()
                }
            }
        }
    }

    private fun stopScheduleScope(cause: String) {
        scheduleScopeCancel = true
        scheduleScope.cancel(CancellationException(cause))
    }

    /**
     * Starts each received job without waiting for it, with a 10 ms pause between starts, so API
     * requests overlap. start() on a lazy job that was already cancelled returns false instead of
     * running it.
     */
    internal fun restartApiMgrChannel() {
        apiMgrScope.launch {
            try {
                while (!apiScopeCancel) {
                    val command = apiMgrChannel.receive()
                    val job = command.job
                    MClog.r("StkServer", "apiMgrChannel receive start")
                    MClog.r(
                        "StkServer",
                        "apiMgrChannel receive job" +
                            " isActive:" + job.isActive +
                            ", isCancel:" + job.isCancelled +
                            ", isCompleted:" + job.isCompleted
                    )
                    MClog.r("StkServer", "apiMgrChannel receive jobId:" + command.jobId)
                    try {
                        job.start()
                    } catch (e: CancellationException) {
                        MClog.e("StkServer", "apiMgrChannel CancellationException - msg:${e.message}")
                    }
                    // Removed right after the start, not after completion, so a running live
                    // request is no longer in the map.
                    if (command.jobId == 16385) {
                        synchronized(apiMgrMap) {
                            apiMgrMap.remove(command.jobId)
                        }
                    }
                    delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e("StkServer", "apiMgrChannel apiMgrScope CancellationException")
                apiScopeCancel = true
            }
            MClog.e("StkServer", "apiMgrChannel finish - apiScopeCancel:$apiScopeCancel")
            if (!apiScopeCancel) {
                GlobalScope.launch {
                    restartApiMgrChannel()
                }
            }
        }
    }

    private fun stopApiMgrScope(cause: String) {
        apiScopeCancel = true
        apiMgrScope.cancel(CancellationException(cause))
    }

    /**
     * Awaits each received job, which starts it, before taking the next, so EPG updates queued
     * here do not overlap. A cancelled job ends its await with CancellationException, which is
     * logged and skipped.
     */
    internal fun restartEpgUpdateMgrChannel() {
        epgUpdateMgrScope.launch {
            try {
                while (!epgUpdateScopeCancel) {
                    val recvJob = epgUpdateMgrChannel.receive()
                    epgChannelJob = recvJob.job
                    MClog.r(TAG, "epgMgrChannel receive start")
                    MClog.r(
                            TAG,
                            "epgMgrChannel receive job server:$serverName($serverId), isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}"
                    )
                    MClog.r(TAG, "epgMgrChannel receive job:$job")
                    try {
                        val result = epgChannelJob?.await()
                        MClog.r(TAG, "epgMgrChannel end job result:$result")
                    } catch (e: CancellationException) {
                        MClog.e(TAG, "epgMgrChannel CancellationException - msg:${e.message}")
                    }
                    delay(10L)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e(TAG, "epgMgrChannel epgUpdateMgrScope CancellationException")
                epgUpdateScopeCancel = true
            }
            MClog.e(TAG, "epgMgrChannel finish epgUpdateScopeCancel:$epgUpdateScopeCancel")
            // Relaunch the receive loop unless the scope was cancelled
            if (!epgUpdateScopeCancel) {
                GlobalScope.launch {
                    restartEpgUpdateMgrChannel()
                }
            }
        }
    }

    private fun stopEpgMgrScope(msg: String) {
        epgUpdateScopeCancel = true
        epgUpdateMgrScope.cancel(CancellationException(msg))
    }

    fun getServerUpdateScopeCancel(): Boolean {
        return serverUpdateScopeCancel
    }
    /**
     * Setting the flag to false does not relaunch a loop; it only lets a later
     * restartServerUpdateMgrChannel call keep looping.
     */
    fun setServerUpdateScopeCancel(serverUpdateScopeCancel: Boolean) {
        this.serverUpdateScopeCancel = serverUpdateScopeCancel
    }

    /**
     * Uses the same await-one-at-a-time pattern as the EPG loop. Each received job is kept in
     * serverUpdateChannelJob for cancelUpdateServer.
     */
    internal fun restartServerUpdateMgrChannel() {
        serverUpdateMgrScope.launch {
            try {
                while (!serverUpdateScopeCancel) {
                    val recvJob = serverUpdateMgrChannel.receive()
                    serverUpdateChannelJob = recvJob.job
                    MClog.r(TAG, "serverUpdateChannel receive start")
                    MClog.r(TAG, "serverUpdateChannel receive job isActive:${recvJob.job.isActive}, isCancel:${recvJob.job.isCancelled}, isCompleted:${recvJob.job.isCompleted}")
                    MClog.r(TAG, "serverUpdateChannel receive job:${recvJob.job}")
                    try {
                        val result = recvJob.job.await()
                        MClog.r(TAG, "serverUpdateChannel receive end result:$result")
                    } catch (e: CancellationException) {
                        MClog.e(TAG, "serverUpdateChannel CancellationException - msg:${e.message}")
                    }
                    delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e(TAG, "serverUpdateChannel serverUpdateMgrScope CancellationException")
                serverUpdateScopeCancel = true
            }
            MClog.e(TAG, "serverUpdateChannel finish serverUpdateScopeCancel:$serverUpdateScopeCancel")
            // Relaunch the receive loop unless the scope was cancelled
            if (!serverUpdateScopeCancel) {
                GlobalScope.launch {
                    restartServerUpdateMgrChannel()
                }
            }
        }
    }

    private fun stopServerUpdateMgrScope(msg: String) {
        serverUpdateScopeCancel = true
        serverUpdateMgrScope.cancel(CancellationException(msg))
    }

    /**
     * Each send gets its own coroutine because the channel is rendezvous: the caller returns at
     * once, and the send completes when the schedule loop next receives. These senders live in
     * scheduleScope, so stopping it also drops jobs not yet handed over.
     */
    private fun sendToScheduleChannel(reqJob: ReqChannelJob) {
        scheduleScope.launch {
            scheduleChannel.send(reqJob)
        }
    }

    /**
     * Called from the schedule loop. The separate coroutine lets that loop go on to its next
     * receive while the API loop is still busy.
     */
    internal fun sendToApiChannel(reqJob: ReqChannelJob) {
        MClog.d(TAG, "sendToApiChannel jobId:${reqJob.jobId}")
        apiMgrScope.launch {
            apiMgrChannel.send(reqJob)
        }
    }

    /**
     * Launched in the EPG scope, so the schedule loop is not held while an earlier EPG update is
     * still being awaited.
     */
    private fun sendToEpgUpdateChannel(reqJob: ReqChannelJob) {
        epgUpdateMgrScope.launch {
            epgUpdateMgrChannel.send(reqJob)
        }
    }

    /**
     * Same for server updates, so a long catalog refresh does not hold the schedule loop.
     */
    private fun sendToServerUpdateChannel(job: ReqChannelJob) {
        serverUpdateMgrScope.launch {
            serverUpdateMgrChannel.send(job)
        }
    }

    /**
     * Re-requests the profile with the stored account's mac and sn. If the status allows, it
     * reloads the profile through connected(), which also restarts the watchdog. A missing account
     * returns ApiErrParam, and API errors are returned as they are, so the schedule loop can
     * reconnect on session errors. Unlike connectInternal, account info and the archive extension
     * are not re-read.
     */
    suspend fun refreshProfile(): ApiErr? {
        val startTime = System.currentTimeMillis()

        val serverId = serverId

        MClog.r(tag, "refreshProfile server name:" + this.serverName)

        try {
            val account = MolProvider.etcDb
                .accountDao.getAccount(serverId)
            MClog.d(tag, "refreshProfile account:" + account)

            if (account == null) {
                MClog.e(tag, "refreshProfile error - account is null")
                return ApiErrParam("account is empty - serverId:" + serverId)
            }

            val apiRetProfile = stkApi.requestProfile(
                account.mac,
                account.sn, 0, serverEntity, account
            )

            if (apiRetProfile.error != null) {
                MClog.e(tag, "refreshProfile profile request error:" + apiRetProfile.error?.javaClass?.name)

                return apiRetProfile.error
            }

            val json = apiRetProfile.jsonText
            try {
                val jsonObj = JSONObject(json)
                val jsonObjJs = jsonObj.getJSONObject("js")
                val status = jsonObjJs["status"]

                var intStatus: Int = -1
                // A status that is neither String nor Int stays -1 and passes. A non-numeric
                // string throws NumberFormatException, which the outer catch returns as
                // ApiErrException.
                when (status) {
                    is String -> {
                        intStatus = status.toInt()
                    }
                    is Int -> {
                        intStatus = status
                    }
                }

                // Status 1 marks the server blocked and returns code 1012 with the block message,
                // or an empty text; status 2 returns 1013 with the server URL.
                if (intStatus == 1) {
                    var reason = ""
                    if (jsonObj.getJSONObject("js").has("block_msg")) {
                        reason = jsonObj.getJSONObject("js").getString("block_msg")
                    }
                    serverEntity.expireStatus = "blocked"
                    MolProvider.etcDb.serverDao.update(serverEntity)
                    MClog.e(tag, "refreshProfile device is block - $reason")
                    return ApiErrResMsgErrByServer(
                        1012,
                        reason
                    )
                } else if (intStatus == 2) {
                    // normal login error
                    MClog.e(tag, "refreshProfile request login")
                    return ApiErrResMsgErrByServer(
                        1013, serverUrl
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
                return ApiErrException(e, "Exception - Profile check status - $e")
            }

            try {
                // stk connect
                val profile = StkParser.Companion.profile(json!!, "0000")
                MClog.r(tag, "refreshProfile profile:$profile")

                connected(account, profile)

                val endTime = System.currentTimeMillis()
                MClog.r(tag, "refreshProfile end time:$endTime")
                MClog.r(tag, "refreshProfile total time:" + (endTime - startTime))
                return null
            } catch (e: Exception) {
                e.printStackTrace()
                return ApiErrException(e, "Exception - $e")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiErrException(e, "Exception - $e")
        }
    }

    /**
     * Downloads the full EPG with the profile's period and the given timezone header into
     * rootPath/mol3. The file is named serverId-all-timezone.json, with slashes in the timezone
     * turned into dashes: server 5 and Europe/Berlin give 5-all-Europe-Berlin.json. mkdir creates
     * only the mol3 level.
     */
    fun updateAllEpgTest(rootPath: String, timezone: String): String? {
        val period = connectedInfo?.profile?.epgPeriod ?: 0
        val uri =
            String.format(Locale.US, "%s%s%s%s", accountEntity.serverAddr, accountEntity.portalPath,
                accountEntity.portalIndex, "?action=get_epg_info&period=" + period + "&type=itv&JsHttpRequest=1-xml")
        val api = modifyApi(accountEntity, uri)
        val dirPath = "$rootPath/mol3"
        var saveFileName = ""
        saveFileName = saveFileName + dirPath + "/" + serverId+ "-all" + "-" + timezone.replace("/", "-") + ".json"
        val saveDir = File(dirPath)
        if (!saveDir.exists()) {
            MClog.r("EpgUtils", "updateAllEpgTest make dir save directory")
            saveDir.mkdir()
        }

        return EpgUtils.allEpg4JsonTest(
            api,
            saveFileName,
            stkApi.getHeadersWithTimezone(accountEntity, api, timezone)
        )
    }

    /**
     * Builds a file path under rootPath/mol3 from the server, the channel and the timezone, and
     * passes it to the epgShort overload that takes a path; nothing is returned or parsed here.
     */
    fun epgShortTest(rootPath: String, timezone: String, channelId: Long) {
        var epgShortFile = ""
        epgShortFile += rootPath + "/mol3" + "/" + serverId + "-epg-short" + "-" + channelId + "-" + timezone.replace("/","-") + ".json"
        stkApi.epgShort(accountEntity, epgShortFile, timezone, channelId)
    }

    /**
     * Non-suspend counterpart of epgSimple that also passes a per-page file path and the timezone
     * to the API. Paging uses the same rounding, 100-page cap and stop after two empty pages, but
     * it blocks the thread for 10 ms between pages and calls no session handlers. A channel
     * missing from the database throws at channel!!, which the catch returns as ApiErrException.
     */
    fun epgSimpleTest(rootPath: String, timezone: String, categoryId: Int, channelId: Long, date: String) : ApiResultSimpleEpg {
        var epgShortFile = ""
        epgShortFile += rootPath + "/mol3" + "/"+ serverId + "-epg-simple" + "-" + channelId + "-1" + "-" + timezone.replace("/","-") + ".json"
        var apiResult: ApiResultJsonText = stkApi.epgSimple(timezone, epgShortFile, accountEntity, channelId, date, 1)
        if (apiResult.error != null) {
            return ApiResultSimpleEpg(
                apiResult.error, null
            )
        }

        val json = apiResult.jsonText
        if (json.isNullOrEmpty()) {
            return ApiResultSimpleEpg(
                ApiErrJsonEmpty("epgSimpleTest"), null
            )
        }

        val channel = MolProvider.liveDb.channelDao.getChannel(serverId, 0, categoryId, channelId)

        try {
            MClog.d(tag, "epgSimpleTest date:$date, json:$json")
            val epgs = ArrayList<EpgEntity>()

            val epgSimpleResult = StkParser.epgSimple(serverEntity.id, channel!!, apiResult.jsonText)
            val totalItem = epgSimpleResult.total
            val maxItem = epgSimpleResult.max
            MClog.r(tag, "epgSimpleTest total item:$totalItem, max:$maxItem")
            epgs.addAll(epgSimpleResult.epgList)

            // check page count
            if (totalItem > maxItem) {
                var totalPage = (totalItem / maxItem) + (if (totalItem % maxItem == 0) 0 else 1)
                MClog.r(tag, "epgSimpleTest totalPage:$totalPage")
                val maxPageCount = 100
                if (totalPage > maxPageCount) {
                    MClog.e(tag, "epgSimpleTest totalPage error - total:$totalItem, max:$maxItem, totalPage:$totalPage")
                    totalPage = maxPageCount
                }
                var zeroEpgPageCount = 0
                for (page in 2..totalPage) {
                    // Each page gets its own file name with the page number in place of the 1 used
                    // for page 1.
                    var epgShortFile = ""
                    epgShortFile +=
                        rootPath + "/mol3" + "/" + serverId + "-epg-simple" + "-" + channelId + "-" + page + "-" + timezone.replace(
                            "/",
                            "-"
                        ) + ".json"
                    apiResult = stkApi.epgSimple(
                        timezone,
                        epgShortFile,
                        accountEntity,
                        channelId,
                        date,
                        page
                    )
                    if (apiResult.error != null) {
                        return ApiResultSimpleEpg(apiResult.error, null)
                    }

                    val json = apiResult.jsonText
                    if (json.isNullOrEmpty()) {
                        return ApiResultSimpleEpg(
                            ApiErrJsonEmpty("epgSimpleTest"), null
                        )
                    }

                    val pageEpgSimpleResult = StkParser.epgSimple(serverEntity.id, channel, apiResult.jsonText)
                    if (pageEpgSimpleResult.epgList.isEmpty()) {
                        if (++zeroEpgPageCount == 2) {
                            break
                        }
                    } else {
                        epgs.addAll(pageEpgSimpleResult.epgList)
                    }
                    Thread.sleep(10)
                }
            }

            return ApiResultSimpleEpg(null, epgs)
        } catch (e: Exception) {
            e.printStackTrace()
            return ApiResultSimpleEpg(
                ApiErrException(e, "epgSimpleTest exception"), null
            )
        }
    }

    /**
     * Bundles what a successful connect produced: the parsed profile, the watchdog job started for
     * it, and an Option built from the account's server address and the server URL, which
     * getDomain reads.
     */
    class StkConnectedInfo(
        val profile: Profile,
        private val watchdogJob: Job,
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        serverType: ServerType
    ) {
        val options: Option = Option(
            accountEntity.serverAddr,
            serverEntity.url
        )

        private val serverName = serverEntity.name
        /**
         * Copied from the profile when this object is built; a later change to the profile's field
         * is not seen here.
         */
        val tvArchiveExtension = profile.tvArchiveExtension

        /**
         * Cancels only a watchdog that is still active, so calling it twice, or after the job has
         * ended, does nothing.
         */
        fun stopWatchdog() {
            if (watchdogJob.isActive) {
                watchdogJob.cancel("$serverName server watchdog service stop")
            }
        }
    }

    enum class EVENT {
        NONE,
        RESTART,
        REBOOT,
        UPDATE_CHANNELS,
    }
}

/**
 * Replaces the stored favorite seasons matched by account, server, category and stream. The delete
 * always runs; the insert runs only for a non-empty list.
 */
private fun updateFavoriteStkNewSeasonLambda(
    accountId: Int,
    serverId: Int,
    categoryId: String,
    streamId: String,
    newSeasonList: MutableList<VodFavoriteSeasonEntity>
) {
    MolProvider.vodDb.favoriteSeasonDao.delete(accountId, serverId, categoryId, streamId)
    if (newSeasonList.isNotEmpty()) {
        MolProvider.vodDb.favoriteSeasonDao.insert(newSeasonList)
    }
}
