package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsFilterListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodContentsSearchListener
import tv.solvinia.molprovider.module.server.listener.stk.StkVodQualityListener
import tv.solvinia.molprovider.util.MClog

// Starts the STK EPG, VOD content, VOD filter and VOD quality requests as lazy jobs
// and queues them on the schedule channel.
class StkServer(args: MolPortalArgs) : PortalServer(args) {

    companion object {
        private const val TAG = "StkServer"
    }

    private lateinit var scheduleScope: CoroutineScope

    /**
     * Unlike the VOD requests, this takes no parameters to check and sends failures straight to
     * the listener, with no logging or auth handling.
     */
    fun stkEpgDate(listener: StkEpgWeekDateListener): Job {
        val scheduleJob =
            scheduleScope.async(start = CoroutineStart.LAZY) {
                val result = epgDate()

                delay(10L)

                if (result.error != null) {
                    listener.onFail(this@StkServer, result.error)
                } else {
                    // A result with neither an error nor a list throws here, so the listener gets
                    // no call.
                    listener.onSuccess(this@StkServer, result.epgWeekDateList!!)
                }

                // The job's value equals the id queued with it.
                8196
            }

        // The id given to ReqChannelJob must match the value the block returns.
        sendToScheduleChannel(ReqChannelJob(8196, scheduleJob))

        return scheduleJob
    }

    /**
     * The job body comes from stkVodContentsJob. This method does no parameter checks of its own
     * and always returns a queued job.
     */
    fun stkVodContents(isSeries: Boolean, groupId: String?, page: Int, listener: StkVodContentsListener): Job =
        scheduleScope.async(start = CoroutineStart.LAZY, block = stkVodContentsJob(groupId, page, this@StkServer, isSeries, listener)).apply {
            sendToScheduleChannel(ReqChannelJob(16391, this))
        }

    fun stkVodContentsBySearch(
        isSeries: Boolean, groupId: String?, page: Int, searchText: String?,
        listener: StkVodContentsSearchListener,
    ): Job? {
        // A missing group or search text fails at once on the caller's thread and returns null, so
        // nothing is queued.
        if (groupId.isNullOrEmpty() || searchText.isNullOrEmpty()) {
            listener.onFail(
                this@StkServer,
                isSeries,
                groupId,
                page,
                searchText,
                ApiErrParam("stkVodContentsBySearch invalid param - groupId:$groupId, search:$searchText")
            )
            return null
        }

        // LAZY keeps the body from running until the job is started or awaited. Nothing in this
        // method starts it; it is only queued on the schedule channel below.
        val scheduleJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            val result = vodContentsBySearch(isSeries, groupId, page, searchText)

            // delay is a cancellation point: if the job is cancelled during these 10 ms, it throws
            // and no listener callback runs.
            delay(10L)

            if (result.error != null) {
                MClog.e(TAG, "stkVodContentsBySearch api fail - ${result.error}")
                // Empty-JSON, authorization and access errors also trigger the server-wide
                // handlers before the listener hears of the failure. Other errors only reach the
                // listener.
                when (result.error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> { /* NOP */ }
                }
                listener.onFail(this@StkServer, isSeries, groupId, page, searchText, result.error)
            } else {
                listener.onSuccess(
                    this@StkServer,
                    isSeries,
                    groupId,
                    page,
                    searchText,
                    result.total,
                    result.max,
                    result.vodList!!
                )
            }

            16392
        }

        sendToScheduleChannel(ReqChannelJob(16392, scheduleJob))

        return scheduleJob
    }

    fun stkVodContentsByFilter(
        isSeries: Boolean, groupId: String?, page: Int, sort: String?,
        abc: String?, year: String?, genre: String?,
        listener: StkVodContentsFilterListener,
    ): Job? {
        // Only the group is required; sort, abc, year and genre may each be null.
        if (groupId.isNullOrEmpty()) {
            listener.onFail(
                this@StkServer,
                isSeries,
                groupId,
                page,
                sort,
                genre,
                abc,
                year,
                ApiErrParam("stkVodContentsByFilter invalid param - groupId:$groupId")
            )
            return null
        }

        val scheduleJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            val result = vodContentsByFilter(isSeries, groupId, page, sort, abc, year, genre)

            delay(10L)

            if (result.error != null) {
                MClog.e(TAG, "stkVodContentsByFilter api fail - ${result.error}")
                when (result.error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> { /* NOP */
                    }
                }

                // The listener receives genre before abc and year, unlike this method's own
                // parameter order.
                listener.onFail(
                    this@StkServer,
                    isSeries,
                    groupId,
                    page,
                    sort,
                    genre,
                    abc,
                    year,
                    result.error!!
                )
            } else {
                listener.onSuccess(
                    this@StkServer,
                    isSeries,
                    groupId,
                    page,
                    sort,
                    genre,
                    abc,
                    year,
                    result.total,
                    result.max,
                    result.vodList!!
                )
            }

            16393
        }

        sendToScheduleChannel(ReqChannelJob(16393, scheduleJob))

        return scheduleJob
    }

    fun stkVodQuality(
        isSeries: Boolean, groupId: String?, vodId: String?, page: Int,
        listener: StkVodQualityListener,
    ): Job? {
        // Both the group and the VOD id must be non-empty, or the request fails without being
        // queued.
        if (groupId.isNullOrEmpty() || vodId.isNullOrEmpty()) {
            listener.onFail(
                this@StkServer,
                isSeries,
                groupId,
                vodId,
                page,
                ApiErrParam("stkVodQuality invalid param - groupId:$groupId, vodId:$vodId")
            )
            return null
        }

        val scheduleJob = scheduleScope.async(start = CoroutineStart.LAZY) {
            val result = vodQuality(isSeries, groupId, vodId, page)

            delay(10L)

            if (result.error != null) {
                MClog.e(TAG, "stkVodQuality api fail - ${result.error}")
                when (result.error) {
                    is ApiErrJsonEmpty -> authfailjsonempty()
                    is ApiErrAuthorizationFailed -> authorizationFail()
                    is ApiErrUDONTHAVEACCESS -> udonthaveaccess()
                    else -> { /* NOP */ }
                }
                listener.onFail(this@StkServer, isSeries, groupId, vodId, page, result.error)
            } else {
                // A result without an error must carry a quality list, or this throws before the
                // listener is called.
                listener.onSuccess(
                    this@StkServer,
                    isSeries,
                    groupId,
                    vodId,
                    page,
                    result.total,
                    result.max,
                    result.qualityList!!
                )
            }

            16395
        }

        sendToScheduleChannel(ReqChannelJob(16395, scheduleJob))

        return scheduleJob
    }

}
