/*
 * Always delegates to OkHttpClientImpl and turns its exceptions into fallback values: -1 from
 * requestHeader and null from getInputStream. Each failure is logged and recorded to Crashlytics
 * with the exception message.
 */
package tv.solvinia.mol3.network

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.io.InputStream

import tv.solvinia.mol3.common.util.Clog

class HttpConnector(stringUrl: String) {
    private val connector: BaseConnection

    init {
        connector = OkHttpClientImpl(stringUrl)
    }

    fun release() {
        connector.release()
    }

    fun requestHeader(key: String, value: String): Int {
        return try {
            connector.requestHeader(key, value)
        } catch (e: Exception) {
            val errorMsg = "requestHeader catch ${e.message}"
            Clog.e("HttpConnector", errorMsg)
            e.printStackTrace()
            // The recorded Throwable includes the header key and value, so both appear in the
            // crash report.
            FirebaseCrashlytics.getInstance()
                .recordException(Throwable("requestHeader - key: $key, value: $value//${e.message}", e))
            -1
        }
    }

    fun getInputStream(): InputStream? {
        return try {
            connector.getInputStream()
        } catch (e: Exception) {
            val errorMsg = "getInputStream catch ${e.message}"
            Clog.e("HttpConnector", errorMsg)
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(Throwable("getInputStream //${e.message}", e))
            // By the time null comes back, the connector has already released itself in its own
            // catch block.
            null
        }
    }

    companion object
}
