/*
 * Blocking screen shown while refreshed server data is applied. It waits for ServerDataApplier to
 * report the end of the apply, then restarts the live activity and returns the applier to IDLE.
 * The state is read after the listener is registered, so an apply that ended while this screen was
 * stopped is handled at once in onStart.
 */
package tv.solvinia.mol3.register.refresh

import android.os.Bundle
import android.view.KeyEvent
import tv.solvinia.mol3.BaseActivity
import tv.solvinia.mol3.common.util.AppLifeCycleObserver
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.real.R

class RefreshApplyProgressActivity : RefreshDialog() {

    private val applyListener = object : ServerDataApplier.OnApplyListener {
        override fun onApplied() {
            // In the background the live activity is not restarted and finishApply is not called.
            // The state stays APPLY_ENDED, so the applier's app-start listener reopens this screen
            // later, and its onStart then finishes the work.
            if (AppLifeCycleObserver.isStarted()) {
                startLiveActivity()
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Clog.r(TAG, "onCreate")
        setContentView(R.layout.activity_refresh_end_notify)
    }

    override fun onStart() {
        super.onStart()
        Clog.r(TAG, "onStart")

        ServerDataApplier.get().registerApplyListener(applyListener)

        val state = ServerDataApplier.get().state
        Clog.r(TAG, "onStart - state:$state")

        if (state == ServerDataApplier.State.APPLY_ENDED) {
            startLiveActivity()
            finish()
        } else {
            // Reaching this branch means APPLYING. IDLE or READY makes check throw
            // IllegalStateException, because this screen belongs only to an apply that has begun.
            check(state !in ServerDataApplier.State.IDLE..ServerDataApplier.State.READY) {
                "invalid state in ${TAG} - state:$state"
            }
        }
    }

    override fun onStop() {
        super.onStop()
        Clog.r(TAG, "onStop")
        ServerDataApplier.get().unregisterApplyListener(applyListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        Clog.r(TAG, "onDestroy")
    }

    /**
     * Consumes every key, back included, so the user cannot leave while the apply runs.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        Clog.r(TAG, "dispatchKeyEvent key block - processing apply now...")
        return true
    }

    fun startLiveActivity() {
        // finishApply resets the applier to IDLE after the restart, so a later refresh can start a
        // new cycle.
        BaseActivity.restartLiveActivity(this, LiveMgr.get().getLiveStreamType())
        ServerDataApplier.get().finishApply()
    }

    companion object {
        private const val TAG = "RefreshApplyProgressActivity"
    }
}
