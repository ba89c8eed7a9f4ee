package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

private const val TAG = "PlaylistServer"

// Replaces the EPG update job, scope and channel with new ones and restarts the channel.
internal fun PlaylistServer.recreateEpgUpdateMgrChannel() {
    MClog.e(TAG, "epgMgrChannel restart")

    epgUpdateMgrJob = Job()
    epgUpdateMgrScope = CoroutineScope(Dispatchers.IO + epgUpdateMgrJob)
    // RENDEZVOUS has no buffer, so every send suspends until a receiver takes the element.
    epgUpdateMgrChannel = Channel(Channel.RENDEZVOUS)

    restartEpgUpdateMgrChannel()
}
