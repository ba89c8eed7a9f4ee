package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.listener.VodEpisodePlayUrlListener
import tv.solvinia.molprovider.module.server.listener.VodPlayUrlListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeQualityListener
import tv.solvinia.molprovider.util.MClog

class StkServer : PortalServer() {

    /**
     * Must be assigned before any request method is called, or reading it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scheduleScope: CoroutineScope

    fun stkVodPlayUrl(
        isSeries: Boolean,
        vodId: String,
        contentId: String,
        cmdStr: String,
        isQuality: Boolean,
        listener: VodPlayUrlListener,
    ): Job {
        MClog.r("StkServer", "stkVodPlayUrl isSeries:${isSeries}, vodId:${vodId}, contentId:${contentId}")
        // Created lazily, so it runs only when the schedule channel starts it, and it can be
        // cancelled before then. The block returns the same tag the channel entry carries.
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            val playUrl = vodPlayUrl(isSeries, vodId, contentId, isQuality, cmdStr)
            // delay is cancellable, so a job cancelled here throws and neither listener callback
            // runs.
            delay(10L)
            // A null URL and an empty URL both count as failure, reported as code 1004 with
            // "serverId_vodId".
            if (playUrl.isNullOrEmpty()) {
                listener.onFail(
                    serverId,
                    isSeries,
                    vodId,
                    ApiErrResMsgErrByServer(1004, "${serverId}_${vodId}")
                )
            } else {
                listener.onSuccess(serverId, isSeries, vodId, playUrl)
            }
            16394
        }
        sendToScheduleChannel(ReqChannelJob(16394, job))
        return job
    }

    fun stkVodEpisodeQuality(
        isSeries: Boolean,
        groupId: String?,
        vodId: String?,
        seasonId: String?,
        episodeId: String?,
        page: Int,
        listener: StkVodEpisodeQualityListener,
    ): Job? {
        // Bad input fails at once on the caller's thread and no job is queued, so the method
        // returns null.
        if (groupId.isNullOrEmpty() || vodId.isNullOrEmpty() || seasonId.isNullOrEmpty() || episodeId.isNullOrEmpty()) {
            listener.onFail(
                this,
                isSeries,
                groupId,
                vodId,
                seasonId,
                episodeId,
                page,
                ApiErrParam("stkVodEpisodeQuality invalid param - groupId:${groupId}, vodId:${vodId}, seasonId:${seasonId}, episodeId:${episodeId}")
            )
            return null
        }

        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            val response = vodEpisodeQuality(isSeries, groupId, vodId, seasonId, episodeId, page)
            delay(10L)
            if (response.error != null) {
                MClog.e("StkServer", "stkVodEpisodeQuality api fail - ${response.error}")
                // The matching handler runs before the listener hears of the failure. Other error
                // types reach only the listener.
                when (response.error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                }

                // Inside async, plain this is the CoroutineScope, so the server is named
                // explicitly.
                listener.onFail(this@StkServer, isSeries, groupId, vodId, seasonId, episodeId, page, response.error)
            } else {
                // With no error, qualityList is taken as non-null. A null would throw inside the
                // job and no callback would run.
                listener.onSuccess(
                    this@StkServer,
                    isSeries,
                    groupId,
                    vodId,
                    seasonId,
                    episodeId,
                    page,
                    response.total,
                    response.max,
                    response.qualityList!!
                )
            }
            16400
        }
        sendToScheduleChannel(ReqChannelJob(16400, job))
        return job
    }

    fun stkVodEpisodePlayUrl(
        isSeries: Boolean,
        vodId: String,
        episodeId: String,
        episodeNumber: Int,
        cmdStr: String?,
        isQuality: Boolean,
        listener: VodEpisodePlayUrlListener,
    ): Job? {
        MClog.d("StkServer", "stkVodEpisodePlayUrl cmdStr:$cmdStr, episodeNumber:$episodeNumber, isFileVod:$isFileVod, vodPath:$vodPath")

        // A null or empty command fails at once and queues no job. The message text still names
        // stkVodEpisodeQuality.
        val cmd = if (cmdStr.isNullOrEmpty()) {
             listener.onFail(
                serverId,
                isSeries,
                vodId,
                episodeId,
                ApiErrParam("stkVodEpisodeQuality invalid param - vodId:$vodId, episodeId:$episodeId, cmdStr:$cmdStr, episodeNumber:$episodeNumber")
            )
            return null
        } else {
            cmdStr
        }

        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            // The episode id fills the content-id position of the shared play URL lookup.
            val playUrl = vodPlayUrl(isSeries, vodId, episodeId, isQuality, cmd)
            delay(10L)
            if (playUrl.isNullOrEmpty()) {
                listener.onFail(
                    serverId,
                    isSeries,
                    vodId,
                    episodeId,
                    ApiErrResMsgErrByServer(1004, "${serverId}_${vodId}")
                )
            } else {
                listener.onSuccess(serverId, isSeries, vodId, episodeId, playUrl)
            }
            16401
        }
        sendToScheduleChannel(ReqChannelJob(16401, job))
        return job
    }

    fun stkLiveComplain(streamType: Int, streamId: Long, complainType: Int): Job {
        // No listener is involved: the complaint's outcome is not reported, and the job yields
        // only its tag.
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            liveComplain(streamType, streamId, complainType)
            16402
        }
        sendToScheduleChannel(ReqChannelJob(16402, job))
        return job
    }

    fun stkVodComplain(streamType: Int, streamId: Long, complainType: Int): Job {
        val job = scheduleScope.async(start = CoroutineStart.LAZY) {
            vodComplain(streamType, streamId, complainType)
            16403
        }
        sendToScheduleChannel(ReqChannelJob(16403, job))
        return job
    }

}
