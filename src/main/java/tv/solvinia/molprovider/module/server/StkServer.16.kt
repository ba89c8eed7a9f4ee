package tv.solvinia.molprovider.module.server

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.util.MClog

/**
 * Job pipeline: the schedule loop brings the connection up, then routes each job to an update
 * channel or the API channel, where jobs are started one by one.
 */
class StkServer : PortalServer() {
    private var apiScopeCancel = false
    var epgUpdateScopeCancel = false
    var scheduleScopeCancel = false

    private lateinit var scheduleScope: CoroutineScope
    lateinit var scheduleChannel: Channel<ReqChannelJob>
        private set

    private lateinit var apiMgrScope: CoroutineScope
    lateinit var apiMgrChannel: Channel<ReqChannelJob>
        private set

    internal fun restartScheduleChannel() {
        scheduleScope.launch {
            try {
                while (!scheduleScopeCancel) {
                    val command = scheduleChannel.receive()
                    val jobId = command.jobId
                    MClog.r("StkServer", "scheduleChannel start jobId: " + jobId)

                    // 4097 disconnects before the state check below, and the same job is later
                    // routed to the server update channel.
                    if (jobId == 4097) {
                        disconnect()
                    }

                    // Only INIT and DISCONNECT get a profile refresh or connect; any other state
                    // passes straight on to dispatch.
                    when (connectState) {
                        ConnectState.INIT -> {
                            MClog.r("StkServer", "scheduleChannel $serverName profile start")
                            var errRes = refreshProfile()
                            if (errRes != null) {
                                MClog.r("StkServer", "scheduleChannel $serverName profile error:$errRes")
                                if (errRes is ApiErrAuthorizationFailed ||
                                    (errRes is ApiErrUDONTHAVEACCESS || errRes is ApiErrJsonEmpty)
                                ) {
                                    MClog.r("StkServer", "scheduleChannel $serverName reconnect start")
                                    errRes = connectInternal(false)
                                    MClog.r("StkServer", "scheduleChannel $serverName reconnect end")
                                } else if (errRes is ApiErrResMsgErrByServer && (errRes.errCode == 1012 || errRes.errCode == 1013)) {
                                    MClog.e("StkServer", "scheduleChannel profile expired")
                                    connectState = ConnectState.EXPIRED
                                }
                            }
                            MClog.r("StkServer", "scheduleChannel $serverName profile end")
                        }
                        ConnectState.DISCONNECT -> {
                            var errRes = connectInternal(false)
                            if (errRes != null) {
                                MClog.r("StkServer", "scheduleChannel $serverName connect error:$errRes")
                                if (errRes is ApiErrResMsgErrByServer) {
                                    MClog.e("StkServer", "scheduleChannel profile err:" + errRes.errCode)
                                    if (errRes.errCode == 1012 || errRes.errCode == 1013) {
                                        connectState = ConnectState.EXPIRED
                                    }
                                }
                            }
                        }
                        else -> {}
                    }

                    MClog.r("StkServer", "scheduleChannel processing start")
                    // Job ids with bit 0x1000 set are update jobs; all others go to the API channel
                    if ((jobId and 0x1000) == 4096) {
                        when (jobId) {
                            4097 -> {
                                sendToServerUpdateChannel(command)
                            }
                            4099 -> {
                                sendToEpgUpdateChannel(command)
                            }
                            else -> {
                                MClog.e("StkServer", "update job fault - jobId:$jobId")
                            }
                        }
                    } else {
                        // Example: 16385 is 0x4001, so bit 0x1000 is clear and the job goes to the
                        // API channel; 4097 is 0x1001 and goes to the update branch.
                        sendToApiChannel(command)
                    }
                    MClog.r("StkServer", "scheduleChannel end jobId: $jobId")
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e("StkServer", "scheduleChannel scheduleScope CancellationException")
                // Setting the flag stops the finish block below from relaunching this loop.
                scheduleScopeCancel = true
            }
            MClog.e("StkServer", "scheduleChannel finish scheduleScopeCancel:$scheduleScopeCancel")
            // The loop is relaunched only if the flag is still false when it exits.
            if (!scheduleScopeCancel) {
                GlobalScope.launch {
                    restartScheduleChannel()
                }
            }
        }
    }

    /**
     * Sets the flag before cancelling so the loop's finish check sees true and does not relaunch.
     */
    private fun stopScheduleScope(cause: String) {
        scheduleScopeCancel = true
        scheduleScope.cancel(CancellationException(cause))
    }

    internal fun restartApiMgrChannel() {
        apiMgrScope.launch {
            try {
                while (!apiScopeCancel) {
                    val command = apiMgrChannel.receive()
                    val job = command.job
                    MClog.r("StkServer", "apiMgrChannel receive start")
                    MClog.r(
                        "StkServer",
                        "apiMgrChannel receive job" +
                            " isActive:" + job.isActive +
                            ", isCancel:" + job.isCancelled +
                            ", isCompleted:" + job.isCompleted
                    )
                    MClog.r("StkServer", "apiMgrChannel receive jobId:" + command.jobId)
                    try {
                        // start() launches a job that has not started yet and returns without
                        // waiting for it, so a job can still be running when the next one starts.
                        job.start()
                    } catch (e: CancellationException) {
                        MClog.e("StkServer", "apiMgrChannel CancellationException - msg:${e.message}")
                    }
                    // Only job 16385 is removed from apiMgrMap after it starts; other ids keep
                    // their entries.
                    if (command.jobId == 16385) {
                        apiMgrMap.remove(command.jobId)
                    }
                    // Keeps at least 10 ms between job starts; a cancellation during the delay
                    // ends up in the outer catch.
                    delay(10)
                }
            } catch (e: CancellationException) {
                e.printStackTrace()
                MClog.e("StkServer", "apiMgrChannel apiMgrScope CancellationException")
                apiScopeCancel = true
            }
            MClog.e("StkServer", "apiMgrChannel finish - apiScopeCancel:$apiScopeCancel")
            if (!apiScopeCancel) {
                GlobalScope.launch {
                    restartApiMgrChannel()
                }
            }
        }
    }

    /**
     * Sets the flag before cancelling so the loop's finish check sees true and does not relaunch.
     */
    private fun stopApiMgrScope(cause: String) {
        apiScopeCancel = true
        apiMgrScope.cancel(CancellationException(cause))
    }
}
