package tv.solvinia.mol3.common.util

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import org.json.JSONObject
import tv.solvinia.molprovider.util.SystemProperties
import tv.solvinia.molprovider.util.SystemUtils
import java.io.File

/**
 * Device identity for backups and portal sign-in: the MAC address, a MAC proxy set on the device,
 * a simulated identity read from a file, and the low-memory model check.
 */
object DeviceUtils {
    private const val TAG = "DeviceUtils"
    private const val PROP_MAC_PROXY = "persist.mol.mac_proxy"
    private const val DEVICE_INFO_FILE = "mol_device_info.json"

    /** A MAC and serial number that stand in for the device's own. */
    data class DeviceInfo(val mac: String, val serialNum: String)

    @JvmStatic
    fun getMacAddress(): String = SystemUtils.getMacAddress()

    /** The proxy MAC set on the device, or null when none is set. */
    @JvmStatic
    fun isMacProxy(): String? = SystemProperties.getString(PROP_MAC_PROXY).ifEmpty { null }

    /**
     * Reads {"mac": ..., "serial": ...} from mol_device_info.json at the root of external storage.
     * Returns null when the file is missing or unreadable.
     */
    @JvmStatic
    fun getDeviceInfoFromFile(): DeviceInfo? {
        val file = File(Environment.getExternalStorageDirectory(), DEVICE_INFO_FILE)
        if (!file.canRead()) return null
        return try {
            val json = JSONObject(file.readText())
            DeviceInfo(json.optString("mac", ""), json.optString("serial", ""))
        } catch (e: Exception) {
            Clog.e(TAG, "getDeviceInfoFromFile - $e")
            null
        }
    }

    @JvmStatic
    fun isLowRamPlayerModel(context: Context): Boolean {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        return am.isLowRamDevice
    }
}
