package tv.solvinia.molprovider.module.server

import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultCloudTsUrl
import tv.solvinia.molprovider.module.server.api.ApiResultLiveUrl
import tv.solvinia.molprovider.module.server.api.ApiResultShortEpg
import tv.solvinia.molprovider.module.server.api.ApiResultStkCloudTsService
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateEpg
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.module.server.parser.StkParser
import tv.solvinia.molprovider.util.MClog

/**
 * These are error codes passed to ApiErrResMsgErrByServer by cloudTs4Service.
 */
private const val STK_CLOUD_TS_IS_SUPPORTED = 1000
private const val STK_CLOUD_TS_IS_FAIL = 1001

/**
 * A PortalServer subclass for Stalker portals that resolves live URLs, EPG
 * and cloud timeshift info.
 *
 * @param stkApi Stalker portal API client.
 */
class StkServer(private val stkApi: StkApi) : PortalServer() {

    private var connectedInfo: StkConnectedInfo? = null

    private var refreshChannelScope: CoroutineScope? = null

    private var watchdogType = 0

    /**
     * Retrieve a live channel's play URL through the portal API.
     * @param groupId Group ID of channel to fetch.
     * @param channelNum Channel number.
     * @param streamId Stream ID.
     *
     * @return ApiResultLiveUrl, containing URL or error reason.
     */
    override suspend fun liveUrl(groupId: Int, channelNum: Int, streamId: Long): ApiResultLiveUrl {

        // An unknown channel throws instead of returning an error result, so callers must expect
        // the exception.
        val ch = MolProvider.liveDb.getChannelDao()
            .getChannel(serverId, groupId, channelNum, streamId)
            ?: throw IllegalArgumentException("StkServer - failed to get channel entity")

        val playInfo =
            "channel info:[name:${ch.name}, number:${ch.channelNum}, streamId:${ch.streamId}]"

        MClog.d(TAG, "liveUrl start $playInfo")

        watchdogType = 1

        var fromServer = ApiResultLiveUrl(null, "0", "")

        MClog.d(TAG, "liveUrl channel info - $ch")

        val chPlayUrl = ch.playUrl

        // A channel with no stored play URL makes no request. The result is then no error, "0" and
        // an empty URL.
        if (chPlayUrl != null) {
            // check localhost
            val isLocalhost = chPlayUrl.isNotEmpty() && chPlayUrl.contains("localhost")

            // Protected channels and URLs naming localhost are both requested with the flag set.
            fromServer = stkApi.liveUrl(
                accountEntity,
                ch.isProtected || isLocalhost,
                chPlayUrl,
                ch
            )

            fromServer.error?.let {
                when (it) {
                    is ApiErrAuthorizationFailed,
                    is ApiErrUDONTHAVEACCESS,
                    is ApiErrJsonEmpty -> {
                        // Authorization, access and empty-JSON errors return at once with an empty
                        // URL. Any other error falls through and is returned together with
                        // whatever URL came back.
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
        val p1 = if (st != -1) fromServer.playUrl.substring(st + 1) else fromServer.playUrl

        MClog.d(TAG, "liveUrl last playUrl:$p1")

        delay(10)

        // This check only logs; the returned URL is the same either way.
        if (p1.isNotEmpty() && p1.contains("m3u8")) {
            MClog.r(TAG, "liveUrl HLS Stream")
        }

        return ApiResultLiveUrl(fromServer.error, "0", p1)
    }

    /**
     * Fetch EPG data for current server.
     *
     * @return ApiResultUpdateEpg, containing list of EPG by channel.
     */
    override suspend fun updateEpg(): ApiResultUpdateEpg {
        val epgPeriod = connectedInfo?.profile?.epgPeriod ?: 0

        MClog.r(TAG, "updateEpg server name: ${serverName}, period:${epgPeriod}")

        // The request always asks for period=72. The epgPeriod read above is used only in the log
        // line.
        val action = "?action=get_epg_info&period=72&type=itv&JsHttpRequest=1-xml"

        val api = String.format(
            Locale.US,
            "%s%s%s%s", accountEntity.serverAddr, accountEntity.portalPath,
            accountEntity.portalIndex, action
        )

        // The same adjusted URL is used for both the request and its headers, so the two always
        // match.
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

        setConnectState(ConnectState.DISCONNECT)
    }

    /** Disables server; cancels tasks and cleans up. */
    override suspend fun disable() {

        MClog.r(TAG, "disable")

        // The watchdog and the child scopes are stopped before the state change. The server's own
        // scope is cancelled last, after every other step has run.
        connectedInfo?.stopWatchdog()

        stopScheduleScope("disable server")

        stopApiMgrScope("disable server")

        stopEpgMgrScope("disable server")

        stopServerUpdateMgrScope("disable server")

        refreshChannelScope?.cancel(CancellationException("disable"))

        setConnectState(ConnectState.DISCONNECT)

        scope.cancel()
    }

    // Cloud timeshift
    private suspend fun cloudTsUrl(streamId: Long): ApiResultCloudTsUrl {
        var fromServer: CloudTsStkUrlInfo? = null

        watchdogType = 14

        val apiJsonResult = stkApi.cloudTimeshift(accountEntity, streamId)

        if (apiJsonResult.error != null) {
            return ApiResultCloudTsUrl(apiJsonResult.error, null)
        } else {
            var err: ApiErr? = null

            val jsonText = apiJsonResult.jsonText
            // A null or empty body becomes ApiErrJsonEmpty, and the parser is never called.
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
        val t1 = ts.error
        if (t1 != null) {
            return ApiResultStkCloudTsService(t1, null, null)
        }

        val cloudTs = ts.cloudTsStkUrlInfo

        if (cloudTs != null) {
            if (!cloudTs.isSupport) {
                // When the portal reports no support, the result carries code 1000 with the
                // returned URL text as its message.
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
            val playUrl = CloudTsStkUrlInfo.checkHls(direct)
            return ApiResultStkCloudTsService(null, cloudTs, playUrl)
        } else {

            // When no info was parsed, the result carries code 1001 with
            // serverId_groupId_streamId, for example "3_12_4501".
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

            // Parser failures are wrapped in ApiErrException instead of propagating to the caller.
            try {
                val ret = StkParser.epgShort(serverEntity.id, channelEntity, jsonText)

                return ApiResultShortEpg(null, ret)
            } catch (e: Exception) {
                e.printStackTrace()

                return ApiResultShortEpg(ApiErrException(e, "epgShort exception"), null)
            }
        }
    }

    companion object {
        private const val TAG = "StkServer"
    }
}
