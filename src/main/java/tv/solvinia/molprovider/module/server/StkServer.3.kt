package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.api.ApiResultShortEpg
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.CloudTsStkUrlListener
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.util.MClog

class StkServer : PortalServer() {

    /**
     * This must be initialized before any request method runs, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scheduleScope: CoroutineScope

    fun cloudTsUrl(
        groupId: Int,
        streamId: Long,
        skipHls: Boolean,
        listener: CloudTsStkUrlListener
    ): Job {
        // Lazy start: nothing runs until the job is started. Every path returns 16416, the same id
        // the job is queued under.
        val cloudTsUrl = scheduleScope.async(start = CoroutineStart.LAZY) {
            var hlsVariant: CloudTsStkHlsVariant? = null
            val channel = MolProvider.liveDb.channelDao.getChannel(serverId, 0, groupId, streamId)
            if (channel == null) {
                // The channel is always null here; listeners must accept a null channel on
                // failure.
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
                // This path yields no HLS variant, so onSuccess receives a null hlsVariant.
                val result = cloudTsUrl(streamId)
                cloudTsStkUrlInfo = result.cloudTsStkUrlInfo
                error = result.error
            }

            // delay is cancellable, so a job cancelled during the request stops here before any
            // listener is called.
            delay(10)
            if (error != null) {
                MClog.e("StkServer", "cloudTs4Service error - $error")
                // Only these three error types trigger a server-side handler. Every error still
                // reaches onFail.
                when (error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> {}
                }
                listener.onFail(this@StkServer, channel, error)
                return@async 16416
            }

            // Code 1001 means no usable URL and carries the serverId_groupId_streamId key. Code
            // 1000 below means unsupported and carries the returned URL as its message.
            if(cloudTsStkUrlInfo == null || cloudTsStkUrlInfo.cloudTsUrl.isEmpty()) {
                listener.onFail(this@StkServer, channel, ApiErrResMsgErrByServer(errorCode = 1001, errMsg = "${channel.serverId}_${channel.groupId}_${channel.streamId}"))
                return@async 16416
            }
            if(!cloudTsStkUrlInfo.isSupport) {
                listener.onFail(this@StkServer, channel, ApiErrResMsgErrByServer(errorCode = 1000, errMsg = cloudTsStkUrlInfo.cloudTsUrl))
                return@async 16416
            }

            listener.onSuccess(this@StkServer, channel, cloudTsStkUrlInfo, hlsVariant)
            16416
        }
        sendToScheduleChannel(ReqChannelJob(jobId = 16416, job = cloudTsUrl))
        return cloudTsUrl
    }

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

            delay(10)
            if (result.error != null) {
                // The error is read twice from result, so the !! relies on result.error keeping
                // its value between the check and this read.
                listener.onFail(this@StkServer, channel, result.error!!)
                return@async 8193
            }

            result.epgs?.forEachIndexed { i, epg -> MClog.r("StkServer", "epgShort ($i) - $epg") }
            result.epgs?.let {
                MClog.r("StkServer", "epgShort data write to db isDeleting:${EpgDao.isDeleting()}")
                // Polls once a second until the EPG deletion flag clears, so the insert never
                // overlaps a delete. There is no upper bound; the job waits for as long as the
                // flag stays set.
                while(EpgDao.isDeleting()) {
                    delay(1000L)
                }
                MolProvider.epgDb.epgDao.insert(it)
            }
            // A null channel always yields an ApiErrParam error above, so the channel is non-null
            // when this line is reached.
            listener.onSuccess(this@StkServer, channel!!)
            8193
        }
        sendToScheduleChannel(ReqChannelJob(jobId = 8193, job = cloudTsUrl))
        return cloudTsUrl
    }

    fun epgSimple(groupId: Int, streamId: Long, date: String, saveDb: Boolean, forceReload: Boolean, keepOld: Boolean, listener: SimpleEpgListener): Job {
        MClog.r("StkServer", "epgSimple streamId:$streamId, date:$date, saveDb:$saveDb")
        // The result of the job, and whether it runs at all, are decided entirely by epgSimpleJob;
        // it is queued under id 8194.
        val cloudTsUrl = scheduleScope.async(start = CoroutineStart.LAZY) {
            epgSimpleJob(streamId, date, saveDb, this@StkServer, groupId, listener, forceReload, keepOld)
        }
        sendToScheduleChannel(ReqChannelJob(jobId = 8194, job = cloudTsUrl))
        return cloudTsUrl
    }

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
            if (result.error != null) {
                // Only authorization and access errors trigger a handler here. All errors reach
                // onStkFail.
                when (result.error) {
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> {}
                }
                listener.onStkFail(this@StkServer, channel, epgId, result.error)
                return@async 8195
            } else {
                // A null or empty URL is reported as code 1002 with the serverId_groupId_streamId
                // key.
                if(result.url.isNullOrEmpty()) {
                    listener.onStkFail(this@StkServer, channel, epgId, ApiErrResMsgErrByServer(errorCode = 1002, errMsg = "${channel.serverId}_${channel.groupId}_${channel.streamId}"))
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
}
