package tv.solvinia.molprovider.module.server

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

/**
 * Runs the EPG-update and server-update queues, each a loop that takes one ReqChannelJob at a time
 * and waits for its job before taking the next.
 */
class XtcServer : PortalServer() {

    /**
     * Set to true by a stop or by a cancelled scope; once true, the loop is not started again.
     */
    private var epgUpdateScopeCancel = false
    private var serverUpdateScopeCancel = false

    private lateinit var scheduleScope: CoroutineScope
    lateinit var scheduleChannel: Channel<ReqChannelJob>
    private lateinit var apiMgrScope: CoroutineScope
    lateinit var apiMgrChannel: Channel<ReqChannelJob>
    private lateinit var epgUpdateMgrScope: CoroutineScope
    lateinit var epgUpdateMgrChannel: Channel<ReqChannelJob>
    private lateinit var serverUpdateMgrScope: CoroutineScope
    lateinit var serverUpdateMgrChannel: Channel<ReqChannelJob>

    /**
     * Holds the EPG job being awaited, or the last one after it finishes; null until the first job
     * arrives.
     */
    var epgChannelJob: Deferred<Int>? = null

    private fun restartEpgUpdateMgrChannel() {
        epgUpdateMgrScope.launch {
            try {
                while (!epgUpdateScopeCancel) {
                    val reqJob = epgUpdateMgrChannel.receive()
                    epgChannelJob = reqJob.job
                    MClog.r("XtcServer", "epgMgrChannel receive start")
                    MClog.r(
                        "XtcServer",
                        "epgMgrChannel receive job server:$serverName($serverId), " +
                                "isActive:${job.isActive}, " +
                                "isCancel:${job.isCancelled}, " +
                                "isCompleted:${job.isCompleted}"
                    )
                    MClog.r("XtcServer", "epgMgrChannel receive job:${job}")
                    // A cancelled job makes await throw; catching it here keeps one cancelled job
                    // from ending the queue.
                    try {
                        val result = epgChannelJob?.await()
                        MClog.r("XtcServer", "epgMgrChannel receive end result:$result")
                    } catch (ce: CancellationException) {
                        MClog.e(
                            "XtcServer",
                            "epgMgrChannel CancellationException - msg:${ce.message}"
                        )
                    }
                    // When the whole scope was cancelled during await, the catch above swallows
                    // it, and this delay throws instead, reaching the outer catch.
                    delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e(
                    "XtcServer",
                    "epgMgrChannel epgUpdateMgrScope CancellationException"
                )
                epgUpdateScopeCancel = true
            }
            MClog.e("XtcServer", "epgMgrChannel finish epgUpdateScopeCancel:$epgUpdateScopeCancel")
            // The loop ended without a cancel: start it again from a new coroutine
            if (!epgUpdateScopeCancel) {
                GlobalScope.launch { epgUpdateMgrRestartJob() }
            }
        }
    }

    private fun stopEpgMgrScope(cause: String) {
        // The flag is set before cancelling, so the loop's finish check already sees it and does
        // not restart.
        epgUpdateScopeCancel = true
        epgUpdateMgrScope.cancel(CancellationException(cause))
    }

    private fun restartServerUpdateMgrChannel() {
        serverUpdateMgrScope.launch {
            try {
                while (!serverUpdateScopeCancel) {
                    val reqJob = serverUpdateMgrChannel.receive()
                    MClog.r("XtcServer", "serverUpdateMgrChannel receive start")
                    MClog.r(
                        "XtcServer",
                        "serverUpdateMgrChannel receive job " +
                                "isActive:${reqJob.job.isActive}, " +
                                "isCancel:${reqJob.job.isCancelled}, " +
                                "isCompleted:${reqJob.job.isCompleted}"
                    )
                    MClog.r("XtcServer", "epgMgrChannel receive job:${reqJob.job}")
                    try {
                        val result = reqJob.job.await()
                        MClog.r("XtcServer", "serverUpdateMgrChannel receive end result:$result")
                    } catch (ce: CancellationException) {
                        MClog.e(
                            "XtcServer",
                            "serverUpdateMgrChannel CancellationException - msg:${ce.message}"
                        )
                    }
                    delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e(
                    "XtcServer",
                    "serverUpdateMgrChannel serverUpdateMgrScope CancellationException"
                )
                serverUpdateScopeCancel = true
            }
            MClog.e("XtcServer",
                "serverUpdateMgrChannel finish serverUpdateScopeCancel:$serverUpdateScopeCancel"
            )
            // The loop ended without a cancel: start it again from a new coroutine
            if (!serverUpdateScopeCancel) {
                GlobalScope.launch { serverUpdateMgrRestartJob() }
            }
        }
    }

    private fun stopServerUpdateMgrScope(cause: String) {
        serverUpdateScopeCancel = true
        serverUpdateMgrScope.cancel(CancellationException(cause))
    }

    /**
     * Sending from a launched coroutine keeps callers from suspending. Once the scope is
     * cancelled, the launched block does not run and the job is dropped.
     */
    private fun sendToScheduleChannel(job: ReqChannelJob) {
        scheduleScope.launch { scheduleChannel.send(job) }
    }

    private fun sendToApiChannel(job: ReqChannelJob) {
        apiMgrScope.launch { apiMgrChannel.send(job) }
    }

    private fun sendToEpgUpdateChannel(job: ReqChannelJob) {
        epgUpdateMgrScope.launch { epgUpdateMgrChannel.send(job) }
    }

    private fun sendToServerUpdateChannel(job: ReqChannelJob) {
        serverUpdateMgrScope.launch { serverUpdateMgrChannel.send(job) }
    }
}
