/*
 * Implements BaseConnection on top of Ok3Downloader. getInputStream keeps its downloader so that
 * release can disconnect it later. requestHeader sends a one-off HEAD request and returns the
 * status code of the network response. Both log any exception and rethrow it.
 */
package tv.solvinia.mol3.network

import java.io.IOException
import java.io.InputStream

import okhttp3.Request
import okhttp3.Response

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.molprovider.network.Ok3Downloader

class OkHttpClientImpl(stringUrl: String) : BaseConnection(stringUrl) {
    private var okDownloader: Ok3Downloader? = null

    override fun getInputStream(): InputStream? {
        return try {
            okDownloader = Ok3Downloader(stringUrl, null)
            okDownloader!!.inputStream
        } catch (e: Exception) {
            Clog.e("OkHttpClientImpl", "exception in getInputStream")
            release()
            throw e
        }
    }

    @Throws(IOException::class)
    override fun requestHeader(key: String, value: String): Int {
        var response: Response? = null
        return try {
            val client = Ok3Downloader.createClient(stringUrl)
            val call = client?.newCall(Request.Builder().url(stringUrl).apply {
                addHeader(key, value)
            }.head().build())
            response = call?.execute()
            // A null client or call, or a response with no networkResponse (such as one served
            // only from cache), gives -1.
            response?.networkResponse?.code ?: -1
        } catch (e: Exception) {
            Clog.e("OkHttpClientImpl", "exception in requestHeader")
            throw e
        } finally {
            // Closing in finally frees the response whether the code was read or an exception was
            // thrown.
            response?.close()
        }
    }

    override fun release() {
        okDownloader?.disconnect()
    }

    companion object
}
