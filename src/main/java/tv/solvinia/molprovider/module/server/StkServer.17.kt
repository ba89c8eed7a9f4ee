package tv.solvinia.molprovider.module.server

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

/**
 * Each manager pairs a scope with a channel of ReqChannelJob. A receive loop awaits each job
 * before it takes the next one.
 */
class StkServer : PortalServer() {
    companion object {
        private const val TAG = "StkServer"
    }

    var epgUpdateScopeCancel = false
    var epgChannelJob: Deferred<Int>? = null

    internal fun restartEpgUpdateMgrChannel() {
        epgUpdateMgrScope.launch {
            try {
                while (!epgUpdateScopeCancel) {
                    val recvJob = epgUpdateMgrChannel.receive()
                    // This holds the job being awaited. It stays set after that job ends, until
                    // the next receive.
                    epgChannelJob = recvJob.job
                    MClog.r(TAG, "epgMgrChannel receive start")
                    MClog.r(
                            TAG,
                            "epgMgrChannel receive job server:$serverName($serverId), isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}"
                    )
                    MClog.r(TAG, "epgMgrChannel receive job:$job")
                    try {
                        // If the job was cancelled, await throws CancellationException. The catch
                        // logs it and the loop moves on to the next job.
                        val result = epgChannelJob?.await()
                        MClog.r(TAG, "epgMgrChannel end job result:$result")
                    } catch (e: CancellationException) {
                        MClog.e(TAG, "epgMgrChannel CancellationException - msg:${e.message}")
                    }
                    // If this coroutine was itself cancelled during await, the inner catch
                    // swallowed that. This suspension point throws it again into the outer catch.
                    delay(10L)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e(TAG, "epgMgrChannel epgUpdateMgrScope CancellationException")
                // Setting the flag stops the relaunch below.
                epgUpdateScopeCancel = true
            }
            MClog.e(TAG, "epgMgrChannel finish epgUpdateScopeCancel:$epgUpdateScopeCancel")
            // Relaunch the receive loop unless the scope was cancelled
            if (!epgUpdateScopeCancel) {
                GlobalScope.launch {
                    restartEpgUpdateMgrChannel()
                }
            }
        }
    }

    private fun stopEpgMgrScope(msg: String) {
        // The flag is set before the cancel so the loop condition and the relaunch check both see
        // it.
        epgUpdateScopeCancel = true
        epgUpdateMgrScope.cancel(CancellationException(msg))
    }

    private var serverUpdateScopeCancel = false
    fun getServerUpdateScopeCancel(): Boolean {
        return serverUpdateScopeCancel
    }
    fun setServerUpdateScopeCancel(serverUpdateScopeCancel: Boolean) {
        this.serverUpdateScopeCancel = serverUpdateScopeCancel
    }

    private lateinit var serverUpdateMgrScope: CoroutineScope
    lateinit var serverUpdateMgrChannel: Channel<ReqChannelJob>
        private set

    internal fun restartServerUpdateMgrChannel() {
        serverUpdateMgrScope.launch {
            try {
                while (!serverUpdateScopeCancel) {
                    val recvJob = serverUpdateMgrChannel.receive()
                    MClog.r(TAG, "serverUpdateChannel receive start")
                    MClog.r(TAG, "serverUpdateChannel receive job isActive:${recvJob.job.isActive}, isCancel:${recvJob.job.isCancelled}, isCompleted:${recvJob.job.isCompleted}")
                    MClog.r(TAG, "serverUpdateChannel receive job:${recvJob.job}")
                    try {
                        // await throws CancellationException when either the job or this coroutine
                        // is cancelled. The delay below lets cancellation of this coroutine still
                        // end the loop.
                        val result = recvJob.job.await()
                        MClog.r(TAG, "serverUpdateChannel receive end result:$result")
                    } catch (e: CancellationException) {
                        MClog.e(TAG, "serverUpdateChannel CancellationException - msg:${e.message}")
                    }
                    delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e(TAG, "serverUpdateChannel serverUpdateMgrScope CancellationException")
                serverUpdateScopeCancel = true
            }
            MClog.e(TAG, "serverUpdateChannel finish serverUpdateScopeCancel:$serverUpdateScopeCancel")
            // Relaunch the receive loop unless the scope was cancelled
            if (!serverUpdateScopeCancel) {
                GlobalScope.launch {
                    restartServerUpdateMgrChannel()
                }
            }
        }
    }

    private fun stopServerUpdateMgrScope(msg: String) {
        serverUpdateScopeCancel = true
        // Once the scope is cancelled, later launches in it start already cancelled. Clearing the
        // flag alone does not revive this loop.
        serverUpdateMgrScope.cancel(CancellationException(msg))
    }

    private lateinit var scheduleScope: CoroutineScope
    lateinit var scheduleChannel: Channel<ReqChannelJob>
        private set

    private fun sendToScheduleChannel(reqJob: ReqChannelJob) {
        // send suspends until the channel accepts the job, so it runs in its own coroutine and the
        // caller returns at once.
        scheduleScope.launch {
            scheduleChannel.send(reqJob)
        }
    }

    private lateinit var apiMgrScope: CoroutineScope
    lateinit var apiMgrChannel: Channel<ReqChannelJob>
        private set
    internal fun sendToApiChannel(reqJob: ReqChannelJob) {
        MClog.d(TAG, "sendToApiChannel jobId:${reqJob.jobId}")
        apiMgrScope.launch {
            apiMgrChannel.send(reqJob)
        }
    }

    private lateinit var epgUpdateMgrScope: CoroutineScope
    lateinit var epgUpdateMgrChannel: Channel<ReqChannelJob>
        private set
    private fun sendToEpgUpdateChannel(reqJob: ReqChannelJob) {
        epgUpdateMgrScope.launch {
            epgUpdateMgrChannel.send(reqJob)
        }
    }

}
