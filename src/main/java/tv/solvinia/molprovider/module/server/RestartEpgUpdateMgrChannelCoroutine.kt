/*
 * Rebuilds the server's EPG update manager state with a new Job, an IO-dispatched scope tied to
 * that Job and a new channel, and then restarts its loop.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import tv.solvinia.molprovider.util.MClog

internal class RestartEpgUpdateMgrChannelCoroutine(
    private val server: XtcServer
) {

    operator fun invoke() {
        MClog.e("XtcServer", "epgMgrChannel restart")
        server.epgUpdateMgrJob = Job()
        server.epgUpdateMgrScope = CoroutineScope(Dispatchers.IO + server.epgUpdateMgrJob)
        // A rendezvous channel has no buffer, so each send suspends until a receiver takes the
        // element.
        server.epgUpdateMgrChannel = Channel(Channel.RENDEZVOUS)
        server.restartEpgUpdateMgrChannel()
    }
}
