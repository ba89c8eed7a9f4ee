package tv.solvinia.molprovider.module.server

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.util.MClog

class XtcServer(
    serverEntity: ServerEntity,
    account: AccountEntity,
    serverUpdateEntity: ServerUpdateEntity,
    epgUpdateEntity: EpgUpdateEntity
) : PortalServer(serverEntity, account, serverUpdateEntity, epgUpdateEntity) {
    /**
     * Holds the options taken from the account's server address and the entity url.
     */
    class XtcConnectedInfo(
        private val profile: Profile,
        serverEntity: ServerEntity,
        accountEntity: AccountEntity,
        serverType: ServerType
    ) {
        val options: PortalServer.Option = PortalServer.Option(accountEntity.serverAddr, serverEntity.url)
        private val serverName: String = serverEntity.name
    }

    private var connectedInfo: XtcConnectedInfo? = null
    private var xtcRetrofit: XtcRetrofit

    var scheduleJob : Job
    var scheduleScope : CoroutineScope
    var scheduleChannel : Channel<ReqChannelJob>
    var apiMgrJob : Job
    var apiMgrScope : CoroutineScope
    var apiMgrChannel : Channel<ReqChannelJob>
    var epgUpdateMgrJob : Job
    var epgUpdateMgrScope : CoroutineScope
    var epgUpdateMgrChannel : Channel<ReqChannelJob>
    var epgChannelJob: Deferred<Int>? = null
    var serverUpdateMgrJob : Job
    var serverUpdateMgrScope : CoroutineScope
    var serverUpdateMgrChannel : Channel<ReqChannelJob>

    init {
        serverType = ServerType.XTC
        var url: String = serverEntity.url
        // A url without a final slash gets one before the client is built; serverEntity.url itself
        // is left unchanged.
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
        // A rendezvous channel has no buffer, so each send suspends until a receiver takes the
        // job.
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

        // These run only after every job, scope and channel above has been assigned, since they
        // work on those fields.
        restartScheduleChannel()
        restartApiMgrChannel()
        restartEpgUpdateMgrChannel()
        restartServerUpdateMgrChannel()
    }

    override fun getDomain(): String {
        val options = connectedInfo?.options
        // Until connected() has run, this falls back to the entity url.
        return options?.serverDomain ?: serverEntity.url
    }

    fun connected(
        accountEntity: AccountEntity,
        profile: Profile,
        r: XtcRetrofit
    ) {
        connected(accountEntity)
        connectedInfo = XtcConnectedInfo(
            profile,
            serverEntity, accountEntity, serverType
        )
        // From now on, calls use the client passed in at connect time.
        xtcRetrofit = r
    }


    fun updateServer(listener: UpdateServerDataListener) {
        // Started lazily, so the block does nothing until whoever takes the job from the schedule
        // channel starts or awaits it.
        val task = scheduleScope.async(start = CoroutineStart.LAZY) {
            MClog.r("XtcServer", "updateServer coroutine")
            // The live and VOD update rows for this server are cleared before the request,
            // whatever its outcome.
            MolProvider.liveDb.groupUpdateDao.delete(serverId)
            MolProvider.liveDb.channelUpdateDao.delete(serverId)
            MolProvider.vodDb.groupUpdateDao.delete(serverId)
            MolProvider.vodDb.contentUpdateDao.delete(serverId)
            val successTime = System.currentTimeMillis()
            var isSuccess = true

            // The start time is written as UPDATING both in memory and in the database, and the
            // same value is later stored as the success time.
            updateLastRequestServerInfo(successTime, OttServer.UpdateStatus.UPDATING)
            MolProvider.etcDb.serverUpdateDao.updateLastRequestTimeMs(serverId, successTime, OttServer.UpdateStatus.UPDATING.ordinal)

            val response = updateServer()
            // On error, the FAIL status and message are saved, the failed server data is removed,
            // and the listener gets false.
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
            // The result matches the request code 4097 passed with the job below.
            4097
        }
        sendToScheduleChannel(ReqChannelJob(4097, task))
    }

    fun cancelUpdateServer() {
        // Cancelling the scope cancels its Job and children; coroutines launched in it afterwards
        // start already cancelled.
        serverUpdateMgrScope.cancel(CancellationException("User Cancel"))
    }

}
