package tv.solvinia.molprovider.module.server

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.etc.EtcDbMgr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateServerDataListener
import tv.solvinia.molprovider.util.MClog

/**
 * Queues server, EPG and live-URL work as lazy jobs tagged with codes 4097, 4099 and 16385.
 */
class StkServer : PortalServer() {

    private lateinit var apiMgrMap: LinkedHashMap<Int, ReqChannelJob>
    private lateinit var serverUpdateMgrScope: CoroutineScope

    private lateinit var scheduleScope: CoroutineScope

    private var epgChannelJob: Deferred<Int>? = null

    // Job ####################################################################
    fun updateServer(listener: UpdateServerDataListener) {
        // LAZY means nothing runs until the schedule channel's consumer starts or awaits the job.
        // The value 4097 returned at the end matches the ReqChannelJob code.
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            MClog.r("StkServer", "updateServer coroutine")

            val groupUpdateDao = MolProvider.liveDb.groupUpdateDao
            // Pending live and VOD update rows for this server are cleared before a new run writes
            // its own.
            groupUpdateDao.delete(serverId)

            val channelUpdateDao = MolProvider.liveDb.channelUpdateDao
            channelUpdateDao.delete(serverId)

            val vodGroupUpdateDao = MolProvider.vodDb.groupUpdateDao
            vodGroupUpdateDao.delete(serverId)

            val contentUpdateDao = MolProvider.vodDb.contentUpdateDao
            contentUpdateDao.delete(serverId)

            // This one timestamp is stored as both the request time and, on success, the success
            // time.
            val requestTime = System.currentTimeMillis()
            updateLastRequestServerInfo(requestTime, UpdateStatus.UPDATING)

            MolProvider.etcDb.serverUpdateDao.updateLastRequestTimeMs(
                serverId, requestTime, UpdateStatus.UPDATING.ordinal)

            val updateResult = updateServer()

            var isSuccess = false

            if (updateResult.error != null) {
                updateFailStatus(updateResult.error.toString())

                MolProvider.etcDb.serverUpdateDao.updateFailStatus(
                    serverId, UpdateStatus.FAIL.ordinal, updateResult.error.toString())

                // On failure, the status and error text are saved first, then this server's data
                // is removed, and only then is the listener told.
                EtcDbMgr.deleteFailServerData(serverId)

                listener.onRefreshUpdated(serverId, false)

                MClog.e("StkServer", "updateServer server fail - ${serverName}")

            } else {
                // This runs only when the update returned no error.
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

            4097
        }
        sendToScheduleChannel(ReqChannelJob(4097, job))
    }

    fun cancelUpdateServer() {
        serverUpdateMgrScope.cancel(CancellationException("User Cancel"))
    }

    fun updateEpg(limitTimeMs: Long, listener: UpdateEpgListener) : Job {
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {

            // The local copy keeps one serverId for the whole run.
            val serverId = serverId
            MClog.r("StkServer", "updateEpg start server:$serverName(${serverId}), limitTimeMs:${limitTimeMs}")

            MClog.r("StkServer", "updateEpg deleteOldEpg start")
            MolProvider.epgDb.runInTransaction {
                // The flag is true only while the old-EPG delete runs inside the transaction.
                EpgDao.isDeleting = true
                MolProvider.epgDb.epgDao.deleteMarkOldEpg(serverId, limitTimeMs)
                EpgDao.isDeleting = false
            }
            MClog.r("StkServer", "updateEpg deleteOldEpg end")

            val requestTimeMs = System.currentTimeMillis()

            // A suspension point, so a cancelled job stops here before any status is written.
            delay(1000)
            updateLastRequestEpgInfo(requestTimeMs, UpdateStatus.UPDATING)

            MolProvider.epgDb.epgUpdateDao.updateLastRequestTimeMs(serverId, requestTimeMs, UpdateStatus.UPDATING.ordinal)

            val result = updateEpg()
            if (result.error == null) {
                updateLastSuccessEpgInfo(requestTimeMs, UpdateStatus.SUCCESS)

                MolProvider.epgDb.epgUpdateDao.updateLastSuccessTimeMs(serverId, requestTimeMs, UpdateStatus.SUCCESS.ordinal)

                // The listener is notified only after both in-memory and database status are
                // saved.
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

        sendToScheduleChannel(ReqChannelJob(4099, job))

        // The returned Job is still lazy. The caller can cancel it before the schedule starts it.
        return job
    }

    fun cancelUpdateEpg() {
        epgChannelJob?.cancel(CancellationException("User Cancel"))
    }

    fun liveUrl(type: Int, groupId: Int, streamId: Long, requestId: Int, liveUrlL: LiveUrlListener): Job {

        val job = scheduleScope.async(start = CoroutineStart.LAZY) {

            // serverId is read when the lazy body starts running, not when liveUrl is called.
            val serverId = this@StkServer.serverId

            val channel = MolProvider.liveDb.channelDao.getChannelWithAdult(serverId, type, groupId, streamId)
            if (channel == null) {
                // A missing channel is reported with a null channel, and no URL is requested.
                liveUrlL.onFail(serverId, channel, type, streamId, requestId, ApiErrParam("Empty Channel - streamId:$streamId"))
            } else {
                val result = liveUrl(type, groupId, streamId)

                if (result.error != null) {
                    MClog.e("StkServer", "liveUrl error - ${result.error}")

                    // An error does not end the job here. After the matching auth handler runs,
                    // the empty-URL check below still reports the failure to the listener.
                    if (result.error is ApiErrJsonEmpty) authfailjsonempty()
                    else if (result.error is ApiErrAuthorizationFailed) authorizationFail()
                    else if (result.error is ApiErrUDONTHAVEACCESS) udonthaveaccess()
                }

                val playUrl = result.playUrl
                delay(10)

                if (playUrl.isEmpty()) {
                    // The key uses the stored channel's groupId, not the groupId argument. For
                    // example, server 3, group 12 and stream 456 give "3_12_456".
                    liveUrlL.onFail(serverId, channel, type, streamId, requestId, ApiErrResMsgErrByServer(1003, "${serverId}_${channel.groupId}_$streamId"))
                } else {
                    liveUrlL.onSuccess(serverId, channel, requestId, playUrl)
                }
            }

            16385
        }

        val reqChannelJob = ReqChannelJob(16385, job)
        sendToScheduleChannel(reqChannelJob)
        // The map is keyed by the job code, so each new live-URL request replaces the previous
        // entry and only the latest one stays tracked.
        apiMgrMap[16385] = reqChannelJob

        return job
    }
}
