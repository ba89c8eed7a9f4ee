/*
 * Polls a FrameRateGetter on a dedicated background thread until AfrManager accepts the rate it
 * reports, then tells registered listeners the rate, or tells them of failure once the retry limit
 * is reached. Each request replaces the pending poll, and listener callbacks run on the same
 * worker thread, not the caller's.
 */
package tv.solvinia.mol3.afr

import android.os.Handler
import android.os.HandlerThread
import java.util.concurrent.CopyOnWriteArrayList

class FrameRateRequester {
    private val handlerThread = HandlerThread("HT_FrameRateRequester")

    /**
     * The thread starts inside the lazy initializer, so it only runs once request or stop first
     * touches the handler.
     */
    private val workHandler: Handler by lazy {
        handlerThread.start()
        Handler(handlerThread.looper)
    }

    private var runnable: FrameRateRunnable = FrameRateRunnable(null)
    private val listeners = CopyOnWriteArrayList<OnFrameRateListener>()

    interface OnFrameRateListener {
        fun onFrameRateUpdated(frameRate: Double)
        fun onFailed()
    }

    fun request(frameRateGetter: FrameRateGetter) {
        // Removing the old runnable also cancels its pending delayed retry, so only the newest
        // getter is polled, and the fresh runnable starts its count at zero.
        workHandler.removeCallbacks(runnable)
        runnable = FrameRateRunnable(frameRateGetter)
        workHandler.post(runnable)
    }

    fun stop() {
        // Clears every pending message on the worker, including queued retries and listener
        // notifications not yet delivered.
        workHandler.removeCallbacksAndMessages(null)
    }

    fun registerOnFrameRateListener(listener: OnFrameRateListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun unregisterOnFrameRateListener(listener: OnFrameRateListener) {
        listeners.remove(listener)
    }

    private inner class FrameRateRunnable(val frameRateGetter: FrameRateGetter?) : Runnable {
        private var count = 0
        private var isEnable = true

        override fun run() {
            val frameRate = frameRateGetter!!.getFrameRate()
            when {
                AfrManager.isValidFrameRate(frameRate) -> {
                    if (isEnable) {
                        workHandler.post {
                            listeners.forEach {
                                it.onFrameRateUpdated(frameRate)
                            }
                        }
                    }
                }
                // Retry every 100 ms until a valid frame rate is available
                count <= 100 -> {
                    // Since count starts at 0, retries are scheduled for counts 0 through 100,
                    // which is 101 delayed polls, so failure is reported about 10.1 seconds after
                    // the first invalid result.
                    workHandler.postDelayed(this, 100)
                    count++
                }
                else -> {
                    workHandler.post {
                        listeners.forEach {
                            it.onFailed()
                        }
                    }
                }
            }
        }
    }

    companion object
}
