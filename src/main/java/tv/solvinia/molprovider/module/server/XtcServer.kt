/*
 * Logs in to a server of type XTC, stores the account's expiry state and stream address, and then
 * serves live, catch-up, EPG and VOD requests and full content refreshes for that server. Each
 * public request method wraps its work in a lazy Deferred tagged with a numeric id and sends it to
 * the schedule channel. The schedule loop reconnects when needed. It then forwards ids 4097 and
 * 4099 to the server-update and EPG-update channels, and every id without the 0x1000 bit to the
 * API channel. The API loop starts jobs without waiting for them, while the two update loops await
 * one job at a time. The companion's request helpers add fixed retries around XtcApi and
 * XtcRetrofit calls, and updateServer chains them in a set order.
 */
package tv.solvinia.molprovider.module.server

import android.text.TextUtils
import java.io.IOException
import java.net.URLEncoder
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.text.Charsets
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
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupUpdateEntity
import tv.solvinia.molprovider.module.db.vod.VodDbMgr
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiResultCatchupUrl
import tv.solvinia.molprovider.module.server.api.ApiResultLiveUrl
import tv.solvinia.molprovider.module.server.api.ApiResultShortEpg
import tv.solvinia.molprovider.module.server.api.ApiResultSimpleEpg
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateDb
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateEpg
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateServer
import tv.solvinia.molprovider.module.server.api.ApiResultXtcConnect
import tv.solvinia.molprovider.module.server.api.ApiResultXtcLiveChannels
import tv.solvinia.molprovider.module.server.api.ApiResultXtcVodDetail
import tv.solvinia.molprovider.module.server.api.XtcApi
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.CloudTsXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.module.server.mgr.ServerProvider
import tv.solvinia.molprovider.module.server.parser.XtcParser
import tv.solvinia.molprovider.util.DatePattern
import tv.solvinia.molprovider.util.MClog

/**
 * The four entities go straight to PortalServer. The init block below builds the client, the four
 * scopes and channels, and launches their consumer loops, so requests can be queued as soon as the
 * object exists, even before any connect.
 */
class XtcServer(
    serverEntity: ServerEntity,
    account: AccountEntity,
    serverUpdateEntity: ServerUpdateEntity,
    epgUpdateEntity: EpgUpdateEntity
) : PortalServer(serverEntity, account, serverUpdateEntity, epgUpdateEntity) {
    companion object {

        const val TAG = "XtcServer"

        /**
         * Resolves to the class's simple name. The live group, live channel and VOD group helpers
         * log with it, while the other helpers pass the literal tag.
         */
        private val LOG_TAG = XtcServer::class.java.simpleName

        // delay time
        private val GROUP_RETRY_DELAY = 100L

        /**
         * Pause before the single channel retry; CHANNEL_RETRY_AGAIN_DELAY is the shorter pause
         * after that retry fails again.
         */
        private val CHANNEL_RETRY_DELAY = 100L
        private val CHANNEL_RETRY_AGAIN_DELAY = 10L

        private val VOD_RETRY_DELAY = 100L

        // retry count
        private val GROUP_RETRY_COUNT = 2

        /**
         * requestLiveChannels starts its counter at 1, so this limit allows one retry, two calls
         * in all. The live group and VOD group helpers start at 0 and so retry twice.
         */
        private val CHANNEL_RETRY_COUNT = 2

        private val VOD_RETRY_COUNT = 2

        suspend fun requestLiveGroups(
            retrofit: XtcRetrofit,
            type: Int,
            username: String,
            password: String
        ): HashMap<Int, LiveGroupUpdateEntity> {
            // Makes one call. On an unsuccessful or non-200 response it makes up to
            // GROUP_RETRY_COUNT more calls, with a 100 ms pause before each and a further pause
            // after each failed retry. Only a good response is parsed, so when every retry fails
            // the caller gets an empty map rather than an error. The blocking execute() can throw
            // IOException, and nothing here catches it.
            MClog.r(LOG_TAG, "requestLiveGroups start")

            // first trial
            var response = retrofit.liveGroup("get_live_categories", username, password).execute()
            // Both checks are kept because isSuccessful accepts any 2xx code: a 204 reply, for
            // example, still counts as a failure here.
            if (!response.isSuccessful || response.code() != 200) {
                MClog.r(
                    LOG_TAG,
                    "requestLiveGroups fail - liveGroupApi isSuccess:${response.isSuccessful}," +
                        "  httpCode:${response.code()}"
                )

                delay(GROUP_RETRY_DELAY)

                // retry - initialization
                var groupInfo: HashMap<Int, LiveGroupUpdateEntity> = HashMap<Int, LiveGroupUpdateEntity>()
                // Example: the first call returns 500 and retry 0 returns 200, so the parsed map
                // is returned after one retry. If all three calls fail, the empty map created
                // above is returned.
                var count = 0
                while(count < GROUP_RETRY_COUNT) {
                    MClog.d(LOG_TAG, "requestLiveGroups try count:${count}")

                    response = retrofit.liveGroup("get_live_categories", username, password).execute()
                    if (response.isSuccessful && response.code() == 200) {
                        groupInfo = XtcParser.liveGroups(type, response.body())

                        MClog.d(LOG_TAG, "requestLiveGroups success - group size:${groupInfo.size}")
                        break
                    } else {
                        MClog.r(
                            LOG_TAG,
                            "requestLiveGroups fail - liveGroupApi isSuccess:${response.isSuccessful}," +
                                "  httpCode:${response.code()}"
                        )

                        delay(GROUP_RETRY_DELAY)
                    }
                    count++
                }
                MClog.r(LOG_TAG, "requestLiveGroups end")

                return groupInfo
            }

            MClog.r(LOG_TAG, "requestLiveGroups end")
            // Reached only when the first call succeeded, so no retry was made.
            return XtcParser.liveGroups(type, response.body())
        }

        suspend fun requestLiveChannels(
            entity: ServerEntity,
            username: String,
            password: String,
            groupInfo: HashMap<Int, LiveGroupUpdateEntity>?
        ): ApiResultXtcLiveChannels {
            // When groupInfo is null an empty map is passed. Only the result's error field decides
            // whether to retry. The last call's result is returned as it is, so the caller must
            // check error itself.
            MClog.r(LOG_TAG, "requestLiveChannels start")

            // first trial
            var result = XtcApi.liveChannels(entity, username, password, groupInfo ?: HashMap())
            if (result.error != null) {
                MClog.r(LOG_TAG, "requestLiveChannels fail - liveChannelApi error:${result.error}")

                // retry
                delay(CHANNEL_RETRY_DELAY)
                // count starts at 1 against a limit of 2, so exactly one retry runs: a 100 ms
                // wait, the second call, and, if that also errs, a 10 ms wait before the loop
                // ends.
                var count = 1
                MClog.r(LOG_TAG, "requestLiveChannels retry count:${count}")
                while(count < CHANNEL_RETRY_COUNT) {
                    result = XtcApi.liveChannels(entity, username, password, groupInfo ?: HashMap())
                    if (result.error != null) {
                        MClog.r(LOG_TAG, "requestLiveChannels fail - liveChannelApi error:${result.error}")
                        delay(CHANNEL_RETRY_AGAIN_DELAY)
                    } else {
                        break
                    }
                    count++
                }
            }

            MClog.r(LOG_TAG, "requestLiveChannels end")

            return result
        }

        suspend fun requestVodGroups(
            retrofit: XtcRetrofit,
            username: String,
            password: String,
            type: Int
        ): ApiResultUpdateDb {
            // Up to three calls in total: the first call, then VOD_RETRY_COUNT retries, each
            // preceded by a 100 ms pause. The loop stops at the first result without error. The
            // last result is returned whether or not it carries an error.
            MClog.r(LOG_TAG, "requestVodGroups start")

            // first trial
            var result = XtcApi.vodGroups(retrofit, username, password, type)
            if (result.error != null) {
                MClog.r(LOG_TAG, "requestVodGroups fail - vodGroupApi error:${result.error}")

                delay(VOD_RETRY_DELAY)

                // retry
                var count = 0
                while(count < VOD_RETRY_COUNT) {
                    MClog.r(LOG_TAG, "requestVodGroups retry count:${count}")
                    result = XtcApi.vodGroups(retrofit, username, password, type)
                    if (result.error != null) {
                        MClog.r(LOG_TAG, "requestVodGroups fail - vodGroupApi error:${result.error}")
                        delay(VOD_RETRY_DELAY)
                    } else {
                        break
                    }
                    count++
                }
            }

            MClog.r(LOG_TAG, "requestVodGroups end")
            return result
        }

        suspend fun requestVodContents(
            retrofit: XtcRetrofit,
            categoryId: Int,
            password: String,
            serverToken: String
        ): ApiResultUpdateDb {
            // Uses the same pattern with literal values: one call, then up to two retries with 100
            // ms pauses, returning as soon as error is null. When all three fail, the last failed
            // result is returned.
            MClog.r("XtcServer", "requestVodContents start")
            var retryCount = 0
            var apiResult = XtcApi.vodContents(retrofit, categoryId, password, serverToken)
            if (apiResult.error == null) {
                MClog.r("XtcServer", "requestVodContents end")
                return apiResult
            }
            // retry
            MClog.r(
                "XtcServer",
                "requestVodContents fail - vodContentApi error:${apiResult.error}"
            )
            delay(100)
            while (retryCount < 2) {
                MClog.r("XtcServer", "requestVodContents retry count:$retryCount")
                apiResult = XtcApi.vodContents(retrofit, categoryId, password, serverToken)
                if (apiResult.error == null) {
                    MClog.r("XtcServer", "requestVodContents end")
                    return apiResult
                }
                MClog.r(
                    "XtcServer",
                    "requestVodContents fail - vodContentApi error:${apiResult.error}"
                )
                delay(100)
                ++retryCount
            }
            MClog.r("XtcServer", "requestVodContents end")
            return apiResult
        }

        @Throws(IOException::class)
        suspend fun requestSeriesGroups(
            retrofit: XtcRetrofit,
            password: String,
            serverToken: String,
            startIndex: Int
        ): ApiResultUpdateDb {
            var retryCount = 0
            var apiResult = XtcApi.seriesGroups(retrofit, password, serverToken, startIndex)
            if (apiResult.error == null) {
                return apiResult
            }
            // retry
            MClog.r(
                "XtcServer",
                "requestSeriesGroups fail - seriesGroupApi error:${apiResult.error}"
            )
            delay(100)
            while (retryCount < 2) {
                MClog.r("XtcServer", "requestSeriesGroups retry count:$retryCount")
                apiResult = XtcApi.seriesGroups(retrofit, password, serverToken, startIndex)
                if (apiResult.error == null) {
                    return apiResult
                }
                MClog.r(
                    "XtcServer",
                    "requestSeriesGroups fail - seriesGroupApi error:${apiResult.error}"
                )
                delay(100)
                ++retryCount
            }
            return apiResult
        }

        suspend fun requestSeriesContents(
            retrofit: XtcRetrofit,
            categoryId: Int,
            password: String,
            serverToken: String
        ): ApiResultUpdateDb {
            // Uses the same one-plus-two retry shape. updateServer reads count only when error is
            // null, so a failed result here simply counts as zero.
            var retryCount = 0
            var apiResult = XtcApi.seriesContents(retrofit, categoryId, password, serverToken)
            if (apiResult.error == null) {
                return apiResult
            }
            // retry
            MClog.r(
                "XtcServer",
                "requestSeriesContents fail - seriesGroupApi error:${apiResult.error}"
            )
            delay(100)
            while (retryCount < 2) {
                MClog.r("XtcServer", "requestSeriesContents retry count:$retryCount")
                apiResult = XtcApi.seriesContents(retrofit, categoryId, password, serverToken)
                if (apiResult.error == null) {
                    return apiResult
                }
                MClog.r(
                    "XtcServer",
                    "requestSeriesContents fail - seriesGroupApi error:${apiResult.error}"
                )
                delay(100)
                ++retryCount
            }
            return apiResult
        }
    }

    /**
     * A snapshot built by connected() after a good login. Only options can be read from outside,
     * and getDomain reads its serverDomain.
     */
    class XtcConnectedInfo(
        profile: PortalServer.Profile,
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        serverType: ServerType
    ) {
        private val profile = profile
        /**
         * accountEntity.serverAddr already holds the stream URL with the port worked out in
         * connectInternal, because connectInternal writes it before calling connected().
         */
        val options = PortalServer.Option(accountEntity.serverAddr, serverEntity.url)
        private val serverName = serverEntity.name
    }

    /**
     * One flag per consumer loop. A stop function, or the loop's own cancel handler, sets it true;
     * the loop's while condition then fails and the relaunch branch is skipped.
     */
    private var apiScopeCancel = false
    private var epgUpdateScopeCancel = false
    private var scheduleScopeCancel = false
    private var serverUpdateScopeCancel = false
    /**
     * Logs in and, if the reply passes the auth and status checks, stores account and expiry data
     * and calls connected(). It returns null on success, otherwise the ApiErr that stopped it. A
     * failed login request only marks the server failed and returns. Every later failure also goes
     * through eventReceiver.onFail with a message for the user.
     */
    override suspend fun connectInternal(isUrlOnlyMode: Boolean): ApiErr? {

        val eventReceiver = InternalConnectListenerImpl()
        // Declared outside the try so the catch can report how far the connect got. It stays NONE
        // for exceptions thrown by the login request itself.
        var connectStep: ConnectStep = ConnectStep.NONE

        val startTime = System.currentTimeMillis()
        MClog.r("XtcServer", "connectInternalToXtc start time:$startTime")
        val serverId = serverId

        var userName = this.userId
        val password = this.password
        var loginUseUrl = serverUrl

        if (!loginUseUrl.endsWith("/")) {
            loginUseUrl += "/"
        }

        try {

            val reqUa = serverEntity.apiUserAgent

            val connectRes: ApiResultXtcConnect =
                XtcApi.connect(
                    loginUseUrl,
                    userName,
                    password,
                    reqUa
                )

            val reqConnectErr: ApiErr? = connectRes.error
            if (reqConnectErr != null) {
                MClog.r("XtcServer", "connectInternalToXtc login fail")

                // No onFail or onStart is sent on this path; the server row is only marked failed
                // and the request's own error is returned.
                serverEntity.expireStatus = "failed"
                MolProvider.etcDb.serverDao.update(serverEntity)

                return reqConnectErr
            }

            var accountEntity: AccountEntity? = null
            var xtcRetrofit: XtcRetrofit? = null
            var expireStatus = ""

            // onStart is reported only after the login request has answered without error.
            eventReceiver.onStart(serverId)

            connectStep = ConnectStep.GET_PROFILE
            eventReceiver.onProgress(serverId, connectStep, 20)

            // Asserted non-null: a result without error is expected to carry loginInfo. If it does
            // not, the NullPointerException reaches the catch below with step GET_PROFILE.
            val loginInfo = connectRes.loginInfo!!
            MClog.d("XtcServer", "connectInternalToXtc login info:$loginInfo")

            // 0 : Id and/or password incorrect
            // 1 : Success
            val auth = loginInfo.user_info.auth
            // A null status becomes an empty string, so every contains check below simply fails. A
            // null expire is turned into an empty string in the same way.
            val status = loginInfo.user_info.status ?: ""
            val message = loginInfo.user_info.message
            var expire = loginInfo.user_info.exp_date
            if(expire == null) expire = ""

            var portToPlay: String? = ""
            val loginUserName = loginInfo.user_info.username
            // A missing max_connections or active_cons defaults to 1. Only maxConnection goes into
            // the profile.
            val maxConnection = loginInfo.user_info.max_connections?.toInt()?: 1
            val activeCount = loginInfo.user_info.active_cons?.toInt()?: 1
            val streamUrl = loginInfo.server_info.url
            val streamUrlProtocol = loginInfo.server_info.server_protocol
            var streamUrlWithPort = ""
            val streamUrlTimeZone= loginInfo.server_info.timezone
            MClog.r("XtcServer", "connectInternalToXtc auth:$auth")
            // auth 0 means refused: the server is stored as blocked, with the server's message as
            // its expiry text, and error 1014 is reported. Any other auth value falls into the
            // else branch. Only auth 1 gets the status checks; other values go straight on to URL
            // building.
            if (auth == 0) {
                // NG
                serverEntity.expireStatus = "blocked"
                serverEntity.expireTime = message ?: ""
                MolProvider.etcDb.serverDao.update(serverEntity)

                // connect err msg //
                val msgForConnect = ServerProvider.providerContext.getString(
                    R.string.connect_err_portal_connect_xtc_mismatch,
                    "7-X1"
                )
                val err = ApiErrResMsgErrByServer(1014, "")
                eventReceiver.onFail(serverId, err, msgForConnect)

                return err
            } else {
                if (auth == 1) {
                    // 로그인 성공.
                    MClog.r("XtcServer", "connectInternalToXtc status:$status")

                    // contains is case-sensitive, and expired is checked before banned and
                    // disabled. Example: status 'expired' with an empty exp_date sets expire to
                    // 'expired' and leaves tempExpiryDate empty, so the message becomes 'expired:
                    // ' trimmed to 'expired:'. A digits-only exp_date is formatted as year, month
                    // and day.
                    if(status.contains("expired")) {
                        var tempExpiryDate = ""
                        if(expire.isNullOrEmpty() or expire.equals("null")) {
                            expire = "expired"
                        } else {
                            // timestamp 형태로 값 출력 //
                            tempExpiryDate =
                                if (TextUtils.isDigitsOnly(expire)) {
                                    // The empty case was handled above, so toLong sees at least
                                    // one digit. A digit string too long for Long throws, and the
                                    // catch reports it.
                                    val tempValue = expire.toLong()

                                    DatePattern
                                        .Builder(ServerProvider.providerContext)
                                        .apply {
                                            appendYear(DatePattern.Builder.Year.LONG)
                                            appendMonth(DatePattern.Builder.Month.SHORT)
                                            appendDay(DatePattern.Builder.Day.LONG)
                                        }
                                        .build()
                                        .format(tempValue)

                                } else expire
                        }

                        expireStatus = "expired"

                        serverEntity.expireStatus = expireStatus
                        serverEntity.expireTime = expire
                        MolProvider.etcDb.serverDao.update(serverEntity)

                        // expired? 판단 err 처리 //
                        val msgForConnect = "$status: $tempExpiryDate".trim()

                        // Codes 1015, 1017 and 1018 separate expired, banned and disabled. Each
                        // path writes its status to the server row before reporting, so the stored
                        // state matches the failure.
                        val err = ApiErrResMsgErrByServer(1015,"")
                        eventReceiver.onFail(serverId, err, msgForConnect)

                        return err
                    } else if(status.contains("banned")) { // auth = 1, status = Banned
                        expireStatus = "banned"
                        expire = "banned"

                        serverEntity.expireStatus = expireStatus
                        serverEntity.expireTime = expire
                        MolProvider.etcDb.serverDao.update(serverEntity)

                        val msgForConnect = ServerProvider.providerContext.getString(
                            R.string.connect_err_portal_connect_xtc_banned,
                            "7-X2")
                        val err = ApiErrResMsgErrByServer(1017, "")
                        eventReceiver.onFail(serverId, err, msgForConnect)

                        return err
                    } else if(status.contains("disabled")) { // auth = 1, status = Disable
                        expireStatus = "disabled"
                        expire = "disabled"

                        serverEntity.expireStatus = expireStatus
                        serverEntity.expireTime = expire
                        MolProvider.etcDb.serverDao.update(serverEntity)

                        val msgForConnect = ServerProvider.providerContext.getString(
                            R.string.connect_err_portal_connect_xtc_disabled,
                            "7-X3")
                        val err = ApiErrResMsgErrByServer(1018, "")
                        eventReceiver.onFail(serverId, err, msgForConnect)

                        return err
                    }
                }
                // Progress 50 is reported with the step still GET_PROFILE. The play port is then
                // chosen by the lowercased protocol: port for http, https_port for https. For any
                // other protocol portToPlay stays the empty string it started as.
                eventReceiver.onProgress(serverId, connectStep, 50)

                // make stream url using "server_protocol, port and https_port" //
                if (streamUrlProtocol.lowercase() == "http") {
                    portToPlay = loginInfo.server_info.port
                } else if (streamUrlProtocol.lowercase() == "https") {
                    portToPlay = loginInfo.server_info.https_port
                }
                MClog.d("XtcServer", "connectInternalToXtc" +
                        " url:$streamUrl" +
                        ", protocol:$streamUrlProtocol" +
                        ", port:$portToPlay")

                if((streamUrl != null) && (portToPlay != null)) {
                    val protocolIndex: Int

                    if(streamUrl.startsWith("http://")) {
                        streamUrlWithPort = "$streamUrl"
                        protocolIndex = 7
                    } else if(streamUrl.startsWith("https://")) {
                        streamUrlWithPort = "$streamUrl"
                        protocolIndex = 8
                    } else {
                        streamUrlWithPort = "$streamUrlProtocol://$streamUrl"
                        // For a bare host the added prefix is protocol plus '://', so the
                        // difference in lengths is exactly the length of that prefix.
                        protocolIndex = streamUrlWithPort.length - streamUrl.length
                    }

                    // the port is appended only when the part after the scheme prefix has no ':'
                    val urlMedia = streamUrlWithPort.substring(protocolIndex)
                    if(!urlMedia.contains(":")) {
                        streamUrlWithPort = "$streamUrlWithPort:$portToPlay"
                    }
                } else {
                   // The fallback is the login URL, which already ends with '/'.
                   streamUrlWithPort = loginUseUrl
                }
                MClog.d("XtcServer", "connectInternalToXtc playUrl:$streamUrlWithPort, 1 userId:$userName")

                // When the server reports a username, it replaces the configured one; this is the
                // name written to the account below.
                if (!loginUserName.isNullOrEmpty()) {
                    userName = loginUserName
                }
                MClog.d("XtcServer", "connectInternalToXtc 2 userId:$userName")
            }

            val current = System.currentTimeMillis()
            // Only an existing stored account row is updated. The stream URL, user name and
            // password are set on it now but saved only after connected() and onEnd.
            accountEntity = EtcDbMgr.getAccount(serverId)
            if(accountEntity != null) {
                accountEntity.accountType = ServerType.XTC.ordinal
                accountEntity.serverAddr = streamUrlWithPort
                accountEntity.userId = userName
                accountEntity.password = password
            }

            // If getAccount found no row, this throws NullPointerException, and the catch reports
            // it with step GET_PROFILE.
            accountEntity!!
            // A new client is built from the login URL and user agent. It replaces the client made
            // in init once connected() runs.
            xtcRetrofit = XtcRetrofit.create(loginUseUrl, reqUa)
            delay(10)

            // Reaching here means the status checks passed, so the server is marked active
            // whatever it was before. Empty expire text, or text containing 'null', becomes
            // 'Unlimited'. Digits get three zeros appended, for example '1234567890' becomes
            // '1234567890000'. Any other text is kept as it is.
            serverEntity.expireStatus = "active"
            if(expire.isNullOrEmpty() or expire.contains("null")) {
                // No expiry 가 아니고 "Unlimited"임...
                serverEntity.expireTime = "Unlimited"
            } else {
                if(TextUtils.isDigitsOnly(expire)) {
                    // orignial expire Date ms format 으로 저장 한다..
                    serverEntity.expireTime = "${expire}000"
                } else {
                    serverEntity.expireTime = expire
                }
            }
            EtcDbMgr.updateServer(serverEntity)

            MClog.r("XtcServer", "connectInternalToXtc last " +
                    "expireStatus:${serverEntity.expireStatus}" +
                    ", expireTime:${serverEntity.expireTime}")

            // From the login reply only the time zone (empty when missing) and the connection
            // limit go into the profile; the other fields are zero.
            val profile = PortalServer.Profile(
                0L,
                0,
                streamUrlTimeZone ?: "",
                0,
                maxConnection
            )
            MClog.d("XtcServer", "connectInternalToXtc profile:$profile")

            // connected() installs the account, connectedInfo and client before onEnd tells
            // listeners that the connect is done. The account row is written last.
            connected(accountEntity, profile, xtcRetrofit)

            eventReceiver.onEnd(serverId)

            EtcDbMgr.updateAccount(accountEntity)

            val endTime = System.currentTimeMillis()
            MClog.r("XtcServer", "connectInternalToXtc end time:$endTime")
            MClog.r("XtcServer", "connectInternalToXtc total time:${(endTime - startTime)}")

        } catch (e: Exception) {
            // Any Exception becomes an ApiErrException tagged with the step reached. This includes
            // the NullPointerException from the assertions and IO errors from the login request.
            // Unlike the login-failure path, this path also reports onFail, with a message from
            // ServerProvider.
            e.printStackTrace()

            val exceptionMsg = "Exception - Connect step:$connectStep"
            val reqConnectErr = ApiErrException(e, exceptionMsg)

            eventReceiver.onFail(
                serverId,
                reqConnectErr,
                ServerProvider.getConnectErrorMessage(serverEntity, reqConnectErr)
            )

            return reqConnectErr
        }

        return null
    }

    /**
     * Null until the first successful connect. Until then getDomain uses the configured server
     * URL.
     */
    private var connectedInfo: XtcConnectedInfo? = null
    /**
     * Set in init from the configured URL and replaced by connected() with the client built during
     * login.
     */
    private var xtcRetrofit: XtcRetrofit

    /**
     * Four queue stages, each with its own Job, IO scope and rendezvous channel: schedule, API,
     * EPG update and server update. Request jobs are async children of scheduleScope, so stopping
     * that scope also cancels any queued or running request job.
     */
    var scheduleJob : Job
    var scheduleScope : CoroutineScope
    var scheduleChannel : Channel<ReqChannelJob>
    var apiMgrJob : Job
    var apiMgrScope : CoroutineScope
    var apiMgrChannel : Channel<ReqChannelJob>
    var epgUpdateMgrJob : Job
    var epgUpdateMgrScope : CoroutineScope
    var epgUpdateMgrChannel : Channel<ReqChannelJob>
    /**
     * The EPG loop stores here the job it is awaiting, so that cancelUpdateEpg cancels exactly
     * that job.
     */
    var epgChannelJob: Deferred<Int>? = null
    /**
     * The server-update loop stores here the job it is awaiting, for cancelUpdateServer.
     */
    private var serverUpdateChannelJob: Deferred<Int>? = null
    var serverUpdateMgrJob : Job
    var serverUpdateMgrScope : CoroutineScope
    var serverUpdateMgrChannel : Channel<ReqChannelJob>

    /**
     * Every field is assigned before the restart calls at the end, because each loop reads its
     * channel and flag as soon as it is launched on the IO dispatcher.
     */
    init {
        serverType = ServerType.XTC
        var url: String = serverEntity.url
        if (!url.endsWith("/")) {
            url += "/"
        }
        MClog.d("XtcServer",
            "init server "
                    + serverEntity.name + "(" + serverEntity.id + ") - "
                    + serverEntity.url + " / " + serverEntity.userId
        )

        xtcRetrofit = XtcRetrofit.create(url, serverEntity.apiUserAgent)
        scheduleJob = Job()
        scheduleScope = CoroutineScope(Dispatchers.IO + scheduleJob)
        // With a rendezvous channel, send suspends until the loop's receive takes the job. There
        // is no buffer, so a busy loop holds senders back, which is why the send helpers launch
        // their sends in coroutines.
        scheduleChannel = Channel(Channel.RENDEZVOUS)
        apiMgrJob = Job()
        apiMgrScope = CoroutineScope(Dispatchers.IO + apiMgrJob)
        apiMgrChannel = Channel(Channel.RENDEZVOUS)
        epgUpdateMgrJob = Job()
        epgUpdateMgrScope =
            CoroutineScope(Dispatchers.IO + epgUpdateMgrJob)
        epgUpdateMgrChannel = Channel(Channel.RENDEZVOUS)
        serverUpdateMgrJob = Job()
        serverUpdateMgrScope = CoroutineScope(
            Dispatchers.IO + serverUpdateMgrJob
        )
        serverUpdateMgrChannel = Channel(Channel.RENDEZVOUS)

        restartScheduleChannel()
        restartApiMgrChannel()
        restartEpgUpdateMgrChannel()
        restartServerUpdateMgrChannel()
    }

    /**
     * Before connect, or when options has no serverDomain, the configured server URL is used. The
     * live, catch-up and VOD URL builders all start from this value.
     */
    override fun getDomain(): String {
        val options = connectedInfo?.options
        return options?.serverDomain ?: serverEntity.url
    }

    fun connected(
        accountEntity: AccountEntity,
        profile: Profile,
        r: XtcRetrofit
    ) {
        // Call this only after accountEntity has its new serverAddr, since XtcConnectedInfo reads
        // it. The base connected(accountEntity) runs first, then the snapshot is built and the
        // client r replaces the current one.
        connected(accountEntity)
        connectedInfo = XtcConnectedInfo(
            profile,
            serverEntity, accountEntity, serverType
        )
        xtcRetrofit = r
    }

    fun updateServer(listener: UpdateServerDataListener) {
        // A lazy job with id 4097 does not run when it is created. The schedule loop first
        // disconnects, waits 1 s and reconnects, then forwards the job to the server-update
        // channel, whose await starts it. The update tables for this server are cleared first,
        // then the request is marked UPDATING in memory and in the database.
        val task = scheduleScope.async(start = CoroutineStart.LAZY) {
            MClog.r("XtcServer", "updateServer coroutine")
            MolProvider.liveDb.groupUpdateDao.delete(serverId)
            MolProvider.liveDb.channelUpdateDao.delete(serverId)
            MolProvider.vodDb.groupUpdateDao.delete(serverId)
            MolProvider.vodDb.contentUpdateDao.delete(serverId)
            val successTime = System.currentTimeMillis()
            var isSuccess = true

            updateLastRequestServerInfo(successTime, OttServer.UpdateStatus.UPDATING)
            MolProvider.etcDb.serverUpdateDao.updateLastRequestTimeMs(serverId, successTime, OttServer.UpdateStatus.UPDATING.ordinal)

            val response = updateServer()
            // On failure the error text is stored, the partly written server data is deleted
            // through deleteFailServerData, and the listener hears false.
            if (response.error != null) {
                isSuccess = false
                updateFailStatus(response.error.toString())
                MolProvider.etcDb.serverUpdateDao.updateFailStatus(
                    this@XtcServer.serverId, OttServer.UpdateStatus.FAIL.ordinal, response.error.toString()
                )
                EtcDbMgr.deleteFailServerData(serverId)
                listener.onRefreshUpdated(serverId, false)
                MClog.e("XtcServer", "updateServer server fail - " + serverName)
            } else {
                // The favorite season refresh runs before the success time and counts are stored,
                // so its detail requests add to the update's running time.
                updateFavoriteXtcNewSeason()

                MClog.r("XtcServer", "updateServer server success"
                        + " - successTime:" + successTime
                        + ", applyTime:" + this@XtcServer.serverUpdateEntity.lastApplyTimeMs)
                updateLastSuccessServerInfo(
                        successTime, OttServer.UpdateStatus.SUCCESS.ordinal,
                        response.tvGroup, response.tvChannel, response.radioChannel,
                        response.vodGroup, response.vodContent,
                        response.seriesGroup, response.seriesContent
                    )
                EtcDbMgr.setServerUpdateLastUpdatedInfo(
                        this@XtcServer.serverId, successTime, this@XtcServer.serverUpdateEntity.lastApplyTimeMs, OttServer.UpdateStatus.SUCCESS.ordinal,
                        response.tvGroup, response.tvChannel, response.radioChannel, response.vodGroup,
                        response.vodContent, response.seriesGroup, response.seriesContent
                    )
                listener.onRefreshUpdated(serverId, true)
                MClog.r("XtcServer", "updateServer server success - $serverName")
            }
            MClog.r("XtcServer", "updateServer isSuccess:$isSuccess")
            // The Deferred's value is its job id; the update loop only logs it.
            4097
        }
        sendToScheduleChannel(ReqChannelJob(4097, task))
    }

    fun cancelUpdateServer() {
        // Cancels only the update job taken from the server update queue; the queue loop keeps
        // running for later updates.
        serverUpdateChannelJob?.cancel(CancellationException("User Cancel"))
    }

    /*
     * Portal server whose requests run as lazy jobs that are queued on the
     * schedule channel together with their queue type.
     */
    fun updateEpg(limitTimeMs: Long, listener: UpdateEpgListener): Job {
        // A lazy job with id 4099 is routed to the EPG update loop, which awaits it. Old EPG for
        // this server is first removed through deleteMarkOldEpg with limitTimeMs. The static
        // EpgDao.isDeleting flag is set around the delete. A delete failure is only logged, and
        // the download still runs.
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            val tag = TAG
            val serverId = serverId

            MClog.r(tag, "updateEpg start server:$serverName($serverId), limitTimeMs:$limitTimeMs")
            MClog.r(tag, "updateEpg deleteOldEpg start")
            try {
                EpgDao.isDeleting = true
                MolProvider.epgDb.epgDao.deleteMarkOldEpg(serverId, limitTimeMs)
                EpgDao.isDeleting = false
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(tag, "updateEpg exception - $e")
            }
            MClog.r(tag, "updateEpg deleteOldEpg end")

            // nowMs is taken after the delete, so the request time and success time recorded below
            // both mark the start of the download.
            val nowMs = System.currentTimeMillis()
            delay(10L)
            updateLastRequestEpgInfo(nowMs, OttServer.UpdateStatus.UPDATING)
            MolProvider.epgDb.epgUpdateDao.updateLastRequestTimeMs(serverId, nowMs, OttServer.UpdateStatus.UPDATING.ordinal)

            // updateEpg() downloads the full xmltv feed; only a null error counts as success. Both
            // branches write the status to memory and to the database before telling the listener.
            val result = updateEpg()
            val isSuccess = result.error == null
            if (isSuccess) {
                updateLastSuccessEpgInfo(nowMs, OttServer.UpdateStatus.SUCCESS)
                MolProvider.epgDb.epgUpdateDao.updateLastSuccessTimeMs(serverId, nowMs, OttServer.UpdateStatus.SUCCESS.ordinal)
                delay(10L)
                listener.onUpdated(serverId, true)
                MClog.r(tag, "updateEpg success - $serverName")
            } else {
                updateLastEpgStatus(OttServer.UpdateStatus.FAIL)
                MolProvider.epgDb.epgUpdateDao.updateLastEpgStatus(serverId, OttServer.UpdateStatus.FAIL.ordinal)
                delay(10L)
                listener.onUpdated(serverId, false)
                MClog.e(tag, "updateEpg fail - $serverName")
            }

            MClog.r(tag, "updateEpg end server:$serverName($serverId)")
            4099
        }
        this.sendToScheduleChannel(ReqChannelJob(4099, job))
        // The returned Job can be cancelled by the caller directly; cancelUpdateEpg instead
        // cancels whatever job the EPG loop is awaiting at the time.
        return job
    }

    fun cancelUpdateEpg() {
        // Only the awaited job is cancelled. The EPG loop catches the CancellationException that
        // its await throws and goes on to the next job.
        if (epgChannelJob != null) {
            epgChannelJob?.cancel(CancellationException("User Cancel"))
        }
    }

    fun liveUrl(
        type: Int,
        groupId: Int,
        streamId: Long,
        requestId: Int,
        liveUrlL: LiveUrlListener
    ): Job {
        // Job 16385 goes to the API channel. A channel that is not found (the lookup includes
        // adult channels) fails with ApiErrParam and a null channel. An empty play URL fails with
        // 1003 and a 'serverId_groupId_streamId' key, for example '3_10_555'.
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            val serverId = this@XtcServer.serverId
            val channel = MolProvider.liveDb.channelDao.getChannelWithAdult(serverId, type, groupId, streamId)
            if (channel == null) {
                liveUrlL.onFail(
                    serverId,
                    channel,
                    type,
                    streamId,
                    requestId,
                    ApiErrParam("Empty Channel - streamId:$streamId")
                )
            } else {
                // This calls the suspend override below. It looks the channel up again with
                // getChannel and throws IllegalArgumentException if none matches; nothing in this
                // job catches that exception.
                val result = this@XtcServer.liveUrl(type, groupId, streamId)
                val liveUrl = result.playUrl
                delay(10L)
                if (liveUrl.isNullOrEmpty()) {
                    liveUrlL.onFail(serverId,
                        channel,
                        type,
                        streamId,
                        requestId,
                        ApiErrResMsgErrByServer(1003, "${serverId}_${channel.groupId}_$streamId")
                    )
                } else {
                    liveUrlL.onSuccess(serverId, channel, requestId,  liveUrl)
                }
            }
            16385
        }
        this.sendToScheduleChannel(ReqChannelJob(16385, job))
        return job
    }

    fun epgShort(groupId: Int, streamId: Long, listener: ShortEpgListener): Job {
        MClog.r(TAG, "epgShort streamId:$streamId")
        // Job 8193 runs on the API path. It fetches the short EPG, or builds an ApiErrParam result
        // when no type-0 channel matches, then hands delivery to a second job in the EPG update
        // scope. That second job starts at once and is also queued on the EPG channel, so the EPG
        // loop awaits it in turn alongside full EPG updates.
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            val serverId = this@XtcServer.serverId
            val channel = MolProvider.liveDb.channelDao.getChannel(serverId, 0, groupId, streamId)
            var result: ApiResultShortEpg
            if (channel == null) {
                result = ApiResultShortEpg(
                    ApiErrParam("Empty Channel - streamId:$streamId"), null
                )
            } else {
                MClog.r(TAG, "epgShort channel:${channel.name}($streamId)")
                result = this@XtcServer.epgShort(channel)
            }
            delay(10L)
            val epgJob = this@XtcServer.epgUpdateMgrScope.async {
                EpgShortJobCoroutine(result, listener, this@XtcServer, channel)()
            }
            this@XtcServer.sendToEpgUpdateChannel(
                ReqChannelJob(8193, epgJob)
            )
            8193
        }
        this.sendToScheduleChannel(ReqChannelJob(8193, job))
        return job
    }

    fun epgSimple(
        groupId: Int, streamId: Long, date: String,
        isUpdate: Boolean, isDayLtCur: Boolean, extraOption: Boolean,
        listener: SimpleEpgListener): Job {

        MClog.r(TAG, "epgSimple streamId:$streamId, date:$date, saveDb:$isUpdate")
        // All the work is in EpgSimpleJobCoroutine; id 8194 has no 0x1000 bit, so the schedule
        // loop routes the job to the API channel.
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            EpgSimpleJobCoroutine(
                streamId, date, isUpdate,
                this@XtcServer, groupId, listener,
                isDayLtCur, extraOption)()
        }
        this.sendToScheduleChannel(ReqChannelJob(8194, job))
        return job
    }

    fun cloudTsUrl(
        groupId: Int,
        streamId: Long,
        startDate: String,
        duration: Int,
        listener: CloudTsXtcUrlListener
    ): Job {
        // Job 16386; the lookup uses channel type 0. A request error is passed on as it is. An
        // empty URL fails with 1001 and the channel's 'serverId_groupId_streamId' key; otherwise
        // onSuccess receives the URL.
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            val channel = MolProvider.liveDb.channelDao.getChannel(this@XtcServer.serverId, 0, groupId, streamId)
            if (channel == null) {
                listener.onFail(this@XtcServer, channel, startDate, duration,
                    ApiErrParam("cloudTsUrl Empty Channel - streamId:$streamId")
                )
            } else {
                // Delegates to catchupEpgUrl below, so the URL has the timeshift form.
                val result = this@XtcServer.cloudTsUrl(groupId, streamId, startDate, duration)
                delay(10L)
                if (result.error != null) {
                    listener.onFail(this@XtcServer, channel, startDate, duration, result.error!!)
                } else if (result.url.isNullOrEmpty()) {
                    listener.onFail(
                        this@XtcServer, channel, startDate, duration,
                        ApiErrResMsgErrByServer(1001, "${channel.serverId}_${channel.groupId}_${channel.streamId}")
                    )
                } else {
                    listener.onSuccess(
                        this@XtcServer, channel, startDate, duration, result.url!!)
                }
            }
            16386
        }
        this.sendToScheduleChannel(ReqChannelJob(16386, job))
        return job
    }

    // Starts the scheduled fetches for catch-up EPG URLs, XTC VOD details and VOD play URLs,
    // and hands each job to the schedule channel. Each job's result is its request type.
    fun catchupEpgUrl(groupId: Int, streamId: Long, startDate: String, duration: Int, listener: CatchupEpgUrlListener): Job {
        // Built unstarted; also{} queues the job as id 8195 and returns it to the caller.
        // Outcomes: the request's error, 1002 for an empty URL, or onXtcSuccess with the URL. A
        // missing channel also goes to onXtcFail, with a null channel.
        return scheduleScope.async(start = CoroutineStart.LAZY) {
            val db = MolProvider.liveDb
            val channel = db.channelDao.getChannel(serverId, 0, groupId, streamId)
            if (channel != null) {
                val resultCatchupUrl = catchupEpgUrl(groupId, streamId, startDate, duration)
                delay(10L)
                if (resultCatchupUrl.error == null) {
                    if (resultCatchupUrl.url.isNullOrEmpty()) {
                        val error = ApiErrResMsgErrByServer(1002, "${channel.serverId}_${channel.groupId}_${channel.streamId}")
                        listener.onXtcFail(this@XtcServer, channel, startDate, duration, error)
                    } else {
                        listener.onXtcSuccess(this@XtcServer, channel, startDate, duration, resultCatchupUrl.url!!)
                    }
                } else {
                    listener.onXtcFail(this@XtcServer, channel, startDate, duration, resultCatchupUrl.error!!)
                }
            } else {
                listener.onXtcFail(this@XtcServer, channel, startDate, duration, ApiErrParam("Empty Channel - streamId:$streamId"))
            }

            8195
        }.also {
            sendToScheduleChannel( ReqChannelJob(8195, it))
        }
    }

    fun xtcVodDetail(mediaType: Int, vodId: String?, listener: XtcVodDetailListener): Job? {
        // A null or empty vodId fails at once on the caller's thread and returns null, so nothing
        // is queued.
        if (vodId.isNullOrEmpty()) {
            listener.onFail(this, vodId, ApiErrParam("xtcVodDetail invalid vodId"))
            return null
        }

        // Job 16388. Outcomes: the request's error, ApiErrJsonEmpty when no detail came back, or
        // onSuccess with the detail.
        return scheduleScope.async(start = CoroutineStart.LAZY) {
            val resultDetail = xtcVodDetail(mediaType, vodId)
            delay(10L)
            resultDetail.error?.let { error ->
                listener.onFail(this@XtcServer, vodId, error)
            } ?: run {
                val detail = resultDetail.detail
                if (detail == null) {
                    listener.onFail(this@XtcServer, vodId, ApiErrJsonEmpty("xtcVodDetail empty detail"))
                } else {
                    listener.onSuccess(this@XtcServer, vodId, detail)
                }
            }

            16388
        }.also {
            sendToScheduleChannel( ReqChannelJob(16388, it))
        }
    }

    fun xtcVodPlayUrl(vodId: String?, streamType: String?, extension: String?, listener: VodPlayUrlListener): Job? {
        // All three values must be non-empty. Otherwise onFail is called directly, with false as
        // its second argument, and null is returned. Valid requests queue job 16389, whose work is
        // done by xtcVodPlayUrlJob.
        if (vodId.isNullOrEmpty() || streamType.isNullOrEmpty() || extension.isNullOrEmpty()) {
            listener.onFail(
                serverId,
                false,
                vodId,
                ApiErrParam("xtcVodPlayUrl invalid param - vodId:$vodId, streamType:$streamType, extension:$extension"))
            return null
        }

        return scheduleScope.async(start = CoroutineStart.LAZY) {
            xtcVodPlayUrlJob(listener, vodId, streamType, extension)
        }.also {
            sendToScheduleChannel( ReqChannelJob(16389, it))
        }
    }

    fun xtcVodSeasonPlayUrl(vodId: String?, episodeId: String?, extension: String?, listener: VodEpisodePlayUrlListener): Job? {
        // Same check as xtcVodPlayUrl, but onFail receives true and the episode id. Valid requests
        // queue job 16390, run by xtcVodSeasonPlayUrlJob.
        if (vodId.isNullOrEmpty() || episodeId.isNullOrEmpty() || extension.isNullOrEmpty())  {
            listener.onFail(
                serverId,
                true,
                vodId,
                episodeId,
                ApiErrParam("xtcVodSeasonPlayUrl invalid param - vodId:$vodId, episodeId:$episodeId, extension:$extension"))
            return null
        }

        return scheduleScope.async(start = CoroutineStart.LAZY) {
            xtcVodSeasonPlayUrlJob(listener, vodId, episodeId, extension)
        }.also {
            sendToScheduleChannel(ReqChannelJob(16390, it))
        }
    }

    /**
     * Refreshes all content in a fixed order: live groups, live channels (using those groups), VOD
     * groups, VOD contents, series groups, and series contents only when at least one series group
     * came back. Steps are separated by 1 s pauses. A failed step leaves its counts at 0 without
     * stopping later steps. Example: 12 live groups with every other step failing still returns
     * success with liveGroupCount 12.
     */
    override suspend fun updateServer(): ApiResultUpdateServer {
        try {
            // measure server update api time
            val updateServerStartTime = System.currentTimeMillis()
            MClog.r("XtcServer", "updateServer serverId:$serverId, name:$serverName")

            // This is the connected client once connect has run, otherwise the client built in
            // init.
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

            delay(1000L)

            // get live channel
            val liveChannelResult =
                requestLiveChannels(serverEntity, userId, password, liveGroupUpdateMap)
            var adultTvCount = 0
            var tvCount = 0
            var radioCount = 0
            if (liveChannelResult.error != null) {
                // fail - liveChannelApi
                MClog.r("XtcServer", "updateServer fail - liveChannelApi error:${liveChannelResult.error}")
            } else {
                // The channel result carries adult, TV and radio counts separately; a null counts
                // object leaves all three at 0.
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

            // Series support is judged only by the series group count, so a failed series group
            // request also skips series contents.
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

            // After a 10 ms pause the counts are checked. All eight at zero gives ApiErrJsonEmpty
            // with zero counts. Anything else is a success carrying the eight counts in this
            // order: live groups, adult TV, TV, radio, VOD groups, VOD contents, series groups,
            // series contents.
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
            // An exception from any step ends the whole update with ApiErrException and all counts
            // 0; counts already gathered are dropped.
            e.printStackTrace()
            return ApiResultUpdateServer(ApiErrException(e, ""), 0, 0, 0, 0, 0, 0, 0, 0)
        }
    }

    // This part of the XtcServer class holds its EPG download, live and catch-up
    // stream URL builders, enable/disable/remove handling, and EPG and VOD lookups.
    // Members from the rest of the class that this part uses:
    //   val domain: String
    //   private fun stopScheduleScope(reason: String)
    //   private fun stopApiMgrScope(reason: String)
    //   private fun stopEpgMgrScope(reason: String)
    //   private fun stopServerUpdateMgrScope(reason: String)
    /**
     * Downloads the full EPG from the server's xmltv.php.
     */
    override suspend fun updateEpg(): ApiResultUpdateEpg {
        // The user id and password are URL-encoded as UTF-8, so a space becomes '+' and '&'
        // becomes '%26', which lets them sit safely in the query string. The URL starts from the
        // configured server URL, not getDomain.
        val eUserId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }

        val ePassword = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
        }

        val url = "${serverEntity.url}/xmltv.php?username=$eUserId&password=$ePassword"
        return EpgUtils.allEpg4Xml(serverId, ServerType.XTC, url)
    }

    /**
     * Builds the full live stream URL for the given channel coordinates.
     */
    override suspend fun liveUrl(
        channelType: Int,
        channelNum: Int,
        streamId: Long,
    ): ApiResultLiveUrl {
        // Throws IllegalArgumentException when no channel matches, before any URL is built; the
        // channel is not used otherwise.
        requireNotNull(MolProvider.liveDb.channelDao.getChannel(serverId, channelType, channelNum, streamId))

        val eUserId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }

        val ePassword = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
        }

        val url = "${getDomain()}/live/$eUserId/$ePassword/$streamId.ts"
        return ApiResultLiveUrl(null, "0", url)
    }

    override suspend fun enable() {
        MClog.r("XtcServer", "enable")
        // Only resets the connection state. The scopes and loops are left as they are; when
        // isConnected is false, the schedule loop reconnects before the next queued request.
        connectState = ConnectState.DISCONNECT
    }

    override suspend fun disable() {
        MClog.r("XtcServer", "disable")
        // Each stop sets its cancel flag before cancelling its scope, so the loops end without
        // relaunching. Queued and running request jobs are cancelled with their scopes, and the
        // base scope is cancelled last.
        stopScheduleScope("disable server")
        stopApiMgrScope("disable server")
        stopEpgMgrScope("disable server")
        stopServerUpdateMgrScope("disable server")
        connectState = ConnectState.DISCONNECT
        scope.cancel()
    }

    override fun remove() {
        MClog.r("XtcServer", "remove")
        // Same four stops as disable, then the base removal. This path neither changes
        // connectState nor cancels the base scope itself.
        stopScheduleScope("remove server")
        stopApiMgrScope("remove server")
        stopEpgMgrScope("remove server")
        stopServerUpdateMgrScope("remove server")
        super.remove()
    }

    /**
     * Returns a short EPG for the given channel entity.
     */
    override suspend fun epgShort(liveChannelEntity: LiveChannelEntity): ApiResultShortEpg {
        // Passes the stored account's user id and password, serverEntity.id and the channel entity
        // to XtcApi.epgShort, using the current client.
        return XtcApi.epgShort(
            xtcRetrofit!!,
            accountEntity.userId,
            accountEntity.password,
            serverEntity.id,
            liveChannelEntity,
        )
    }

    /**
     * Returns a simple EPG for the given channel entity and date.
     */
    override suspend fun epgSimple(
        liveChannelEntity: LiveChannelEntity,
        date: String,
        isVerifyData: Boolean
    ): ApiResultSimpleEpg {
        // date is only logged; XtcApi.epgSimple receives the entity and isVerifyData, but not the
        // date.
        MClog.r("XtcServer", "epgSimple date:$date")
        return XtcApi.epgSimple(
            xtcRetrofit!!,
            accountEntity.userId,
            accountEntity.password,
            serverEntity.id,
            liveChannelEntity,
            isVerifyData,
        )
    }

    /**
     * Builds a catch-up URL for the given channel, start date and duration.
     */
    suspend fun catchupEpgUrl(
        sourceId: Int,
        channelId: Long,
        date: String,
        duration: Int
    ): ApiResultCatchupUrl {
        val eUserId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }

        val ePassword = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
        }

        val url = "${getDomain()}/timeshift/$eUserId/$ePassword/${duration}/$date/$channelId.ts"
        return ApiResultCatchupUrl(null, url)
    }

    /**
     * Builds a cloud TS URL by delegating to catchupEpgUrl.
     */
    suspend fun cloudTsUrl(
        sourceId: Int,
        channelId: Long,
        date: String,
        duration: Int
    ): ApiResultCatchupUrl {
        return catchupEpgUrl(sourceId, channelId, date, duration)
    }

    /**
     * Returns detailed VOD information for the given VOD id and extension.
     */
    suspend fun xtcVodDetail(
        vodId: Int,
        extension: String,
    ): ApiResultXtcVodDetail {
        // Goes to the network through the current client and passes the whole account entity; the
        // extension is forwarded as given.
        return XtcApi.vodDetail(
            xtcRetrofit!!,
            vodId,
            accountEntity,
            extension,
        )
    }

    // Builds Xtc VOD play URLs and refreshes the favorite seasons of Xtc series entries.
    suspend fun xtcVodPlayUrl(streamId: String, type: String, containerExtension: String): String {
        val userId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }
        val password = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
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

    /**
     * streamId does not appear in the URL: only the episode id names the file, under the fixed
     * 'series' path.
     */
    suspend fun xtcVodSeasonPlayUrl(streamId: String, episodeId: String, containerExtension: String): String {
        val userId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }
        val password = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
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

    /**
     * Runs after a successful server update. For each favorite of this server with streamType 1,
     * it fetches the detail and rewrites the stored seasons with fresh episode counts and a flag
     * for new content. Favorites of other stream types are skipped and do not count toward the
     * pause.
     */
    private suspend fun updateFavoriteXtcNewSeason() {
        val serverId = serverId
        var reqcnt = 0
        val startTime = System.currentTimeMillis()
        MClog.r(TAG, "updateFavoriteXtcNewSeason start server:" + serverName + "(" + serverId + ")")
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
            if (streamType == 1) {
                reqcnt++
                var oldCnt = 0
                var newCnt = 0
                val result = xtcVodDetail(1, streamId)
                // A failed or empty detail leaves that favorite's stored seasons untouched; only
                // the log line below runs.
                if (result.error == null && result.detail != null) {
                    val oldSeasonList = MolProvider.vodDb.favoriteSeasonDao
                        .getSeasons(serverId, streamType, streamId, "xtream")
                    oldCnt = oldSeasonList.size
                    val newSeasonList = ArrayList<VodFavoriteSeasonEntity>()
                    // The cast expects a series detail. Any other subtype throws
                    // ClassCastException, which ends the whole refresh and reaches the server
                    // update job.
                    val data = result.detail as XtcDetail.XtcTvDetail
                    data.payload?.let {
                        for (season in it) {
                            newCnt++

                            var episode = 0
                            // A season with a null episode list counts as 0 episodes.
                            season.episodeList?.let { list ->
                                episode = list.size
                            }
                            MClog.d(TAG, "updateFavoriteXtcNewSeason tvseries season result:" +
                                "${season.name} / ${season.seasonNumber} / ${season.id} / episodeCount:$episode")

                            // Searching for season number
                            var oldEntity: VodFavoriteSeasonEntity? = null
                            // Seasons are matched by season number; if several stored rows share a
                            // number, the last one wins.
                            for (oldSeason in oldSeasonList) {
                                if (oldSeason.seasonNumber == season.seasonNumber) {
                                    oldEntity = oldSeason
                                }
                            }

                            val newEntity: VodFavoriteSeasonEntity
                            // Flag rules: an existing season gets 1 only when its episode count
                            // grew, for example 8 stored and 10 now. A season not stored before
                            // gets 1, unless nothing was stored for this favorite at all. In that
                            // first snapshot every season gets 0.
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
                    // The delete and the insert run in one database transaction, so they are
                    // committed together.
                    MolProvider.vodDb.runInTransaction {
                        updateFavoriteXtcNewSeason(serverId, streamType, categoryId, streamId, newSeasonList)
                    }
                }

                MClog.r(TAG, "updateFavoriteXtcNewSeason old:$oldCnt, new:$newCnt")
            }
        }

        MClog.r(TAG, "updateFavoriteXtcNewSeason run time:${System.currentTimeMillis()-startTime}")
    }

    private fun updateFavoriteXtcNewSeason(
        categoryType: Int,
        seriesId: Int,
        categoryId: String,
        streamId: String,
        newSeasonList: List<VodFavoriteSeasonEntity>,
    ) {
        // Removes the favorite's stored rows before inserting; an empty list leaves none. The
        // caller passes serverId, streamType, categoryId, streamId in that order, and categoryId
        // takes no part in the delete.
        MolProvider.vodDb.favoriteSeasonDao.delete(categoryType, seriesId, streamId, "xtream")
        if (newSeasonList.isNotEmpty()) {
            MolProvider.vodDb.favoriteSeasonDao.insert(newSeasonList)
        }
    }

    /**
     * Consumer loop for the schedule channel. It handles one job at a time, first making sure
     * there is a connection and then routing the job. Id 4097 always forces a disconnect and
     * reconnect after 1 s; any other id reconnects only when isConnected is false. Jobs are
     * forwarded here, not started.
     */
    internal fun restartScheduleChannel() {
        scheduleScope.launch {
            try {
                while (!scheduleScopeCancel) {
                    val job = scheduleChannel.receive()
                    MClog.r("XtcServer", "scheduleChannel start jobId: ${job.jobId}")
                    when (job.jobId) {
                        4097 -> {
                            MClog.r(
                                "XtcServer",
                                "connectInternal start by update server - jobId:${job.jobId}",
                            )
                            delay(1000)
                            // The connect result is only logged, and the job is forwarded even
                            // when the reconnect failed.
                            disconnect()
                            val error =
                                connectInternal()
                            MClog.r(
                                "XtcServer",
                                "scheduleChannel $serverName connectInternal end error:$error",
                            )
                        }

                        else -> {
                            if (!isConnected) {
                                MClog.r("XtcServer", "scheduleChannel connectInternal start")
                                delay(1000)
                                val error =
                                    connectInternal()
                                MClog.r(
                                    "XtcServer",
                                    "scheduleChannel $serverName connectInternal end error:$error",
                                )
                            }
                        }
                    }
                    MClog.r("XtcServer", "scheduleChannel processing start")
                    // Jobs flagged with 0x1000 are update jobs; everything else goes to the api channel
                    when (job.jobId and 0x1000) {
                        // Example: 4097 (0x1001) and 0x1000 gives 0x1000, so it goes to an update
                        // channel. 8193 (0x2001) and 16385 (0x4001) give 0 and go to the API
                        // channel.
                        0x1000 ->
                            when (job.jobId) {
                                4097 -> sendToServerUpdateChannel(job)
                                4099 -> sendToEpgUpdateChannel(job)
                                else -> MClog.e(
                                    "XtcServer",
                                    "update job fault - jobId:${job.jobId}",
                                )
                            }

                        else -> sendToApiChannel(job)
                    }
                    MClog.r("XtcServer", "scheduleChannel end jobId: ${job.jobId}")
                }
            } catch (ex: CancellationException) {
                ex.printStackTrace()
                MClog.e(
                    "XtcServer",
                    "scheduleChannel scheduleScope CancellationException",
                )
                scheduleScopeCancel = true
            }
            MClog.e(
                "XtcServer",
                "scheduleChannel finish scheduleScopeCancel:$scheduleScopeCancel",
            )
            // The relaunch uses GlobalScope only as a starting point; restartScheduleChannel
            // launches the new loop in scheduleScope again.
            if (!scheduleScopeCancel) {
                GlobalScope.launch {
                    restartScheduleChannel()
                }
            }
        }
    }

    private fun stopScheduleScope(msg: String) {
        // The flag is set before the cancel, so whichever way the loop ends, it sees the flag and
        // does not relaunch.
        scheduleScopeCancel = true
        scheduleScope.cancel(CancellationException(msg))
    }

    internal fun restartApiMgrChannel() {
        // start() returns at once, so API jobs run side by side on the IO dispatcher and the loop
        // only waits 10 ms between starts. start() on a job that was already started or cancelled
        // does nothing.
        apiMgrScope.launch {
            try {
                while (!apiScopeCancel) {
                    val job = apiMgrChannel.receive()
                    MClog.r("XtcServer", "apiMgrChannel receive start")
                    MClog.r(
                        "XtcServer",
                        "apiMgrChannel receive job isActive:${job.job.isActive}, isCancel:${job.job.isCancelled}, isCompleted:${job.job.isCompleted}",
                    )
                    MClog.r("XtcServer", "apiMgrChannel receive job:${job.job}")
                    try {
                        job.job.start()
                    } catch (ex: CancellationException) {
                        MClog.e(
                            "XtcServer",
                            "apiMgrChannel CancellationException - msg:${ex.message}",
                        )
                    }
                    delay(10L)
                }
            } catch (ex: CancellationException) {
                ex.printStackTrace()
                MClog.e(
                    "XtcServer",
                    "apiMgrChannel apiMgrScope CancellationException",
                )
                apiScopeCancel = true
            }
            MClog.e(
                "XtcServer",
                "apiMgrChannel finish apiScopeCancel:$apiScopeCancel",
            )
            if (!apiScopeCancel) {
                GlobalScope.launch {
                    restartApiMgrChannel()
                }
            }
        }
    }

    private fun stopApiMgrScope(msg: String) {
        apiScopeCancel = true
        apiMgrScope.cancel(CancellationException(msg))
    }

    internal fun restartEpgUpdateMgrChannel() {
        // Unlike the API loop, each job is awaited, so full EPG updates and short-EPG deliveries
        // run one after another. await also starts lazy jobs such as 4099.
        epgUpdateMgrScope.launch {
            try {
                while (!epgUpdateScopeCancel) {
                    val reqJob = epgUpdateMgrChannel.receive()
                    epgChannelJob = reqJob.job
                    MClog.r("XtcServer", "epgMgrChannel receive start")
                    MClog.r(
                        "XtcServer",
                        "epgMgrChannel receive job server:$serverName($serverId), " +
                                "isActive:${job.isActive}, " +
                                "isCancel:${job.isCancelled}, " +
                                "isCompleted:${job.isCompleted}"
                    )
                    MClog.r("XtcServer", "epgMgrChannel receive job:${job}")
                    try {
                        // A job cancelled through cancelUpdateEpg makes await throw
                        // CancellationException, which is caught so the loop moves on. A cancel of
                        // the scope itself then ends the loop at the next delay, through the outer
                        // catch.
                        val result = epgChannelJob?.await()
                        MClog.r("XtcServer", "epgMgrChannel receive end result:$result")
                    } catch (ce: CancellationException) {
                        MClog.e(
                            "XtcServer",
                            "epgMgrChannel CancellationException - msg:${ce.message}"
                        )
                    }
                    delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e(
                    "XtcServer",
                    "epgMgrChannel epgUpdateMgrScope CancellationException"
                )
                epgUpdateScopeCancel = true
            }
            MClog.e("XtcServer", "epgMgrChannel finish epgUpdateScopeCancel:$epgUpdateScopeCancel")
            // The loop ended without a cancel: start it again from a new coroutine
            if (!epgUpdateScopeCancel) {
                GlobalScope.launch { RestartEpgUpdateMgrChannelCoroutine(this@XtcServer)() }
            }
        }
    }

    private fun stopEpgMgrScope(cause: String) {
        epgUpdateScopeCancel = true
        epgUpdateMgrScope.cancel(CancellationException(cause))
    }

    internal fun restartServerUpdateMgrChannel() {
        // Awaits one server update at a time, recording it in serverUpdateChannelJob so that
        // cancelUpdateServer can cancel it; await also starts the lazy 4097 job.
        serverUpdateMgrScope.launch {
            try {
                while (!serverUpdateScopeCancel) {
                    val reqJob = serverUpdateMgrChannel.receive()
                    serverUpdateChannelJob = reqJob.job
                    MClog.r("XtcServer", "serverUpdateMgrChannel receive start")
                    MClog.r(
                        "XtcServer",
                        "serverUpdateMgrChannel receive job " +
                                "isActive:${reqJob.job.isActive}, " +
                                "isCancel:${reqJob.job.isCancelled}, " +
                                "isCompleted:${reqJob.job.isCompleted}"
                    )
                    MClog.r("XtcServer", "epgMgrChannel receive job:${reqJob.job}")
                    try {
                        // As in the EPG loop, a cancelled job is caught here, while a cancelled
                        // scope ends the loop at the following delay.
                        val result = reqJob.job.await()
                        MClog.r("XtcServer", "serverUpdateMgrChannel receive end result:$result")
                    } catch (ce: CancellationException) {
                        MClog.e(
                            "XtcServer",
                            "serverUpdateMgrChannel CancellationException - msg:${ce.message}"
                        )
                    }
                    delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e(
                    "XtcServer",
                    "serverUpdateMgrChannel serverUpdateMgrScope CancellationException"
                )
                serverUpdateScopeCancel = true
            }
            MClog.e("XtcServer",
                "serverUpdateMgrChannel finish serverUpdateScopeCancel:$serverUpdateScopeCancel"
            )
            // The loop ended without a cancel: start it again from a new coroutine
            if (!serverUpdateScopeCancel) {
                GlobalScope.launch { reinitServerUpdateMgrChannel() }
            }
        }
    }

    private fun stopServerUpdateMgrScope(cause: String) {
        serverUpdateScopeCancel = true
        serverUpdateMgrScope.cancel(CancellationException(cause))
    }

    private fun sendToScheduleChannel(job: ReqChannelJob) {
        // Sending from a launched coroutine keeps the caller from suspending on the rendezvous
        // channel. Each send runs in its own coroutine on the IO pool, so the order in which jobs
        // reach the loop is not fixed by the order of calls.
        scheduleScope.launch { scheduleChannel.send(job) }
    }

    private fun sendToApiChannel(job: ReqChannelJob) {
        // A send still waiting in the API scope is cancelled with that scope, and its job is then
        // never delivered.
        apiMgrScope.launch { apiMgrChannel.send(job) }
    }

    private fun sendToEpgUpdateChannel(job: ReqChannelJob) {
        epgUpdateMgrScope.launch { epgUpdateMgrChannel.send(job) }
    }

    private fun sendToServerUpdateChannel(job: ReqChannelJob) {
        serverUpdateMgrScope.launch { serverUpdateMgrChannel.send(job) }
    }

}
