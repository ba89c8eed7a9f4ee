/*
 * Gives the schedule worker a new job, an IO scope tied to that job and a rendezvous channel. It
 * then calls restartScheduleChannel so that the worker starts on them.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

private fun StkServer.resetScheduleChannel() {
    MClog.e("StkServer", "scheduleChannel restart")

    scheduleJob = Job()
    scheduleScope = CoroutineScope(Dispatchers.IO + scheduleJob)
    scheduleChannel = Channel(
        Channel.RENDEZVOUS
    )

    restartScheduleChannel()
}
