/*
 * Replaces the EPG update manager's job, its IO scope and its rendezvous channel with new
 * instances. It then calls restartEpgUpdateMgrChannel, which therefore works with the
 * replacements.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

private fun StkServer.resetEpgUpdateMgrChannel() {
    MClog.e("StkServer", "epgMgrChannel restart")

    epgUpdateMgrJob = Job()
    epgUpdateMgrScope = CoroutineScope(Dispatchers.IO + epgUpdateMgrJob)
    epgUpdateMgrChannel = Channel(
        Channel.RENDEZVOUS
    )

    restartEpgUpdateMgrChannel()
}
