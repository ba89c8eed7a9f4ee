package tv.solvinia.molprovider.module.server

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiResultShortEpg
import tv.solvinia.molprovider.module.server.listener.CloudTsXtcUrlListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.util.MClog

/*
 * Portal server whose requests run as lazy jobs that are queued on the
 * schedule channel together with their queue type.
 */
class XtcServer : PortalServer() {

    companion object {
        const val TAG = "XtcServer"
    }

    private lateinit var scheduleScope: CoroutineScope

    lateinit var epgUpdateMgrScope: CoroutineScope
        private set
    private var epgChannelJob: Deferred<Int>? = null

    fun updateEpg(limitTimeMs: Long, listener: UpdateEpgListener): Job {
        // The job is created lazily, so nothing runs until the schedule channel starts it. Its
        // result equals the queue type passed to ReqChannelJob below.
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            val tag = TAG
            val serverId = serverId

            MClog.r(tag, "updateEpg start server:$serverName($serverId), limitTimeMs:$limitTimeMs")
            MClog.r(tag, "updateEpg deleteOldEpg start")
            // If deleting old EPG throws, the error is only logged and the update still goes
            // ahead.
            try {
                EpgDao.deleting = true
                MolProvider.epgDb.getEpgDao().deleteMarkOldEpg(serverId, limitTimeMs)
                // This flag is cleared only when deleteMarkOldEpg returns normally.
                EpgDao.deleting = false
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.e(tag, "updateEpg exception - $e")
            }
            MClog.r(tag, "updateEpg deleteOldEpg end")

            // This timestamp is taken once, so the request time and the success time written later
            // hold the same value.
            val nowMs = System.currentTimeMillis()
            delay(10L)
            // The in-memory status and the EPG update table are both set. Keep them in step when
            // changing either one.
            updateLastRequestEpgInfo(nowMs, OttServer.UpdateStatus.UPDATING)
            MolProvider.epgDb.getEpgUpdateDao().updateLastRequestTimeMs(serverId, nowMs, OttServer.UpdateStatus.UPDATING.ordinal)

            // Success means the result carries no error. Any error marks the update FAIL and
            // leaves the last success time unchanged.
            val result = updateEpg()
            val isSuccess = result.error == null
            if (isSuccess) {
                updateLastSuccessEpgInfo(nowMs, OttServer.UpdateStatus.SUCCESS)
                MolProvider.epgDb.getEpgUpdateDao().updateLastSuccessTimeMs(serverId, nowMs, OttServer.UpdateStatus.SUCCESS.ordinal)
                delay(10L)
                listener.onUpdated(serverId, true)
                MClog.r(tag, "updateEpg success - $serverName")
            } else {
                updateLastEpgStatus(OttServer.UpdateStatus.FAIL)
                MolProvider.epgDb.getEpgUpdateDao().updateLastEpgStatus(serverId, OttServer.UpdateStatus.FAIL.ordinal)
                delay(10L)
                listener.onUpdated(serverId, false)
                MClog.e(tag, "updateEpg fail - $serverName")
            }

            MClog.r(tag, "updateEpg end server:$serverName($serverId)")
            4099
        }
        this.sendToScheduleChannel(ReqChannelJob(4099, job))
        return job
    }

    fun cancelUpdateEpg() {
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
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            val serverId = this@XtcServer.serverId
            val channel = MolProvider.liveDb.channelDao.getChannelWithAdult(serverId, type, groupId, streamId)
            // The listener gets the null channel together with a parameter error, and no server
            // request is made.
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
                val result = this@XtcServer.liveUrl(type, groupId, streamId)
                val liveUrl = result.playUrl
                delay(10L)
                // A null or empty play URL counts as a failure even when the request itself
                // returned. The message key has the form serverId_groupId_streamId, for example
                // "3_12_1001".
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
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            val serverId = this@XtcServer.serverId
            // The channel is looked up with type 0 here, while liveUrl uses the caller's type.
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
            // Even an error result is passed on. The listener is reached through this job on the
            // EPG update scope, and this job is queued on the EPG update channel. The schedule job
            // returns 8193 without waiting for it.
            val epgJob = this@XtcServer.epgUpdateMgrScope.async {
                epgShortJob(result, listener, this@XtcServer, channel)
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
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            // All lookup, request and listener work runs inside epgSimpleJob. This job only queues
            // it as type 8194.
            epgSimpleJob(
                streamId, date, isUpdate,
                this@XtcServer, groupId, listener,
                isDayLtCur, extraOption)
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
        val job = this.scheduleScope.async(start = CoroutineStart.LAZY) {
            val channel = MolProvider.liveDb.channelDao.getChannel(this@XtcServer.serverId, 0, groupId, streamId)
            if (channel == null) {
                listener.onFail(this@XtcServer, channel, startDate, duration,
                    ApiErrParam("cloudTsUrl Empty Channel - streamId:$streamId")
                )
            } else {
                val result = this@XtcServer.cloudTsUrl(groupId, streamId, startDate, duration)
                delay(10L)
                // A server error takes precedence. An empty URL is reported only when no error is
                // set.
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
}
