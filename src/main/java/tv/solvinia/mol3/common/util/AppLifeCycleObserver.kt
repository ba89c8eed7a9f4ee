/*
 * Tracks whether the whole app process is in the foreground and passes that on to listeners. start
 * must be called to attach it to the process lifecycle. onStart and onStop then set the shared
 * flag before calling each registered listener in registration order.
 */
package tv.solvinia.mol3.common.util

import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

object AppLifeCycleObserver : DefaultLifecycleObserver {

    private var started = false

    /** True while the app's process is in the foreground (between onStart and onStop). */
    @JvmStatic
    fun isStarted(): Boolean = started

    /**
     * Copy-on-write lets a listener register or unregister during a callback without breaking the
     * loop in progress.
     */
    private val callbacks = CopyOnWriteArrayList<Listener>()

    @JvmStatic
    fun start() {
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
    }

    @JvmStatic
    fun stop() {
        ProcessLifecycleOwner.get().lifecycle.removeObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        Log.d("AppLifeCycleObserver", "onStart")
        started = true
        callbacks.forEach { callback -> callback.onStart() }
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        Log.d("AppLifeCycleObserver", "onStop")
        started = false
        callbacks.forEach { callback -> callback.onStop() }
    }

    @JvmStatic
    fun registerListener(l: Listener) {
        // Adding the same listener twice has no effect, so each listener gets at most one call per
        // event.
        if (callbacks.contains(l).not()) {
            callbacks.add(l)
        }
    }

    @JvmStatic
    fun unregisterListener(l: Listener) {
        callbacks.remove(l)
    }

    interface Listener {
        fun onStart() { }

        fun onStop() { }
    }
}
