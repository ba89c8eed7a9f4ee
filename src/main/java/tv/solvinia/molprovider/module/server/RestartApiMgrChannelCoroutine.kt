/*
 * Rebuilds the server's API manager coroutine state with a fresh Job, an IO scope bound to that
 * Job and a new rendezvous channel.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import tv.solvinia.molprovider.util.MClog

internal class RestartApiMgrChannelCoroutine(
    private val server: XtcServer
) {

    operator fun invoke() {
        MClog.e("XtcServer", "apiMgrChannel restart")
        server.apiMgrJob = Job()
        server.apiMgrScope = CoroutineScope(Dispatchers.IO + server.apiMgrJob)
        server.apiMgrChannel = Channel(Channel.RENDEZVOUS)
        // This is called last, after the new job, scope and channel are stored on the server.
        server.restartApiMgrChannel()
    }
}
