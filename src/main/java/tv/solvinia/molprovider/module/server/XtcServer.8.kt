package tv.solvinia.molprovider.module.server

import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.util.MClog

class XtcServer : PortalServer() {
    private lateinit var scheduleScope: CoroutineScope
    lateinit var scheduleChannel: Channel<ReqChannelJob>
        private set
    private var scheduleScopeCancel = false
    private lateinit var apiMgrScope: CoroutineScope
    lateinit var apiMgrChannel: Channel<ReqChannelJob>
        private set
    private var apiScopeCancel = false

    private fun updateFavoriteXtcNewSeason(
        categoryType: Int,
        seriesId: Int,
        categoryId: String,
        streamId: String,
        newSeasonList: Ref.ObjectRef<List<XtcFavoriteSeason>>,
    ) {
        // Delete-then-insert replaces the stored seasons. An empty list leaves none stored for
        // this series.
        MolProvider.vodDb.favoriteSeasonDao.delete(categoryType, seriesId, categoryId, streamId)
        if (newSeasonList.element.isNotEmpty()) {
            MolProvider.vodDb.favoriteSeasonDao.insert(newSeasonList.element)
        }
    }

    internal fun restartScheduleChannel() {
        scheduleScope.launch {
            try {
                while (!scheduleScopeCancel) {
                    // Suspends until a job arrives. Cancelling the scope ends the wait with a
                    // CancellationException.
                    val job = scheduleChannel.receive()
                    MClog.r("XtcServer", "scheduleChannel start jobId: ${job.jobId}")
                    when (job.jobId) {
                        // Job 4097 always drops and re-establishes the connection, even when
                        // already connected. Other jobs connect only when there is no connection.
                        4097 -> {
                            MClog.r(
                                "XtcServer",
                                "connectInternal start by update server - jobId:${job.jobId}",
                            )
                            delay(1000)
                            disconnect()
                            val error =
                                connectInternal()
                            MClog.r(
                                "XtcServer",
                                "scheduleChannel $serverName connectInternal end error:$error",
                            )
                        }

                        else -> {
                            if (!isConnected) {
                                MClog.r("XtcServer", "scheduleChannel connectInternal start")
                                delay(1000)
                                val error =
                                    connectInternal()
                                MClog.r(
                                    "XtcServer",
                                    "scheduleChannel $serverName connectInternal end error:$error",
                                )
                            }
                        }
                    }
                    MClog.r("XtcServer", "scheduleChannel processing start")
                    // Jobs flagged with 0x1000 are update jobs; everything else goes to the api channel
                    when (job.jobId and 0x1000) {
                        0x1000 ->
                            when (job.jobId) {
                                4097 -> sendToServerUpdateChannel(job)
                                4099 -> sendToEpgUpdateChannel(job)
                                else -> MClog.e(
                                    "XtcServer",
                                    "update job fault - jobId:${job.jobId}",
                                )
                            }

                        else -> sendToApiChannel(job)
                    }
                    MClog.r("XtcServer", "scheduleChannel end jobId: ${job.jobId}")
                }
            } catch (ex: CancellationException) {
                ex.printStackTrace()
                MClog.e(
                    "XtcServer",
                    "scheduleChannel scheduleScope CancellationException",
                )
                scheduleScopeCancel = true
            }
            MClog.e(
                "XtcServer",
                "scheduleChannel finish scheduleScopeCancel:$scheduleScopeCancel",
            )
            // The loop is relaunched only while the flag is still false. Both stop functions and
            // the catch blocks set it to true, so a cancelled loop stays stopped.
            if (!scheduleScopeCancel) {
                GlobalScope.launch {
                    restartScheduleChannel()
                }
            }
        }
    }

    /**
     * The flag is set before cancelling so the loop's catch block and its restart check treat this
     * as a deliberate stop and do not relaunch.
     */
    private fun stopScheduleScope(msg: String) {
        scheduleScopeCancel = true
        scheduleScope.cancel(CancellationException(msg))
    }

    internal fun restartApiMgrChannel() {
        apiMgrScope.launch {
            try {
                while (!apiScopeCancel) {
                    val job = apiMgrChannel.receive()
                    MClog.r("XtcServer", "apiMgrChannel receive start")
                    MClog.r(
                        "XtcServer",
                        "apiMgrChannel receive job isActive:${job.job.isActive}, isCancel:${job.job.isCancelled}, isCompleted:${job.job.isCompleted}",
                    )
                    MClog.r("XtcServer", "apiMgrChannel receive job:${job.job}")
                    // start() only begins the job and does not wait for it, so jobs from this
                    // channel can overlap. A cancellation here is caught so one job cannot end the
                    // receive loop.
                    try {
                        job.job.start()
                    } catch (ex: CancellationException) {
                        MClog.e(
                            "XtcServer",
                            "apiMgrChannel CancellationException - msg:${ex.message}",
                        )
                    }
                    // Spaces out job starts by 10 ms. It is also a suspension point where scope
                    // cancellation is seen.
                    delay(10L)
                }
            } catch (ex: CancellationException) {
                ex.printStackTrace()
                MClog.e(
                    "XtcServer",
                    "apiMgrChannel apiMgrScope CancellationException",
                )
                apiScopeCancel = true
            }
            MClog.e(
                "XtcServer",
                "apiMgrChannel finish apiScopeCancel:$apiScopeCancel",
            )
            if (!apiScopeCancel) {
                GlobalScope.launch {
                    restartApiMgrChannel()
                }
            }
        }
    }

    private fun stopApiMgrScope(msg: String) {
        apiScopeCancel = true
        apiMgrScope.cancel(CancellationException(msg))
    }
}
