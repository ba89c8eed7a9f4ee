/*
 * Rebuilds the server update manager's coroutine state, a fresh Job, an IO scope tied to it and a
 * new Channel, then asks the server to restart.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import tv.solvinia.molprovider.util.MClog

internal suspend fun recreateServerUpdateMgrChannel(stkServer: StkServer) {
    MClog.e("StkServer", "serverUpdateChannel restart")

    stkServer.serverUpdateMgrJob = Job()
    stkServer.serverUpdateMgrScope = CoroutineScope(Dispatchers.IO + stkServer.serverUpdateMgrJob)
    stkServer.serverUpdateMgrChannel = Channel()
    // Runs after the three assignments, so anything it reads from them is the new state.
    stkServer.restartServerUpdateMgrChannel()
}
