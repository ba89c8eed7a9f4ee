/*
 * Applies the chosen frame rate through the platform's Surface.setFrameRate, comparing it with the
 * default display's refresh rate to decide whether to ask for a change. Supported rates still come
 * from AfrBinder via convertFrameRate. A display listener on the base class's main-thread handler
 * only logs refresh-rate changes, and restore and HDMI events need no work.
 */
package tv.solvinia.mol3.afr

import android.hardware.display.DisplayManager
import android.view.Display
import android.view.Surface
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog

class AfrManagerNew(private val displayManager: DisplayManager, private val getSurface: () -> Surface?, module: PrefMgr.Settings.Afr.Module) : AfrManager(module) {

    companion object {
        private const val TAG = "AfrManagerNew"
    }

    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayChanged(displayId: Int) {
            Clog.r(TAG, "onDisplayChanged - displayId:${displayId}, frame rate:${getFrameRate()}")
        }

        override fun onDisplayAdded(displayId: Int) {
        }

        override fun onDisplayRemoved(displayId: Int) {
        }
    }

    init {
        Clog.r(TAG, "init")
        displayManager.registerDisplayListener(displayListener, handler)
    }

    override fun release() {
        displayManager.unregisterDisplayListener(displayListener)
        super.release()
    }

    override fun setFrameRate(requestFrameRate: Double): AfrState {
        val converted = convertFrameRate(requestFrameRate)
        val frameRate = getFrameRate()
        var isFormatChanged = false
        // Float comparison: converted 23.976 becomes 23.976f, and any refresh rate not exactly
        // equal triggers a request; when converted is 0.0 the request passes 0, which Surface
        // treats as no preference.
        if (frameRate != converted.toFloat()) {
            Clog.r(TAG, "setFrameRate - surface.setFrameRate:${converted}")
            getSurface()?.setFrameRate(converted.toFloat(), Surface.FRAME_RATE_COMPATIBILITY_DEFAULT, Surface.CHANGE_FRAME_RATE_ALWAYS)
            isFormatChanged = true
        }
        return AfrState(
                if (converted > 0.0) AfrState.STATE_ENABLED else AfrState.STATE_NOT_SUPPORTED,
                requestFrameRate,
                converted,
                isFormatChanged
        )
    }

    private fun getFrameRate(): Float {
        return displayManager.getDisplay(Display.DEFAULT_DISPLAY).refreshRate
    }

    override fun restoreFrameRate(): Boolean = true

    override fun onHdmiChanged(connected: Boolean) {
    }
}
