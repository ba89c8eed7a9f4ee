package tv.solvinia.molprovider.module.server

import com.google.gson.JsonParser
import com.ixnolix.jni.IxnolixJni
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.model.StkWatchdogData
import tv.solvinia.molprovider.module.server.api.StkApi
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.util.MClog

class StkServer(
    serverEntity: ServerEntity,
    accountEntity: AccountEntity,
    serverUpdateEntity: ServerUpdateEntity,
    epgUpdateEntity: EpgUpdateEntity,
) : PortalServer(serverEntity, accountEntity, serverUpdateEntity, epgUpdateEntity) {

    companion object {
        private const val TAG = "StkServer"
    }

    private var apiScopeCancel = false
    private var epgUpdateScopeCancel = false
    private var serverUpdateScopeCancel = false
    private var scheduleScopeCancel = false

    var watchdogType = 0
        private set

    val stkApi = StkApi(IxnolixJni(), serverEntity.apiUserAgent)
    private var connectedInfo: StkConnectedInfo? = null

    //schedule
    var scheduleJob: Job
    var scheduleScope: CoroutineScope
    var scheduleChannel: Channel<ReqChannelJob>

    //apiReq
    var apiMgrJob: Job
    var apiMgrScope: CoroutineScope
    var apiMgrChannel: Channel<ReqChannelJob>

    //epg update
    var epgUpdateMgrJob: Job
    var epgUpdateMgrScope: CoroutineScope
    var epgUpdateMgrChannel: Channel<ReqChannelJob>

    //server update
    var serverUpdateMgrJob: Job
    var serverUpdateMgrScope: CoroutineScope
    var serverUpdateMgrChannel: Channel<ReqChannelJob>

    /**
     * LinkedHashMap keeps requests in insertion order.
     */
    var apiMgrMap: LinkedHashMap<Int, ReqChannelJob>

    private var epgChannelJob: Deferred<Int>? = null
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

    init {
        MClog.d(
            TAG,
            "init server " + serverEntity.name + "(" + serverEntity.id + ") - " + serverEntity.url + " / " + serverEntity.userMac + " / " + serverEntity.userSn
        )
        this.serverType = ServerType.STK

        // Each pipeline gets its own Job, so cancelling one scope leaves the others running. A
        // rendezvous channel has no buffer: a send suspends until a receiver takes it.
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

        // These run only after every scope and channel above has been assigned.
        restartScheduleChannel()
        restartApiMgrChannel()
        restartEpgUpdateMgrChannel()
        restartServerUpdateMgrChannel()
    }

    /**
     * Prefers the portal-supplied server domain while connected, and falls back to the configured
     * URL otherwise.
     */
    fun getDomain(): String {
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

    fun getVodPath(): String = accountEntity.vodPath

    fun isFileVod(): Boolean = accountEntity.isFileVod

    /**
     * The base connection is recorded first. Any previous watchdog is stopped before connectedInfo
     * is replaced, so an old one is not left running without a reference.
     */
    suspend fun connected(accountEntity: AccountEntity, profile: Profile) {
        connected(accountEntity)
        connectedInfo?.stopWatchdog()
        connectedInfo = StkConnectedInfo(
            profile,
            scope.launch {
            },
            serverEntity,
            accountEntity,
            serverType
        )
    }

    /**
     * The watchdog must be stopped before the reference is cleared, because afterwards nothing can
     * reach it.
     */
    override fun disconnect() {
        MClog.r(TAG, "$serverName disconnect")
        connectedInfo?.stopWatchdog()
        connectedInfo = null
        super.disconnect()
    }

    /**
     * All four pipelines and any refresh scope are cancelled before the base removal.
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

    suspend fun watchdog(
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        body: String
    ): StkWatchdogData? {
        try {
            val uid = serverEntity.id
            var event = ""
            var msg = ""
            // The body must hold a top-level "js" object. Malformed JSON, a missing "js" key or a
            // non-string "msg" throws, lands in the catch below and yields null.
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
                // A non-string "event" becomes empty here rather than failing the whole parse.
                event = if (js.has("event")) {
                    try {
                        js["event"].asString
                    } catch (e: Exception) {
                        ""
                    }
                } else ""
                msg = if (js.has("msg")) js["msg"].asString else ""
                // The confirmation is sent only when both "id" and "need_confirm" are present; the
                // value of "need_confirm" is never checked.
                if (id != null && nc != null) {
                    MClog.r(TAG, "watchdog confirm id:" + id + ", nc:" + nc)
                    stkApi.confirmWatchdog(id.asString, accountEntity)
                }
            }
            MClog.r(TAG, "watchdog msg:$msg, event:$event")
            // A result is returned only for a non-empty message. The event is only logged and
            // never returned.
            if (msg.isNotEmpty()) {
                return StkWatchdogData(uid, msg, "")
            }
        } catch (e: Exception) {
            MClog.e("PortalServer", "watchdog parsing exception:$e")
        }
        return null
    }

    /**
     * Appends "&name=value" pairs, using xpcMac as the name and mac as the value. With api
     * "a?x=1", xpcMac "k" and mac "m", one pair gives "a?x=1&k=m". Each check below can append its
     * own pair.
     */
    private fun modifyApi(accountEntity: AccountEntity, api: String): String {
        var result = api
        if (!accountEntity.xpcSn.isNullOrEmpty()) {
            result = String.format(
                Locale.US,
                "%s&%s=%s",
                result,
                accountEntity.xpcMac,
                accountEntity.mac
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

}
