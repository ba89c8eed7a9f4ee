/*
 * Loads tuner channel rows on the IO dispatcher, applies them to LiveMgr under a mutex, then
 * notifies the listener on the main thread; each refresh cancels the previous job.
 */
package tv.solvinia.mol3.live.tuner

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tv.solvinia.mol3.live.manager.LiveMgr

class TnChRefresher(private val callback: Listener) {

    interface Listener {
        fun onRefreshed()
    }

    private val scope = CoroutineScope(Dispatchers.IO)
    private var lastJob: Job? = null
    private val applyLock = Mutex()

    fun refresh() {
        lastJob?.cancel()
        lastJob = scope.launch {
            val chnRows = TunerMgr.get().getTunerChannels()
            applyLock.withLock {
                // Checked after taking the lock, so a job cancelled by a newer refresh while
                // fetching or waiting skips applying its stale rows.
                ensureActive()
                LiveMgr.get().refreshTunerChannels(chnRows)
            }

            withContext(Dispatchers.Main) {
                callback.onRefreshed()
            }
        }
    }

    fun cancel() {
        lastJob?.cancel()
    }
}
