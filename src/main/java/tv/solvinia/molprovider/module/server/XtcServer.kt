package tv.solvinia.molprovider.module.server

import android.text.TextUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.channels.Channel
import tv.solvinia.molprovider.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiResultXtcConnect
import tv.solvinia.molprovider.module.server.api.XtcApi
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.ServerProvider
import tv.solvinia.molprovider.util.DatePattern
import tv.solvinia.molprovider.util.MClog

class XtcServer: PortalServer() {
    class XtcConnectedInfo(
        profile: PortalServer.Profile,
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        serverType: ServerType
    ) {
        private val profile = profile
        val options = PortalServer.Option(accountEntity.serverAddr, serverEntity.url)
        private val serverName = serverEntity.name
    }

    private var apiScopeCancel = false
    private var connectedInfo: XtcConnectedInfo? = null
    private var epgChannelJob: Deferred<Int>? = null
    private var epgUpdateScopeCancel = false
    private var scheduleScopeCancel = false
    private var serverUpdateScopeCancel = false
    private var xtcRetrofit: XtcRetrofit? = null

    private var apiMgrJob: Job? = null
    private var apiMgrScope: CoroutineScope? = null
    private var apiMgrChannel: Channel<ReqChannelJob>? = null

    private var epgUpdateMgrJob: Job? = null
    private var epgUpdateMgrScope: CoroutineScope? = null
    private var epgUpdateMgrChannel: Channel<ReqChannelJob>? = null

    private var serverUpdateMgrJob: Job? = null
    private var serverUpdateMgrScope: CoroutineScope? = null
    private var serverUpdateMgrChannel: Channel<ReqChannelJob>? = null

    private var scheduleJob: Job? = null
    private var scheduleScope: CoroutineScope? = null
    private var scheduleChannel: Channel<ReqChannelJob>? = null

    override suspend fun connectInternal(isUrlOnlyMode: Boolean): ApiErr? {

        val eventReceiver = InternalConnectL()
        var connectStep: ConnectStep = ConnectStep.NONE

        val startTime = System.currentTimeMillis()
        MClog.r("XtcServer", "connectInternalToXtc start time:$startTime")
        val serverId = serverId

        var userName = this.userId
        val password = this.password
        var loginUseUrl = serverUrl

        // Normalised once and reused for the connect call, the Retrofit instance and the fallback
        // play URL, so all three share the same trailing slash.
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
            // On a request-level failure the server is marked "failed" and the error is returned
            // before onStart, so no progress or onFail event is sent for this case.
            if (reqConnectErr != null) {
                MClog.r("XtcServer", "connectInternalToXtc login fail")

                serverEntity.expireStatus = "failed"
                MolProvider.etcDb.getServerDao().update(serverEntity)

                return reqConnectErr
            }

            var accountEntity: AccountEntity? = null
            var xtcRetrofit: XtcRetrofit? = null
            var expireStatus = ""

            eventReceiver.onStart(serverId)

            connectStep = ConnectStep.GET_PROFILE
            eventReceiver.onProgress(serverId, connectStep, 20)

            // Assumes loginInfo is present whenever error is null; otherwise the
            // NullPointerException is caught below and reported as ApiErrException.
            val loginInfo = connectRes.loginInfo!!
            MClog.d("XtcServer", "connectInternalToXtc login info:$loginInfo")

            // 0 : Id and/or password incorrect
            // 1 : Success
            val auth = loginInfo.user_info.auth
            val status = loginInfo.user_info.status
            val message = loginInfo.user_info.message
            var expire = loginInfo.user_info.exp_date
            if(expire == null) expire = ""

            var portToPlay: String? = ""
            val loginUserName = loginInfo.user_info.username
            // A missing max_connections or active_cons is counted as 1.
            val maxConnection = loginInfo.user_info.max_connections?.toInt()?: 1
            val activeCount = loginInfo.user_info.active_cons?.toInt()?: 1
            val streamUrl = loginInfo.server_info.url
            val streamUrlProtocol = loginInfo.server_info.server_protocol
            var streamUrlWithPort = ""
            val streamUrlTimeZone= loginInfo.server_info.timezone
            MClog.r("XtcServer", "connectInternalToXtc auth:$auth")
            // This branch and the "expired" branch return null even though the login failed; the
            // failure reaches listeners only through onFail.
            if (auth == 0) {
                // NG
                serverEntity.expireStatus = "blocked"
                serverEntity.expireTime = message ?: ""
                MolProvider.etcDb.getServerDao().update(serverEntity)

                // connect err msg //
                val msgForConnect = ServerProvider.providerContext.getString(
                    R.string.connect_err_portal_connect_xtc_mismatch,
                    "7-X1"
                )
                eventReceiver.onFail(
                    serverId,
                    ApiErrResMsgErrByServer(1014, ""),
                    msgForConnect)

                return null
            } else {
                // Any auth value other than 0 or 1 skips the status checks and goes on to connect.
                if (auth == 1) {
                    // 로그인 성공.
                    MClog.r("XtcServer", "connectInternalToXtc status:$status")

                    // Checked in order expired, banned, disabled; a status containing more than
                    // one of these words matches the first.
                    if(status.contains("expired")) {
                        var tempExpiryDate = ""
                        // The literal text "null" is treated the same as a missing expiry.
                        if(expire.isNullOrEmpty() or expire.equals("null")) {
                            expire = "expired"
                        } else {
                            // timestamp 형태로 값 출력 //
                            tempExpiryDate =
                                if (TextUtils.isDigitsOnly(expire)) {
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
                        MolProvider.etcDb.getServerDao().update(serverEntity)

                        // expired? 판단 err 처리 //
                        val msgForConnect = "$status: $tempExpiryDate".trim()

                        val err = ApiErrResMsgErrByServer(1015,"")
                        eventReceiver.onFail(serverId, err, msgForConnect)

                        return null
                    } else if(status.contains("banned")) { // auth = 1, status = Banned
                        expireStatus = "banned"
                        expire = "banned"

                        serverEntity.expireStatus = expireStatus
                        serverEntity.expireTime = expire
                        MolProvider.etcDb.getServerDao().update(serverEntity)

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
                        MolProvider.etcDb.getServerDao().update(serverEntity)

                        val msgForConnect = ServerProvider.providerContext.getString(
                            R.string.connect_err_portal_connect_xtc_disabled,
                            "7-X3")
                        val err = ApiErrResMsgErrByServer(1018, "")
                        eventReceiver.onFail(serverId, err, msgForConnect)

                        return err
                    }
                }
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
                        protocolIndex = 0
                    }

                    // the port is appended only when the part after the scheme prefix contains ':'
                    val urlMedia = streamUrlWithPort.substring(protocolIndex)
                    if(urlMedia.contains(":")) {
                        streamUrlWithPort = "$streamUrlWithPort:$portToPlay"
                    }
                } else {
                   // With no stream url or no port, playback falls back to the login URL.
                   streamUrlWithPort = loginUseUrl
                }
                MClog.d("XtcServer", "connectInternalToXtc playUrl:$streamUrlWithPort, 1 userId:$userName")

                // A username reported by the server replaces the one entered, and that is what
                // gets stored on the account.
                if (!loginUserName.isNullOrEmpty()) {
                    userName = loginUserName
                }
                MClog.d("XtcServer", "connectInternalToXtc 2 userId:$userName")
            }

            val current = System.currentTimeMillis()
            accountEntity = EtcDbMgr.getAccount(serverId)
            if(accountEntity != null) {
                accountEntity.accountType = ServerType.XTC.ordinal
                accountEntity.serverAddr = streamUrlWithPort
                accountEntity.userId = userName
                accountEntity.password = password
            }

            // Throws when no account row exists for serverId; the catch below turns it into
            // ApiErrException.
            accountEntity!!
            xtcRetrofit = XtcRetrofit.create(loginUseUrl, reqUa)
            delay(10)

            serverEntity.expireStatus = "active"
            // `or` evaluates both sides; expire is never null here. Unlike the expired branch,
            // "null" anywhere in the text counts, and the stored value becomes "Unlimited".
            if(expire.isNullOrEmpty() or expire.contains("null")) {
                // No expiry 가 아니고 "Unlimited"임...
                serverEntity.expireTime = "Unlimited"
            } else {
                // A digits-only expiry is taken as seconds and stored in milliseconds by appending
                // "000", e.g. "1700000000" becomes "1700000000000". Other text is stored as it is.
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

            // Only the server timezone and maxConnection come from the login response.
            val profile = PortalServer.Profile(
                0L,
                0,
                streamUrlTimeZone,
                0,
                maxConnection
            )
            MClog.d("XtcServer", "connectInternalToXtc profile:$profile")

            // The session is set up before onEnd fires, and the account row is saved only after
            // onEnd.
            connected(accountEntity, profile, xtcRetrofit)

            eventReceiver.onEnd(serverId)

            EtcDbMgr.updateAccount(accountEntity)

            val endTime = System.currentTimeMillis()
            MClog.r("XtcServer", "connectInternalToXtc end time:$endTime")
            MClog.r("XtcServer", "connectInternalToXtc total time:${(endTime - startTime)}")

        } catch (e: Exception) {
            e.printStackTrace()

            // connectStep is NONE or GET_PROFILE here, since no other step is set in this method.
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
}
