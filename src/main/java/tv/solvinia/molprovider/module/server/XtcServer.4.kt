package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.listener.xtc.XtcVodDetailListener

// Starts the scheduled fetches for catch-up EPG URLs, XTC VOD details and VOD play URLs,
// and hands each job to the schedule channel. Each job's result is its request type.
class XtcServer(info: ServerInfo) : PortalServer(info) {

    /**
     * This must be assigned before any method here is called. Otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scheduleScope: CoroutineScope

    fun catchupEpgUrl(groupId: Int, streamId: Long, startDate: String, duration: Int, listener: CatchupEpgUrlListener): Job {
        // LAZY means the body runs only once the job is started or awaited. Building it here
        // fetches nothing.
        return scheduleScope.async(start = CoroutineStart.LAZY) {
            val db = MolProvider.liveDb
            val channel = db.channelDao.getChannel(serverId, 0, groupId, streamId)
            if (channel != null) {
                // This calls the four-argument overload that does the fetch. It is not a recursive
                // call.
                val resultCatchupUrl = catchupEpgUrl(groupId, streamId, startDate, duration)
                delay(10L)
                if (resultCatchupUrl.error == null) {
                    if (resultCatchupUrl.url.isNullOrEmpty()) {
                        // A server reply with no error but an empty URL is still a failure, keyed
                        // as serverId_groupId_streamId.
                        val error = ApiErrResMsgErrByServer(1002, "${channel.serverId}_${channel.groupId}_${channel.streamId}")
                        listener.onXtcFail(this@XtcServer, channel, startDate, duration, error)
                    } else {
                        listener.onXtcSuccess(this@XtcServer, channel, startDate, duration, resultCatchupUrl.url!!)
                    }
                } else {
                    listener.onXtcFail(this@XtcServer, channel, startDate, duration, resultCatchupUrl.error!!)
                }
            } else {
                // channel is null on this path, so listeners must accept a null channel.
                listener.onXtcFail(this@XtcServer, channel, startDate, duration, ApiErrParam("Empty Channel - streamId:$streamId"))
            }

            // The job's result must equal the request type passed to ReqChannelJob below. Change
            // both together.
            8195
        }.also {
            sendToScheduleChannel( ReqChannelJob(8195, it))
        }
    }




    fun xtcVodDetail(mediaType: Int, vodId: String?, listener: XtcVodDetailListener): Job? {
        // A null or empty id fails at once on the caller's thread. Nothing is scheduled, and null
        // is returned instead of a job.
        if (vodId.isNullOrEmpty()) {
            listener.onFail(this, vodId, ApiErrParam("xtcVodDetail invalid vodId"))
            return null
        }

        return scheduleScope.async(start = CoroutineStart.LAZY) {
            val resultDetail = xtcVodDetail(mediaType, vodId)
            delay(10L)
            // A server error takes precedence. A missing detail is reported only when there is no
            // error.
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
        // All three values are required. Any null or empty one fails at once, and no job is
        // created.
        if (vodId.isNullOrEmpty() || streamType.isNullOrEmpty() || extension.isNullOrEmpty()) {
            listener.onFail(
                serverId,
                false,
                vodId,
                ApiErrParam("xtcVodPlayUrl invalid param - vodId:$vodId, streamType:$streamType, extension:$extension"))
            return null
        }

        return scheduleScope.async(start = CoroutineStart.LAZY) {
            val resultPlayUrl = xtcVodPlayUrl(vodId, streamType, extension)
            delay(10L)
            val error = resultPlayUrl.error
            if (error != null) {
                // The boolean is false for single VOD requests and true in xtcVodSeasonPlayUrl.
                listener.onFail(serverId, false, vodId, error)
            } else {
                listener.onSuccess(serverId, false, vodId, resultPlayUrl.url)
            }

            16389
        }.also {
            sendToScheduleChannel( ReqChannelJob(16389, it))
        }
    }

    fun xtcVodSeasonPlayUrl(vodId: String?, episodeId: String?, extension: String?, listener: VodEpisodePlayUrlListener): Job? {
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
            val resultPlayUrl = xtcVodSeasonPlayUrl(vodId, episodeId, extension)
            delay(10L)
            val error = resultPlayUrl.error
            if (error != null) {
                listener.onFail(serverId, true, vodId, episodeId, error)
            } else {
                listener.onSuccess(serverId, true, vodId, episodeId, resultPlayUrl.url)
            }

            16390
        }.also {
            sendToScheduleChannel(ReqChannelJob(16390, it))
        }
    }
}
