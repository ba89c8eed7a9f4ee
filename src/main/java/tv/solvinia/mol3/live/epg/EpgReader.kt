/*
 * Loads EPG data for a channel on an IO coroutine after a debounce delay and hands the result to
 * the Listener on the main thread. Both read overloads go through readInternal, which cancels the
 * previous job first, so only the newest read in a burst reaches the listener. Subclasses supply
 * the lookups through the two getRawEpg overloads, and lastJob is the state shared between reads
 * and cancel.
 */
package tv.solvinia.mol3.live.epg

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.PtChannel
import tv.solvinia.mol3.wrapper.Wrapper

/**
 * Loads the EPG of a channel on a background scope and hands it to the listener on the main thread.
 * Only the most recent read is kept alive; every new read cancels the previous one.
 */
abstract class EpgReader(
        private val fromTag: String,
        internal val callback: Listener,
        protected val withDesc: Boolean,
        internal val showTestLog: Boolean = false
) {

    companion object {

        private const val TAG = "EpgReader"

        /**
         * Default debounce in milliseconds; a read replaced within this window never loads at all.
         */
        private const val DELAY_READ = 300L
    }

    interface Listener {
        /**
         * offsetTimeMs carries the time given to read, while time is the clock taken just before
         * the load.
         */
        fun onRead(channel: Channel, epgList: List<Epg>, time: Long, offsetTimeMs: Long, isEpgAllWaiting: Boolean)
    }

    private val scope = CoroutineScope(Dispatchers.IO + Job())
    internal var lastJob: Job? = null
    private val testJobs = CopyOnWriteArrayList<Job>()

    @JvmOverloads
    fun read(tag: String, channel: Channel, count: Int, time: Long, epgDuration: Long = DELAY_READ) {
        readInternal(tag, channel, epgDuration, time) { getRawEpg(channel, count, time) }
    }

    @JvmOverloads
    fun read(tag: String, channel: Channel, time: Long, applyFilter: Boolean = true, withDesc: Boolean = false, epgDuration: Long = DELAY_READ) {
        readInternal(tag, channel, epgDuration, time) { getRawEpg(channel, applyFilter, withDesc) }
    }

    private fun readInternal(tag: String, channel: Channel, epgDuration: Long, epgSet: Long, getRawEpg: () -> List<Epg>) {
        // Cancelling first keeps at most one live read; for example, three reads 100 ms apart with
        // the default delay leave only the third to call the listener.
        cancel()

        val newJob = scope.launch {
            delay(epgDuration)
            val time = System.currentTimeMillis() // 현재 시간을 구한다.
            val epg = getRawEpg()

            // PtChannel이면 해당 서버의 EPG 전체 업데이트 진행 여부를 구한다.
            val isEpgAllWaiting = channel is PtChannel && Wrapper.epg.isEpgAllUpdating(channel.serverId)

            // If the job was cancelled during the blocking load, this suspension point throws, so
            // a superseded read stops here before reaching the listener.
            delay(1)
            withContext(Dispatchers.Main) {
                if (showTestLog) printTestLog("onRead - from:$tag - job hash:$lastJob")
                callback.onRead(channel, epg, time, epgSet, isEpgAllWaiting)
            }
        }
        // Jobs are tracked only for test logging and are removed only by cancel.
        if (showTestLog) {
            testJobs.add(newJob)
            printTestLog("$tag - added:$newJob - jobs:$testJobs")
        }
        lastJob = newJob
    }

    fun cancel() {
        lastJob?.let {
            it.cancel()

            if (showTestLog) {
                testJobs.remove(it)
                printTestLog("$fromTag - removed:$it - jobs:$testJobs")
            }
        }
    }

    private fun printTestLog(str: String) {
        Log.i("${TAG}_test", str)
    }

    abstract fun getRawEpg(channel: Channel, count: Int, time: Long): List<Epg>
    abstract fun getRawEpg(channel: Channel, fromEpgCheckThread: Boolean, withDesc: Boolean): List<Epg>
}
