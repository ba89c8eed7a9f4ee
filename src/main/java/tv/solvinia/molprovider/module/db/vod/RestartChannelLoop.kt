/*
 * Runs a background consumer that takes jobs from jobChannel one at a time and awaits each one
 * before receiving the next, so queued work finishes in arrival order. An exception inside one job
 * is logged and the loop goes on. A closed channel ends the loop, cancellation is rethrown, and
 * any other error launches a new consumer.
 */
package tv.solvinia.molprovider.module.db.vod

import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ClosedReceiveChannelException
import tv.solvinia.molprovider.util.MClog

fun VodDbMgr.Companion.restartChannel(): Job = GlobalScope.launch {
    try {
        while (true) {
            val job = jobChannel.receive()
            MClog.r("VodDbMgr", "channel receive start")
            MClog.r(
                "VodDbMgr",
                "channel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}"
            )
            MClog.r("VodDbMgr", "channel receive job:${job}")
            try {
                // Awaiting here is what serialises the work: the next receive waits for this
                // result or failure.
                val result = job.await()
                MClog.r("VodDbMgr", "channel receive end result:${result}")
            } catch (ce: CancellationException) {
                ce.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
                MClog.r("VodDbMgr", "channel receive exception:${e}")
            }
            delay(10)
        }
    } catch (ce: CancellationException) {
        throw ce
    } catch (e: ClosedReceiveChannelException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
        // Start a fresh receive loop after the current one failed
        GlobalScope.launch {
            restartChannel()
        }
    }
    MClog.r("VodDbMgr", "channel receive finish")
}
