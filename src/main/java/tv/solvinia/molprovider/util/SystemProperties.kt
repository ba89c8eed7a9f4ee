/*
 * Reads an Android system property by reflection on the hidden android.os.SystemProperties class.
 * If the lookup or invocation throws, it logs the error and returns the empty string.
 */
package tv.solvinia.molprovider.util

import java.lang.reflect.Method

class SystemProperties {
    companion object {
        const val TAG = "SystemProperties"

        fun getString(name: String): String {
            var result = ""
            try {
                val sp = Class.forName("android.os.SystemProperties")
                val method: Method = sp.getMethod("get", String::class.java)
                // get is static, so the receiver passed to invoke is ignored.
                result = method.invoke(sp, name) as String
            } catch (e: Exception) {
                MClog.e(TAG, "getString exception:$e")
            }
            return result
        }
    }
}
