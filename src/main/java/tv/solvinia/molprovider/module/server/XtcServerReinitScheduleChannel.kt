/*
 * Replaces XtcServer's schedule Job, its Dispatchers.IO scope and its unbuffered channel with
 * fresh instances, logs the restart at error level, then calls restartScheduleChannel.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel

import tv.solvinia.molprovider.util.MClog

internal fun XtcServer.reinitScheduleChannel() {
    MClog.e("XtcServer", "scheduleChannel restart")
    scheduleJob = Job()
    scheduleScope = CoroutineScope(Dispatchers.IO + scheduleJob)
    scheduleChannel = Channel()
    restartScheduleChannel()
}
