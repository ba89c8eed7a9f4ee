package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

private const val TAG = "PlaylistServer"

// Replaces the server update job, scope and channel with new ones and restarts the channel.
internal fun PlaylistServer.recreateServerUpdateMgrChannel() {
    MClog.e(TAG, "serverUpdateChannel restart")

    serverUpdateMgrJob = Job()
    // The scope runs on the IO dispatcher, and cancelling serverUpdateMgrJob cancels everything
    // launched in this scope.
    serverUpdateMgrScope = CoroutineScope(Dispatchers.IO + serverUpdateMgrJob)
    serverUpdateMgrChannel = Channel(Channel.RENDEZVOUS)

    restartServerUpdateMgrChannel()
}
