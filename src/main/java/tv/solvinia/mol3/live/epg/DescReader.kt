/*
 * Loads a program description in the background and delivers it to a listener. Subclasses supply
 * the lookup through getRawDesc.
 */
package tv.solvinia.mol3.live.epg

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.live.channel.Channel

abstract class DescReader(private val callback: Listener) {
    interface Listener {
        fun onRead(epg: Epg)
    }

    private var lastJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Cancels any earlier lookup before starting. getRawDesc runs on the IO dispatcher, and onRead
     * is called on Main with a new Epg built from the original and its description.
     */
    fun read(channel: Channel, epg: Epg) {
        cancel()

        lastJob = scope.launch {
            val desc = getRawDesc(channel, epg)

            withContext(Dispatchers.Main) {
                callback.onRead(Epg(epg, desc))
            }
        }
    }

    abstract fun getRawDesc(channel: Channel, epg: Epg): String

    fun cancel() {
        lastJob?.cancel()
    }
}
