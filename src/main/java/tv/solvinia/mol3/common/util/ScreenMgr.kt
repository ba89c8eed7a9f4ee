/*
 * Tracks whether the display is off by listening for screen broadcasts, and forwards them to
 * listeners. One lazily created instance is shared. start registers one receiver and records the
 * current state; stop unregisters it so that start can register again. A screen-on broadcast is
 * passed on only after a screen-off has been seen, or if the screen was not interactive when start
 * ran.
 */
package tv.solvinia.mol3.common.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.PowerManager
import java.util.concurrent.CopyOnWriteArrayList

class ScreenMgr private constructor() {
    private var screenOff: Boolean = false

    /** True from a screen-off until the next honoured screen-on. */
    fun isScreenOff(): Boolean = screenOff
    private var receiver: BroadcastReceiver? = null
    /**
     * Gates screen-on events. If start runs while the screen is interactive, this stays false, and
     * a screen-on that arrives before any screen-off leaves screenOff false and notifies nobody.
     */
    private var isValidScreenEvent: Boolean = false

    private val callbacks = CopyOnWriteArrayList<Listener>()

    companion object {
        private const val TAG = "ScreenMgr"

        val instance by lazy { ScreenMgr() }

        @JvmStatic
        fun get(): ScreenMgr {
            return instance
        }
    }

    fun start(context: Context) {
        // Repeat calls keep the first receiver, so listeners are not notified twice per broadcast.
        if (receiver != null) {
            Clog.r(TAG, "start - already registered")
            return
        }

        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        isValidScreenEvent = !powerManager.isInteractive
        screenOff = isValidScreenEvent

        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                if (Intent.ACTION_SCREEN_OFF == intent.action) {
                    Clog.r(TAG, "received ACTION_SCREEN_OFF")
                    isValidScreenEvent = true
                    screenOff = true
                    callbacks.forEach { callback -> callback.onScreenOff() }
                } else if (Intent.ACTION_SCREEN_ON == intent.action) {
                    Clog.r(TAG, "received ACTION_SCREEN_ON - isValidScreenEvent: $isValidScreenEvent")
                    if (isValidScreenEvent) {
                        screenOff = false
                        callbacks.forEach { callback -> callback.onScreenOn() }
                    }
                }
            }
        }
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        context.registerReceiver(receiver, filter)
    }

    fun stop(context: Context) {
        // Without clearing the field, a later start would return early and never register again.
        receiver?.also { context.unregisterReceiver(it) }
        receiver = null
    }

    fun registerListener(l: Listener) {
        if (callbacks.contains(l).not()) {
            callbacks.add(l)
        }
    }

    fun unregisterListener(l: Listener) {
        callbacks.remove(l)
    }

    interface Listener {
        fun onScreenOff()
        fun onScreenOn() { }
    }
}
