/*
 * Rebuilds the API manager's coroutine state: a new job, an IO scope bound to it, a rendezvous
 * channel where each send waits for a receiver, and an empty map. restartApiMgrChannel then runs
 * on these new objects.
 */
package tv.solvinia.molprovider.module.server

import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

private fun StkServer.resetApiMgrChannel() {
    MClog.e("StkServer", "apiMgrChannel restart")

    apiMgrJob = Job()
    apiMgrScope = CoroutineScope(Dispatchers.IO + apiMgrJob)
    apiMgrChannel = Channel(
        Channel.RENDEZVOUS
    )
    apiMgrMap = LinkedHashMap()

    restartApiMgrChannel()
}
