package tv.solvinia.molprovider.module.server

import java.io.File
import java.util.ArrayList
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiResultJsonText
import tv.solvinia.molprovider.module.server.api.ApiResultSimpleEpg
import tv.solvinia.molprovider.module.server.api.ApiResultStkVodContents
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

class StkServer : PortalServer() {

    private lateinit var stkApi: StkApi

    lateinit var serverUpdateMgrChannel: Channel<ReqChannelJob>
        private set
    private lateinit var serverUpdateMgrScope: CoroutineScope


    /**
     * Sending from a launched coroutine means the caller never suspends, even when the channel
     * buffer is full.
     */
    private fun sendToServerUpdateChannel(job: ReqChannelJob) {
        serverUpdateMgrScope.launch {
            serverUpdateMgrChannel.send(job)
        }
    }

    private var connectedInfo: StkConnectedInfo? = null

    /**
     * Returns null on success; every failure, including thrown exceptions, comes back as an ApiErr
     * instead of propagating.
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
                // A missing "js" object throws JSONException, which the catch below returns as an
                // ApiErrException.
                val status = jsonObjJs["status"]

                // The server may send status as a String or an Int. Any other type leaves -1,
                // which matches neither 1 nor 2, so it falls through to the profile parse. A
                // non-numeric String throws NumberFormatException, which only the outer catch
                // handles.
                var intStatus: Int = -1
                when (status) {
                    is String -> {
                        intStatus = status.toInt()
                    }
                    is Int -> {
                        intStatus = status
                    }
                }

                // Status 1 means the device is blocked. The server entity is marked "blocked" and
                // saved before returning 1012, so the block is kept even though the call fails.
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

                // Only reached when the status check above did not return.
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

    fun updateAllEpgTest(rootPath: String, timezone: String): String? {
        // Falls back to period 0 when there is no connected profile yet.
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
            // mkdir creates only the last directory, so rootPath must already exist.
            saveDir.mkdir()
        }

        return EpgUtils.allEpg4JsonTest(
            api,
            saveFileName,
            stkApi.getHeadersWithTimezone(accountEntity, api, timezone)
        )
    }


    fun epgShortTest(rootPath: String, timezone: String, channelId: Long) {
        var epgShortFile = ""
        // Slashes in the timezone become "-", so "Europe/Berlin" stays a single file-name segment.
        epgShortFile += rootPath + "/mol3" + "/" + serverId + "-epg-short" + "-" + channelId + "-" + timezone.replace("/","-") + ".json"
        stkApi.epgShort(accountEntity, epgShortFile, timezone, channelId)
    }

    fun epgSimpleTest(rootPath: String, timezone: String, categoryId: Int, channelId: Long, date: String) : ApiResultSimpleEpg {
        var epgShortFile = ""
        // Page 1 is fetched here, and its file name uses "-1" to match the per-page names in the
        // loop below.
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

        // A null channel makes the channel!! below throw, and that is returned as an
        // ApiErrException.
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
                // Ceiling division: total 25 with max 10 gives 2 + 1 = 3 pages. A max of 0 throws
                // ArithmeticException, which the catch turns into an error result.
                var totalPage = (totalItem / maxItem) + (if (totalItem % maxItem == 0) 0 else 1)
                MClog.r(tag, "epgSimpleTest totalPage:$totalPage")
                // Caps requests at 100 pages when the server reports an inflated total.
                val maxPageCount = 100
                if (totalPage > maxPageCount) {
                    MClog.e(tag, "epgSimpleTest totalPage error - total:$totalItem, max:$maxItem, totalPage:$totalPage")
                    totalPage = maxPageCount
                }
                var zeroEpgPageCount = 0
                // Starts at 2 because page 1 is already parsed above. When totalPage is 1, the
                // range is empty.
                for (page in 2..totalPage) {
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
                    // Any failed page discards all EPG entries collected so far.
                    if (apiResult.error != null) {
                        return ApiResultSimpleEpg(apiResult.error, null)
                    }

                    val json = apiResult.jsonText
                    if (json.isNullOrEmpty()) {
                        return ApiResultSimpleEpg(
                            ApiErrJsonEmpty("epgSimpleTest"), null
                        )
                    }

                    val ret = StkParser.epgSimple(serverEntity.id, channel, apiResult.jsonText)
                    if (ret.epgList.isEmpty()) {
                        // The counter is never reset, so the loop stops at the second empty page
                        // even if the two empty pages are not next to each other.
                        if (++zeroEpgPageCount == 2) {
                            break
                        }
                    } else {
                        epgs.addAll(ret.epgList)
                    }
                    // Blocks the calling thread for 10 ms between page requests.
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




    companion object {
        private const val tag = "StkServer"

        suspend fun vodContents(
            stkApi: StkApi,
            useMediaPicker: Boolean,
            categoryType: Int,
            category: String,
            page: Int,
            baseUrl: String,
            account: AccountEntity
        ) : ApiResultStkVodContents {

            // The API takes the media picker flag as 1 or 0, and the parser gets the same int.
            val use_media_picker = if (useMediaPicker) 1 else 0
            val apiResult = stkApi.vodContents(
                account,
                use_media_picker,
                category,
                page
            )

            if (apiResult.error != null) {
                // Error results always carry total 0, max 0 and null contents.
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
            try {
                val ret = StkParser.vodContents(categoryType,
                    use_media_picker,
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


    }

}
