/*
 * Holds the settings and outcome of one download of urlPath: timeouts, optional request headers, a
 * success flag, HTTP status, total size, an input stream and a numeric state that subclasses set.
 * init() resets the outcome fields and must run before each connection attempt. The companion
 * supplies a one-element trust manager array for building TLS contexts. Server certificates are
 * passed to the platform default X509 trust manager. Client certificates are checked only for
 * presence, a non-empty auth type and the first certificate's validity dates.
 */
package tv.solvinia.molprovider.network

import java.io.InputStream
import java.security.KeyStore
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

abstract class BaseDownloader(val urlPath: String) {

    // data variable
    var connectTimeout : Long = 120000L
    var readTimeout : Long = 120000L
    private var downloadErrCode = 2
    var headers: HashMap<String, String>? = null
    var state = 1
    var inputStream: InputStream? = null
    var isConnectSuccess = false
    var statusCode = -1
    var totalSize = 0L
    private var downloadSize = 0L
    private var isCancel = false

    /**
     * Sizes reset to -1 rather than their declared 0, so a size still at -1 after an attempt means
     * no length was recorded.
     */
    fun init() {
        isConnectSuccess = false
        statusCode = -1
        totalSize = -1L
        downloadSize = -1L
        isCancel = false
        inputStream = null
    }


    companion object {
        /**
         * Created on first use; initialising the factory with a null KeyStore loads the platform
         * default trust store, and first() throws if it yields no X509TrustManager.
         */
        private val defaultTrustManager: X509TrustManager by lazy {
            val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            factory.init(null as KeyStore?)
            factory.trustManagers.filterIsInstance<X509TrustManager>().first()
        }

        val trust = arrayOf<TrustManager>(object : X509TrustManager {
            // certificate verification
            @Throws(IllegalArgumentException::class, CertificateException::class)
            override fun checkClientTrusted(
                certificates: Array<out X509Certificate>?,
                authType: String?
            ) {
                // A null array skips let and reaches run, while an empty one throws inside let, so
                // both end in the same IllegalArgumentException.
                certificates?.let { arr ->
                    if (arr.isEmpty()) {
                        throw IllegalArgumentException("Certificate is null or empty")
                    }
                } ?: run {
                    throw IllegalArgumentException("Certificate is null or empty")
                }

                // Same null-or-empty rule as for the certificates, applied to authType.
                authType?.let { type ->
                    if (type.isEmpty()) {
                        throw IllegalArgumentException("Authtype is null or empty")
                    }
                } ?: run {
                    throw IllegalArgumentException("Authtype is null or empty")
                }

                try {
                    // Only the first certificate's validity period is checked; any failure there
                    // is rethrown as CertificateException.
                    certificates[0].checkValidity()
                } catch (e: Exception) {
                    throw CertificateException("Certificate is not valid or trusted")
                }
            }

            // server certificates are verified by the platform trust store
            override fun checkServerTrusted(
                certificates: Array<out X509Certificate>?,
                authType: String?
            ) {
                defaultTrustManager.checkServerTrusted(certificates, authType)
            }

            // Accepted issuers also come from the platform default manager, matching the server
            // check.
            override fun getAcceptedIssuers(): Array<X509Certificate> = defaultTrustManager.acceptedIssuers
        })
    }
}
