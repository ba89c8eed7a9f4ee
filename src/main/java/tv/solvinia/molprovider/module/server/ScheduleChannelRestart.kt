package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

private const val TAG = "PlaylistServer"

// Replaces the schedule job, scope and channel with new ones and restarts the channel.
internal fun PlaylistServer.recreateScheduleChannel() {
    MClog.e(TAG, "scheduleChannel restart")

    // All three fields are replaced before restartScheduleChannel() runs, so the new scope and
    // channel are already assigned when it is called.
    scheduleJob = Job()
    scheduleScope = CoroutineScope(Dispatchers.IO + scheduleJob)
    scheduleChannel = Channel(Channel.RENDEZVOUS)

    restartScheduleChannel()
}
