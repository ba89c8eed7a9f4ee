/*
 * Queues a deferred database job on LiveDbMgr.jobChannel; send suspends while the channel cannot
 * accept it.
 */
package tv.solvinia.molprovider.module.db.live

import kotlinx.coroutines.Deferred
import tv.solvinia.molprovider.util.MClog

internal suspend fun runAddJob(job: Deferred<Any>) {
    MClog.d("LiveDbMgr", "jobChannel send")
    LiveDbMgr.jobChannel.send(job)
}
