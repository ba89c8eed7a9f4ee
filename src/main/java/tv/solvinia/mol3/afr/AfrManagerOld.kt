/*
 * Applies frame rates by switching the product service's video-output mode through AfrBinder,
 * restoring the earlier output when no supported rate exists or HDMI disconnects.
 */
package tv.solvinia.mol3.afr

import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog

class AfrManagerOld(module: PrefMgr.Settings.Afr.Module) : AfrManager(module) {

    companion object {
        private const val TAG = "AfrManagerOld"
    }

    init {
        Clog.r(TAG, "init")
    }

    override fun setFrameRate(requestFrameRate: Double): AfrState {
        val targetFrameRate = convertFrameRate(requestFrameRate)

        // The flag is true only if the mode actually switched, or the restore changed the output.
        val (newState, isFormatchanged) = if (targetFrameRate > 0.0) {
            AfrState.STATE_ENABLED to AfrBinder.setFrameRate(targetFrameRate)
        } else {
            AfrState.STATE_NOT_SUPPORTED to restoreFrameRate()
        }

        return AfrState(
            newState,
            requestFrameRate,
            targetFrameRate,
            isFormatchanged
        )
    }

    override fun restoreFrameRate(): Boolean {
        return AfrBinder.restoreFrameRate()
    }

    override fun onHdmiChanged(connected: Boolean) {
        // Listeners see the idle state from stop, then not-supported after the restore; connecting
        // does nothing.
        if (!connected) {
            if (!afrState.isIdle()) {
                stop()
            }
            restoreFrameRate()
            changeAfrState(AfrState.STATE_NOT_SUPPORTED)
        }
    }
}
