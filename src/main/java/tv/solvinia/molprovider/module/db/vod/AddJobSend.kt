/*
 * Logs, then sends a deferred job into VodDbMgr's shared job channel, suspending until the channel
 * accepts it.
 */
package tv.solvinia.molprovider.module.db.vod

import kotlinx.coroutines.Deferred
import tv.solvinia.molprovider.util.MClog

private suspend fun addJobSend(job: Deferred<Any>) {
    MClog.d("VodDbMgr", "jobChannel send")
    VodDbMgr.jobChannel.send(job)
}
