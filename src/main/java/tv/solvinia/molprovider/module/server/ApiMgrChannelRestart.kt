package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

private const val TAG = "PlaylistServer"

// Replaces the api manager job, scope and channel with new ones and restarts the channel.
internal fun PlaylistServer.recreateApiMgrChannel() {
    MClog.e(TAG, "apiMgrChannel restart")

    // A cancelled Job stays cancelled, so a new one is needed; the scope and channel are rebuilt
    // on it before the restart.
    apiMgrJob = Job()
    apiMgrScope = CoroutineScope(Dispatchers.IO + apiMgrJob)
    apiMgrChannel = Channel(Channel.RENDEZVOUS)

    restartApiMgrChannel()
}
