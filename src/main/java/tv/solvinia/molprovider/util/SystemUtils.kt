package tv.solvinia.molprovider.util

import android.os.Build
import java.io.File

/**
 * Device identity as the box reports it: the MAC address of its wired port (the wireless one when
 * there is no wired port) and its serial number.
 */
object SystemUtils {
    const val TAG = "SystemUtils"

    /** The address in upper case, e.g. "00:1A:2B:3C:4D:5E", or "" when none can be read. */
    @JvmStatic
    fun getMacAddress(): String {
        for (name in arrayOf("eth0", "wlan0")) {
            try {
                val file = File("/sys/class/net/$name/address")
                if (file.canRead()) {
                    val mac = file.readText().trim()
                    if (mac.isNotEmpty()) return mac.uppercase()
                }
            } catch (e: Exception) {
                MClog.e(TAG, "getMacAddress $name exception:$e")
            }
        }
        return ""
    }

    /** ro.serialno, or Build.SERIAL when the property is empty. */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getSerial(): String =
        SystemProperties.getString("ro.serialno").ifEmpty { Build.SERIAL ?: "" }
}
