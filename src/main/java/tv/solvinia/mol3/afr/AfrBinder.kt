/*
 * Maps frame-rate changes onto the product service's video-output modes, whose strings hold a
 * resolution part and a rate part joined by an underscore. The service reference is set by the
 * service connection or by setService, and each query checks it first, returning an empty list or
 * false when it is null. getSupportedFrameRates and setFrameRate split the current mode, keep its
 * first part and work only on the rate part. They translate between the service's whole-number
 * text and the exact rates in AfrManager.FPS_ARRAY, and frame-rate listeners are called around
 * each actual mode change.
 */
package tv.solvinia.mol3.afr

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.floor
import org.jetbrains.annotations.NotNull
import tv.solvinia.mol3.MolBinder
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.productservice.IProductService

object AfrBinder : MolBinder() {
    interface OnFrameRateListener {
        fun onPreSetFrameRate(frameRate: Double)
        fun onPostSetFrameRate(frameRate: Double)
    }

    private var service: IProductService? = null
    /**
     * Whole-number text of each rate as it appears in a mode string; doubleFrameRateToString
     * matches the floor of a rate against it, so 59.94 gives "59" and 23.976 gives "23".
     */
    private val STRING_FPS_ARRAY = listOf("60", "59", "50", "30", "29", "25", "24", "23")

    /**
     * Copy-on-write, so the forEach calls in setFrameRate iterate a snapshot and a listener may
     * unregister from inside its callback.
     */
    private val frameRateListeners by lazy { CopyOnWriteArrayList<OnFrameRateListener>() }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Clog.r(tag, "onServiceConnected")
            // The service is stored before the bind listeners run, so they can already query
            // through this object.
            setService(IProductService.Stub.asInterface(service))
            bindListeners.forEach { it.onServiceConnected() }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            Clog.r(tag, "onServiceDisconnected")
            // Listeners are told before the reference is cleared, so they can still reach the
            // service during their callback.
            bindListeners.forEach { it.onServiceDisconnected() }
            setService(null)
        }
    }

    @NotNull
    override fun bind(context: Context): Boolean {
        return true
    }

    override val tag: String = "AfrBinder"

    override val isBound: Boolean = true

    fun setService(service: IProductService?) {
        this.service = service
    }

    @JvmStatic
    fun getSupportedFrameRates(): ArrayList<Double> {
        val ret = ArrayList<Double>()
        val currentMode = getCurrentDisplayMode()
        val service = this.service ?: run {
            Clog.w(tag, "getSupportedFrameRates - service is null, returning empty list")
            return ret
        }
        for (displayMode in service.systemEnableVideoOutput.toMutableList()) {
            val splitDisplayMode = getSplitDisplayMode(displayMode)
            // Only modes with the current resolution part count; e.g. current "X_60" and entry
            // "X_59" give "59", which stringFrameRateToDouble turns into 59.94.
            if (splitDisplayMode[0] == currentMode[0]) {
                val frameRate: Double =
                    stringFrameRateToDouble(splitDisplayMode[1])
                // Zero means the rate text matched no entry of FPS_ARRAY, so it is logged and
                // dropped.
                if (frameRate > 0) {
                    ret.add(frameRate)
                } else {
                    Clog.r(
                        tag,
                        "getSupportedFrameRates - invalid frameRate: ${splitDisplayMode[1]} / $frameRate"
                    )
                }
            }
        }
        Clog.d(tag, "getSupportedFrameRates - ret: $ret")
        return ret
    }

    /**
     * Returns true only if the display mode was changed.
     */
    @JvmStatic
    fun setFrameRate(frameRate: Double): Boolean {
        val currentMode = getCurrentDisplayMode()
        val stringFrameRate = doubleFrameRateToString(frameRate)
        if (service == null) {
            Clog.w(tag, "setFrameRate - service is null, cannot apply frame-rate")
            return false
        } else if (currentMode[1] == stringFrameRate) {
            Clog.r(tag, "setFrameRate - already $currentMode")
            return false
        }
        frameRateListeners.forEach {
            it.onPreSetFrameRate(frameRate)
        }
        service!!.setVideoOutput("${currentMode[0]}_${stringFrameRate}")
        Clog.r(tag, "setFrameRate - $frameRate($stringFrameRate), ${currentMode} to ${getCurrentDisplayMode()}")
        frameRateListeners.forEach {
            it.onPostSetFrameRate(frameRate)
        }
        return true
    }

    @JvmStatic
    fun restoreFrameRate(): Boolean {
        val service = this.service ?: run {
            Clog.w(tag, "restoreFrameRate - service is null, cannot restore")
            return false
        }
        // Null outputs count as empty text, so the result is true only when the restored output
        // differs from the one read before it.
        val curVideoOutput: String? = service.systemCurrentVideoOutput
        val newVideoOutput = service.restoreVideoOutput()
        Clog.r(tag, "restoreFrameRate - changed ${curVideoOutput ?: ""} to ${newVideoOutput ?: ""}")
        return (curVideoOutput ?: "") != (newVideoOutput ?: "")
    }

    @JvmStatic
    @Throws(RemoteException::class)
    fun getCurrentDisplayMode(): List<String> {
        // With no service, "_" splits into two empty parts, so callers can always index 0 and 1.
        return getSplitDisplayMode(service?.systemCurrentVideoOutput ?: "_")
    }

    @JvmStatic
    fun registerOnFrameRateListener(listener: OnFrameRateListener) {
        if (!frameRateListeners.contains(listener)) {
            frameRateListeners.add(listener)
        }
    }

    @JvmStatic
    fun unregisterOnFrameRateListener(listener: OnFrameRateListener) {
        frameRateListeners.remove(listener)
    }

    private fun stringFrameRateToDouble(fpsString: String) : Double {
        for (index in 0 until AfrManager.FPS_ARRAY.size) {
            if (floor(AfrManager.FPS_ARRAY[index]) == fpsString.toDouble()) {
                return AfrManager.FPS_ARRAY[index]
            }
        }
        return 0.0
    }

    private fun doubleFrameRateToString(frameRate: Double) : String {
        for (index in 0 until STRING_FPS_ARRAY.size) {
            if (floor(frameRate).toInt().toString() == STRING_FPS_ARRAY[index]) {
                return STRING_FPS_ARRAY[index]
            }
        }
        return ""
    }

    /**
     * Throws IllegalArgumentException when there is no underscore; parts after the second are
     * ignored by callers.
     */
    private fun getSplitDisplayMode(displayMode: String): List<String> {
        return displayMode.split("_").also {
            if(it.size < 2) {
                throw IllegalArgumentException("invalid display mode: $displayMode")
            }
        }
    }
}
