/*
 * Base for service binders: subclasses supply bind and isBound, and checkAndBind turns them into a
 * three-way state. bindListeners holds the MolBindListener objects, each kept only once.
 */
package tv.solvinia.mol3

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.common.util.Clog

abstract class MolBinder {
    abstract val tag: String
    abstract val isBound: Boolean

    interface MolBindListener {
        fun onServiceConnected()

        fun onServiceDisconnected()
    }

    companion object {
        const val TAG = "MolBinder"

        const val STATE_BOUND: Int = 1
        const val STATE_UNBOUND: Int = 0
        const val STATE_FAILED: Int = -1
    }

    val bindListeners: CopyOnWriteArrayList<MolBindListener> by lazy {
        CopyOnWriteArrayList()
    }

    abstract fun bind(context: Context): Boolean

    /**
     * Returns STATE_BOUND if already bound, and STATE_UNBOUND when bind accepts the request and
     * the connection is still pending. Returns STATE_FAILED when bind returns false.
     */
    fun checkAndBind(context: Context): Int {
        if (isBound) {
            Clog.r(tag, "checkAndBind - already bound $tag")
            return STATE_BOUND
        }

        if (bind(context)) {
            return STATE_UNBOUND
        }

        Clog.r(TAG, "failed to bind $tag")
        return STATE_FAILED
    }

    fun registerOnBindListener(listener: MolBindListener) {
        if (!bindListeners.contains(listener)) {
            bindListeners.add(listener)
        }
    }

    fun unregisterOnBindListener(listener: MolBindListener) {
        bindListeners.remove(listener)
    }
}
