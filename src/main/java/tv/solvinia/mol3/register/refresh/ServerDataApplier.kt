/*
 * Singleton state machine that drives the apply of refreshed server data. The state moves IDLE,
 * then READY when a refresh changed servers, APPLYING once startApply begins, APPLY_ENDED when the
 * wrapper reports the apply done, and back to IDLE through finishApply. start hooks refresh
 * results, screen-off and app start. The refresh path may open the confirm dialog, screen-off
 * applies without asking, and app start reopens the progress screen while an apply is pending or
 * ended. State changes from refresh results and apply listener callbacks are posted to the main
 * scope.
 */
package tv.solvinia.mol3.register.refresh

import android.content.Context
import android.content.Intent
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.common.util.ScreenMgr
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperServerOttRefresh

class ServerDataApplier private constructor() {

    interface OnApplyListener {
        fun onApplied()
    }

    enum class State {
        IDLE,
        READY,          // start apply dialog(android) for apply server refresh data
        APPLYING,       // start progress dialog(android) by user request or screen off apply, before LiveStart
        APPLY_ENDED,    // finish apply, notify onApplied all
    }

    private val mainScope = CoroutineScope(Dispatchers.Main)
    /**
     * Set only in start, so startApplyDialogActivity before start throws
     * UninitializedPropertyAccessException. The weak reference lets the context be collected.
     */
    private lateinit var weakContext: WeakReference<Context>

    var state = State.IDLE
        set(value) {
            Clog.r(TAG, "change state - $field -> $value")
            field = value
        }

    private val refreshListener = object : WrapperServerOttRefresh.Listener {
        override fun onEnded(serverIds: List<Int>, refreshedServerIds: List<Int>, isManual: Boolean) {
            // A refresh that changed no servers leaves the state untouched.
            if (refreshedServerIds.isNotEmpty()) {
                mainScope.launch {
                    state = State.READY

                    if (ScreenMgr.get().isScreenOff()) {
                        Clog.r(TAG, "refresh onEnded - start apply cause standby")
                        startApply()
                    } else if (isManual && AppLifeCycleObserver.isStarted()) {
                        startApplyDialogActivity(RefreshApplyConfirmDialog::class.java)
                    }
                }
            }
        }

        override fun onApplied(serverIds: List<Int>) {
            // Runs directly in the callback, while the state change and listener notification are
            // posted to the main scope.
            LiveMgr.get().refreshOttServer(serverIds)

            mainScope.launch {
                Clog.r(TAG, "onApplied")
                state = State.APPLY_ENDED
                callbacks.forEach { it.onApplied() }
            }
        }
    }

    private val appLifeListener = object : AppLifeCycleObserver.Listener {
        override fun onStart() {
            Clog.r(TAG, "onStart")
            // For example, an apply started while the app was in the background opened no progress
            // screen, so it is shown on the next app start.
            if (state in State.APPLYING..State.APPLY_ENDED) {
                Clog.r(TAG, "start RefreshApplyProgressActivity cause app life cycle onStart")
                startApplyDialogActivity(RefreshApplyProgressActivity::class.java)
            }
        }
    }

    private val screenListener = object : ScreenMgr.Listener {
        override fun onScreenOff() {
            Clog.r(TAG, "onScreenOff - start apply cause screen off")
            startApply()
        }
    }

    /**
     * Copy-on-write lets listeners unregister while forEach is iterating.
     */
    private val callbacks = CopyOnWriteArrayList<OnApplyListener>()

    fun start(context: Context) {
        weakContext = WeakReference(context)

        AppLifeCycleObserver.registerListener(appLifeListener)
        ScreenMgr.get().registerListener(screenListener)
        WrapperServerOttRefresh.registerRefreshListener(refreshListener)
    }

    fun stop() {
        WrapperServerOttRefresh.unregisterRefreshListener(refreshListener)
        ScreenMgr.get().unregisterListener(screenListener)
        AppLifeCycleObserver.unregisterListener(appLifeListener)

        mainScope.cancel()
    }

    // only call this method in main thread
    fun startApply(): Boolean {
        // Throws IllegalArgumentException off the main thread.
        require(Thread.currentThread() == Looper.getMainLooper().thread) {
            "startApply - only call in main thread"
        }

        // When no refreshed data is ready, for example a screen-off with nothing pending, it
        // returns false and the state is unchanged.
        return if (Wrapper.ottRefresh.isRefreshedServerDataReady()) {
            Clog.r(TAG, "startApply")

            state = State.APPLYING
            Wrapper.ottRefresh.applyRefreshedServerData()

            if (AppLifeCycleObserver.isStarted()) {
                Clog.r(TAG, "start RefreshApplyProgressActivity cause startApply")
                startApplyDialogActivity(RefreshApplyProgressActivity::class.java)
            }

            true
        } else {
            Clog.r(TAG, "startApply - data not ready")
            false
        }
    }

    fun finishApply() {
        Clog.r(TAG, "finishApply")
        state = State.IDLE
    }

    internal fun startApplyDialogActivity(c: Class<out RefreshDialog>) {
        // Does nothing once the context has been collected.
        val context = weakContext.get() ?: return
        val i = Intent(context, c)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        context.startActivity(i)
    }

    fun registerApplyListener(l: OnApplyListener) {
        // Duplicates are ignored, so each listener is called once per apply.
        if (callbacks.contains(l).not()) {
            callbacks.add(l)
        }
    }

    fun unregisterApplyListener(l: OnApplyListener) {
        callbacks.remove(l)
    }

    companion object {
        private const val TAG = "ServerDataApplier"

        /**
         * Built on first get; the default lazy mode is synchronized, so all threads share one
         * instance.
         */
        private val instance by lazy { ServerDataApplier() }

        @JvmStatic
        fun get(): ServerDataApplier = instance
    }
}
