package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

/**
 * Rebuilds XtcServer's server-update-manager coroutine state (a new Job, an IO scope and an
 * unbuffered Channel), then calls restartServerUpdateMgrChannel.
 */
internal fun XtcServer.reinitServerUpdateMgrChannel() {
    MClog.e("XtcServer", "serverUpdateMgrChannel restart")
    serverUpdateMgrJob = Job()
    // The scope's context holds the new Job, so cancelling serverUpdateMgrJob cancels every
    // coroutine launched in this scope.
    serverUpdateMgrScope = CoroutineScope(Dispatchers.IO + serverUpdateMgrJob)
    serverUpdateMgrChannel = Channel()
    restartServerUpdateMgrChannel()
}
