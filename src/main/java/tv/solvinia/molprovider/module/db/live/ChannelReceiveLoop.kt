/*
 * Drains LiveDbMgr.jobChannel one job at a time, awaiting each Deferred before taking the next, so
 * queued jobs finish in the order they were sent. A failing job is logged and skipped, while a
 * failure of the loop itself hands control to LiveDbMgr.restartCoroutine.
 */
package tv.solvinia.molprovider.module.db.live

import java.util.concurrent.CancellationException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.util.MClog

private class ChannelReceiveLoop {
    suspend operator fun invoke() {
        try {
            while (true) {
                val job = LiveDbMgr.jobChannel.receive()
                MClog.r("LiveDbMgr", "channel receive start")
                MClog.r("LiveDbMgr", "channel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}")
                MClog.r("LiveDbMgr", "channel receive job:$job")

                try {
                    val result = job.await()
                    MClog.r("LiveDbMgr", "channel receive end result:$result")
                } catch (e: CancellationException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                    MClog.r("LiveDbMgr", "channel receive exception:$e")
                }

                delay(10)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            e.printStackTrace()
            GlobalScope.launch {
                LiveDbMgr.restartCoroutine()
            }
            MClog.r("LiveDbMgr", "channel receive finish")
        }
    }
}
