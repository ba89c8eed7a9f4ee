/*
 * Runs automatic frame-rate matching as a small state machine shared by its subclasses. A start
 * call sets the running state; then a rate arrives either directly or through FrameRateRequester,
 * whose updates are posted to the main-thread handler. handleFrameRate checks the rate against the
 * known list and, when the module is enabled, asks the subclass's setFrameRate for the resulting
 * state. Every change is stored in afrState and pushed synchronously to the registered listeners.
 * stop cancels the request and any queued post; release also detaches from the requester.
 */
package tv.solvinia.mol3.afr

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog

abstract class AfrManager(val module: PrefMgr.Settings.Afr.Module) {
    interface OnAfrListener {
        fun onAfrStateChanged(afrState: AfrState)
    }

    companion object {
        private const val TAG = "AfrManager"

        /**
         * Frame rates handled by the app; STRING_FPS_ARRAY holds the text of each at the same index.
         *
         * 24000/1001 : 23.976 fps
         * 30000/1001 : 29.970 fps
         * 60000/1001 : 59.940 fps
         */
        @JvmField
        val FPS_ARRAY = doubleArrayOf(60.0, 59.94, 50.0, 30.0, 29.97, 25.0, 24.0, 23.976)
        @JvmField
        val STRING_FPS_ARRAY = arrayOf("60.0", "59.94", "50.0", "30.0", "29.97", "25.0", "24.0", "23.976")

        /**
         * Exact equality, so 23.976 passes but 23.98 does not.
         */
        fun isValidFrameRate(frameRate: Double): Boolean {
            FPS_ARRAY.forEach {
                if (frameRate == it)
                    return true
            }
            return false
        }

        @JvmStatic
        fun frameRateToString(frameRate: Double): String {
            for (index in 0 until FPS_ARRAY.size) {
                if (frameRate == FPS_ARRAY[index]) {
                    return STRING_FPS_ARRAY[index]
                }
            }
            return ""
        }
    }

    /**
     * Main-looper handler created on first use: requester updates are posted here, and stop clears
     * everything still queued on it.
     */
    protected val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    var afrState: AfrState = AfrState()
        private set

    private val policy = PolicyImpl()
    private val callbacks = CopyOnWriteArrayList<OnAfrListener>()
    private val frameRateRequester = FrameRateRequester()

    private val onFrameRateListener = object : FrameRateRequester.OnFrameRateListener {
        override fun onFrameRateUpdated(frameRate: Double) {
            Clog.r(TAG, "onFrameRateUpdated: $frameRate")
            // Posting moves handling to the main thread; stop removes posts still queued, so a
            // late update cannot overwrite the idle state.
            handler.post {
                handleFrameRate(frameRate)
            }
        }
        override fun onFailed() {
            Clog.r(TAG, "failed to get frame rate")
            changeAfrState(AfrState.STATE_FAILED_TO_GET_FRAME_RATE)
        }
    }

    fun registerAfrListener(listener: OnAfrListener) {
        if (!callbacks.contains(listener)) {
            callbacks.add(listener)
        }
    }

    fun unregisterAfrListener(listener: OnAfrListener) {
        callbacks.remove(listener)
    }

    /**
     * Runs in the base constructor, so the listener is attached before any subclass init block.
     */
    init {
        frameRateRequester.registerOnFrameRateListener(onFrameRateListener)
    }

    open fun release() {
        Clog.r(TAG, "release")
        frameRateRequester.unregisterOnFrameRateListener(onFrameRateListener)
        // Stopping first lets listeners receive the idle state before they are cleared.
        if (!afrState.isIdle()) {
            stop()
        }
        callbacks.clear()
    }

    fun start(frameRate: Double) {
        Clog.r(TAG, "start - frameRate : $frameRate")
        // Listeners always see the running state before the result state, even though the rate is
        // handled at once here.
        changeAfrState(AfrState.STATE_RUNNING)
        handleFrameRate(frameRate)
    }

    fun start(frameRateGetter: FrameRateGetter) {
        Clog.r(TAG, "start")
        changeAfrState(AfrState.STATE_RUNNING)
        frameRateRequester.request(frameRateGetter)
    }

    fun stop() {
        Clog.r(TAG, "stop")
        frameRateRequester.stop()
        handler.removeCallbacksAndMessages(null)
        changeAfrState(AfrState.STATE_IDLE)
    }

    /**
     * Builds a state with only the code set: both rates 0.0 and isFormatChanged false.
     */
    protected fun changeAfrState(state: Int) {
        afrState = AfrState(state)
        callbacks.forEach {
            it.onAfrStateChanged(afrState)
        }
    }

    private fun changeAfrState(afrState: AfrState) {
        this.afrState = afrState
        callbacks.forEach {
            it.onAfrStateChanged(this.afrState)
        }
    }

    private fun handleFrameRate(requestedFrameRate: Double) {
        if (isValidFrameRate(requestedFrameRate)) {
            // With the module disabled no display change is made; the state is still enabled but
            // carries only the requested rate, with converted rate 0.0.
            val newAfrState = if (module.isEnabled) setFrameRate(requestedFrameRate) else AfrState(state = AfrState.STATE_ENABLED, requestedFrameRate = requestedFrameRate)
            changeAfrState(newAfrState)
        } else {
            changeAfrState(AfrState.STATE_FAILED)
        }
    }

    /**
     * Returns the first policy candidate found in the supported list, in the policy's order; 0.0
     * when none match, which includes the no-service case because the supported list is then
     * empty.
     */
    protected fun convertFrameRate(requestFrameRate: Double): Double {
        val supportFrameRates = AfrBinder.getSupportedFrameRates()
        val convertedFrameRates = policy.convertFrameRate(requestFrameRate)
        convertedFrameRates.forEach {
            if (supportFrameRates.contains(it)) {
                return it
            }
        }
        return 0.0
    }

    abstract fun setFrameRate(requestFrameRate: Double): AfrState
    abstract fun restoreFrameRate(): Boolean
    abstract fun onHdmiChanged(connected: Boolean)
}

/**
 * True on API level 31 and above, where the three-argument Surface.setFrameRate used by
 * AfrManagerNew exists.
 */
fun useSurfaceFrameRate(): Boolean {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
}
