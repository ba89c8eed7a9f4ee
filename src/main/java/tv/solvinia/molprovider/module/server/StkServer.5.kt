package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkSeriesSeasonListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodEpisodeListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodSeasonListener
import tv.solvinia.molprovider.util.MClog

/**
 * Each request method checks its ids first, then queues a lazily started job whose result is the
 * request id it was queued under. Bad ids are reported to the listener at once and nothing is
 * queued.
 */
class StkServer : PortalServer {
    companion object {
        private const val TAG = "StkServer"
    }

    /**
     * Must be assigned before any request with valid ids is made. Reading it earlier throws
     * UninitializedPropertyAccessException. The invalid-parameter paths never touch it.
     */
    private lateinit var scheduleScope: CoroutineScope

    /**
     * Returns the queued job, or null when groupId or vodId is empty. In that case onFail has
     * already run on the caller's thread.
     */
    fun stkSeriesSeason(
        groupId: String,
        vodId: String,
        listener: StkSeriesSeasonListener
    ): Job? {
        if (groupId.isNotEmpty() && vodId.isNotEmpty()) {
            // With CoroutineStart.LAZY the body does not run here. It runs only once the job is
            // started or awaited, so it cannot finish before it is queued.
            val task: Deferred<Int> =
                scheduleScope.async(start = CoroutineStart.LAZY) {
                    val result = stkSeriesSeason(groupId, vodId)

                    // delay is a cancellation point. If the job was cancelled while the request
                    // ran, it throws CancellationException here and no listener is called.
                    delay(10)

                    val err = result.error
                    if (err != null) {
                        MClog.e(TAG, "stkSeriesSeason api fail - $err")
                        // These three errors also go to the portal-wide handlers, and always
                        // before the listener hears of the failure. Other error types reach only
                        // the listener.
                        when (err) {
                            is ApiErrJsonEmpty -> {
                                authfailjsonempty()
                            }

                            is ApiErrAuthorizationFailed -> {
                                authorizationFail()
                            }

                            is ApiErrUDONTHAVEACCESS -> {
                                udonthaveaccess()
                            }

                            else -> {}
                        }

                        listener.onFail(this@StkServer, groupId, vodId, err)
                    } else {
                        // A null error is taken to mean vodList is present. If it is null, the !!
                        // throws inside the job and onSuccess is skipped.
                        listener.onSuccess(
                            this@StkServer,
                            groupId,
                            vodId,
                            result.vodList!!
                        )
                    }

                    // the request id is the job's result
                    16398
                }

            // The id given here must match the value the job returns (16398), so the queued entry
            // and the job's result name the same request.
            sendToScheduleChannel(ReqChannelJob(16398, task))

            return task
        } else {
            // ApiErrParam marks a local argument check, not a server reply, so none of the auth
            // handlers run for it.
            listener.onFail(
                this@StkServer,
                groupId,
                vodId,
                ApiErrParam("stkSeriesSeasonEpisode invalid param - groupId:$groupId, vodId:$vodId")
            )
        }
        return null
    }

    fun stkSeriesEpisode(
        groupId: String?,
        vodId: String?,
        seasonId: String?,
        page: Int,
        listener: StkSeriesEpisodeListener
    ): Job? {
        // isNullOrEmpty lets the compiler treat all three ids as non-null inside this branch. page
        // is not checked.
        if (!groupId.isNullOrEmpty() && !vodId.isNullOrEmpty() && !seasonId.isNullOrEmpty()) {
            val task: Deferred<Int> =
                scheduleScope.async(start = CoroutineStart.LAZY) {

                    val result = seriesEpisode(groupId, vodId, seasonId, page)

                    delay(10)

                    val err = result.error
                    if (err != null) {
                        MClog.e(TAG, "stkSeriesEpisode api fail - $err")
                        when (err) {
                            is ApiErrJsonEmpty -> {
                                authfailjsonempty()
                            }

                            is ApiErrAuthorizationFailed -> {
                                authorizationFail()
                            }

                            is ApiErrUDONTHAVEACCESS -> {
                                udonthaveaccess()
                            }

                            else -> {}
                        }

                        listener.onFail(this@StkServer, groupId, vodId, seasonId, page, err)
                    } else {
                        listener.onSuccess(
                            this@StkServer,
                            groupId,
                            vodId,
                            seasonId,
                            page,
                            result.total,
                            result.max,
                            result.total,
                            result.vodList!!
                        )
                    }

                    16399
                }

            // Kept equal to the 16399 that the job returns.
            sendToScheduleChannel(ReqChannelJob(16399, task))

            return task
        } else {
            listener.onFail(
                this@StkServer,
                groupId,
                vodId,
                seasonId,
                page,
                ApiErrParam("stkSeriesEpisode invalid param - groupId:$groupId, vodId:$vodId, seasonId:$seasonId")
            )
        }
        return null
    }

    fun stkVodSeason(
        groupId: String?,
        vodId: String?,
        listener: StkVodSeasonListener
    ): Job? {
        // Unlike stkSeriesSeason, null ids are accepted here and reported through onFail rather
        // than rejected by the type system.
        if (!groupId.isNullOrEmpty() && !vodId.isNullOrEmpty()) {
            val task: Deferred<Int> =
                scheduleScope.async(start = CoroutineStart.LAZY) {
                    val res = vodSeason(groupId, vodId)

                    delay(10)

                    val err = res.error
                    if (err != null) {
                        MClog.e(TAG, "stkVodSeason api fail - $err")
                        when (err) {
                            is ApiErrJsonEmpty -> {
                                authfailjsonempty()
                            }

                            is ApiErrAuthorizationFailed -> {
                                authorizationFail()
                            }

                            is ApiErrUDONTHAVEACCESS -> {
                                udonthaveaccess()
                            }

                            else -> {}
                        }
                        listener.onFail(this@StkServer, groupId, vodId, err)
                    } else {
                        listener.onSuccess(this@StkServer, groupId, vodId, res.seasonList!!)
                    }

                    16396
                }

            // Kept equal to the 16396 that the job returns.
            sendToScheduleChannel(ReqChannelJob(16396, task))

            return task
        } else {
            listener.onFail(this@StkServer, groupId, vodId, ApiErrParam("stkVodSeason invalid param - groupId:$groupId, vodId:$vodId"))
        }
        return null
    }

    fun stkVodEpisode(
        groupId: String?,
        vodId: String?,
        seasonId: String?,
        page: Int,
        listener: StkVodEpisodeListener
    ): Job? {
        if (!groupId.isNullOrEmpty() && !vodId.isNullOrEmpty() && !seasonId.isNullOrEmpty()) {
            val task: Deferred<Int> =
                scheduleScope.async(start = CoroutineStart.LAZY) {
                    val res = vodEpisode(groupId, vodId, seasonId, page)

                    delay(10)

                    val err = res.error
                    if (err != null) {
                        MClog.e(TAG, "stkVodEpisode api fail - $err")
                        when (err) {
                            is ApiErrJsonEmpty -> {
                                authfailjsonempty()
                            }

                            is ApiErrAuthorizationFailed -> {
                                authorizationFail()
                            }

                            is ApiErrUDONTHAVEACCESS -> {
                                udonthaveaccess()
                            }

                            else -> {}
                        }

                        listener.onFail(this@StkServer, groupId, vodId, seasonId, page, err)
                    } else {
                        listener.onSuccess(
                            this@StkServer,
                            groupId,
                            vodId,
                            seasonId,
                            page,
                            res.total,
                            res.max,
                            res.seriesEpisodeCnt,
                            res.episodeList!!
                        )
                    }

                    16397
                }

            // Kept equal to the 16397 that the job returns.
            sendToScheduleChannel(ReqChannelJob(16397, task))

            return task
        } else {
            listener.onFail(
                this@StkServer,
                groupId,
                vodId,
                seasonId,
                page,
                ApiErrParam("stkVodQuality invalid param - groupId:$groupId, vodId:$vodId, seasonId:$seasonId")
            )
        }
        return null
    }
}
