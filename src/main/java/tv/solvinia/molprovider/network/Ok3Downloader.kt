/*
 * Runs a blocking OkHttp GET of urlPath while the object is being built and exposes the result
 * through the inherited fields plus the raw response. Each public constructor stores its options
 * and then calls connect. connect resets the outcome with init, builds a client through the
 * companion, adds any headers, executes the call and fills in isConnectSuccess, statusCode,
 * totalSize and inputStream. The companion picks an HTTPS or plain client by whether the URL
 * starts with "https"; HTTPS clients use a TLSv1.2 context with the shared trust array. disconnect
 * closes the response, which callers need once they are done with the stream.
 */
package tv.solvinia.molprovider.network

import android.util.Log
import java.net.HttpURLConnection
import java.security.SecureRandom
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * The primary constructor is private, so every instance comes from a secondary constructor and is
 * therefore connected when construction ends.
 */
class Ok3Downloader private constructor(urlPath: String) : BaseDownloader(urlPath) {

    /**
     * Stays null if execute throws before a response arrives.
     */
    var response : Response? = null; private set

    /**
     * Assigned at the start of each connect, before any call uses it.
     */
    private lateinit var httpClient : OkHttpClient

    private var ic : Interceptor? = null
    private var authenticator : Authenticator? = null

    init {
        Log.v("Ok3Downloader", "init")
    }

    /**
     * Only this constructor sets an authenticator; the others leave it null.
     */
    constructor(urlPath: String, authenticator: Authenticator) : this(urlPath) {
        Log.v("Ok3Downloader", "constructor 2")
        this.ic = ic
        this.authenticator = authenticator
        connect()
    }

    constructor(urlPath: String, ic: Interceptor?) : this(urlPath) {
        Log.v("Ok3Downloader", "constructor 2")
        this.ic = ic
        connect()
    }

    /**
     * Stored timeouts are raised later by the client builders, so any value below 120000 ms ends
     * up as 120000 ms.
     */
    constructor(urlPath: String, ic: Interceptor?, connectTimeout: Long, readTimeout: Long) : this(urlPath) {
        Log.v("Ok3Downloader", "constructor 3")
        this.ic = ic
        this.connectTimeout = connectTimeout
        this.readTimeout = readTimeout
        connect()
    }

    constructor(urlPath: String, ic: Interceptor?, connectTimeout: Long, readTimeout: Long, headers: HashMap<String, String>) : this(urlPath) {
        Log.v("Ok3Downloader", "constructor 4")
        this.ic = ic
        this.connectTimeout = connectTimeout
        this.readTimeout = readTimeout
        this.headers = headers
        connect()
    }

    protected fun connect() {
        Log.v("Ok3Downloader", "connect")
        // Must run first so that fields from an earlier attempt do not survive a failed one.
        init()

        try {
            state = 10

            httpClient = createClient(urlPath, ic, connectTimeout, readTimeout, authenticator)

            val requestBuilder = Request.Builder().url(urlPath)
            headers?.let {
                for (key in it.keys) {
                    // Map keys are unique, so each header name is added once with its single
                    // value.
                    requestBuilder.addHeader(key, headers!!.get(key)!!)
                }
            }
            val request = requestBuilder.build()
            response = httpClient.newCall(request).execute()
            // OkHttp counts any 2xx code as successful.
            isConnectSuccess = response?.isSuccessful ?: false
            statusCode = response?.code ?:-1

            Log.v("Ok3Downloader", "request connect isConnectSuccess:${isConnectSuccess}, code:${statusCode}")

            if (isConnectSuccess) {
                state = 12
                // Only 200 yields a stream; a 204 or 206 keeps isConnectSuccess true but ends in
                // state 11 with inputStream null.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    // OkHttp reports -1 when the length is unknown, so totalSize can still be -1
                    // here.
                    totalSize = response?.body?.contentLength() ?: 0L
                    inputStream = response?.body?.byteStream()
                } else {
                    state = 11
                }
            } else {
                state = 11
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("Ok3Downloader", "connect error: $e")
            state = 11
        }
    }

    /**
     * Returns null when no response exists or the header is absent; for a repeated header OkHttp
     * gives the last value.
     */
    fun getHeader(key: String) : String? {
        return response?.header(key)
    }

    /**
     * Closing the response also ends the body stream held in inputStream.
     */
    fun disconnect() { response?.close() }

    companion object {
        fun createClient(urlPath: String): OkHttpClient {
            return createClient(urlPath, null)
        }

        fun createClient(urlPath: String, ic: Interceptor?): OkHttpClient {
            return createClient(urlPath, ic, 120000L, 120000L)
        }

        fun createClient(
            urlPath: String,
            ic: Interceptor?,
            connectTimeout: Long,
            readTimeout: Long
        ): OkHttpClient {
            if (urlPath.startsWith("https")) {
                return createHttpsClient(ic, connectTimeout, readTimeout)
            } else {
                return createHttpClient(ic, connectTimeout, readTimeout)
            }
        }

        fun createClient(
            urlPath: String,
            ic: Interceptor?,
            connectTimeout: Long,
            readTimeout: Long,
            authenticator: Authenticator?
        ): OkHttpClient {
            if (urlPath.startsWith("https")) {
                return createHttpsClient(ic, connectTimeout, readTimeout, authenticator)
            } else {
                return createHttpClient(ic, connectTimeout, readTimeout, authenticator)
            }
        }

        fun createHttpClient(ic: Interceptor?): OkHttpClient {
            return createHttpClient(ic, 120000L, 120000L)
        }

        /**
         * Timeouts have a floor of 120000 ms: 30000 becomes 120000, while 200000 stays 200000; the
         * write timeout is fixed at 120000 ms.
         */
        fun createHttpClient(
            ic: Interceptor?,
            connectTimeout: Long,
            readTimeout: Long,
            authenticator: Authenticator? = null
        ): OkHttpClient {
            try {
                val httpClient = OkHttpClient.Builder()
                    .connectTimeout(if (connectTimeout < 120000L) 120000L else connectTimeout,
                        TimeUnit.MILLISECONDS)
                    .readTimeout(if (readTimeout < 120000L) 120000L else readTimeout,
                        TimeUnit.MILLISECONDS)
                    .writeTimeout(120000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)


                // A network interceptor runs once for each request that goes to the network, so it
                // also sees redirects and retries.
                ic?.let { httpClient.addNetworkInterceptor(it) }
                authenticator?.let { httpClient.authenticator(it) }
                return httpClient.build()
            } catch(e: Exception) {
                e.printStackTrace()
                throw e
            }
        }

        fun createHttpsClient(ic: Interceptor?): OkHttpClient {
            return createHttpsClient(ic, 120000L, 120000L)
        }

        fun createHttpsClient(
            ic: Interceptor?,
            connectTimeout: Long,
            readTimeout: Long,
            authenticator: Authenticator? = null
        ) : OkHttpClient {
            try {
                // The context is built from the companion's trust array, so server checks go to
                // the platform default trust manager.
                val sc = SSLContext.getInstance("TLSv1.2")
                sc.init(null, trust, SecureRandom())

                // trust[0] is the same X509TrustManager passed to sc.init, so OkHttp and the
                // socket factory agree on certificate checks.
                val httpsClient = OkHttpClient.Builder().sslSocketFactory(sc.socketFactory, trust[0] as X509TrustManager)
                    .connectTimeout(if (connectTimeout < 120000L) 120000L else connectTimeout,
                        TimeUnit.MILLISECONDS)
                    .readTimeout(if (readTimeout < 120000L) 120000L else readTimeout,
                        TimeUnit.MILLISECONDS)
                    .writeTimeout(120000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)


                ic?.let { httpsClient.addNetworkInterceptor(it) }
                authenticator?.let { httpsClient.authenticator(it) }
                return httpsClient.build()
            } catch(e: Exception) {
                e.printStackTrace()
                Log.e("Ok3Downloader", "createHttpsClient error - $e")
                throw e
            }
        }

        /**
         * Same TLS setup as createHttpsClient but with a 5000 ms floor and write timeout, no
         * authenticator, and retry left at the builder default.
         */
        fun createGlideHttpsClient(
            ic: Interceptor?,
            connectTimeout: Long,
            readTimeout: Long
        ): OkHttpClient {
            try {
                val sc = SSLContext.getInstance("TLSv1.2")
                sc.init(null, trust, SecureRandom())

                val httpsClient = OkHttpClient.Builder().sslSocketFactory(sc.socketFactory, trust[0] as X509TrustManager)
                    .connectTimeout(if (connectTimeout < 5000L) 5000L else connectTimeout,
                        TimeUnit.MILLISECONDS)
                    .readTimeout(if (readTimeout < 5000L) 5000L else readTimeout,
                        TimeUnit.MILLISECONDS)
                    .writeTimeout(5000L, TimeUnit.MILLISECONDS)


                // Errors are logged and rethrown, so unlike connect the caller sees any failure to
                // build the client.
                ic?.let { httpsClient.addNetworkInterceptor(it) }
                return httpsClient.build()

            } catch (e: Exception) {
                e.printStackTrace()
                Log.e("Ok3Downloader", "createHttpsClient error - $e")
                throw e
            }

        }
    }


}
