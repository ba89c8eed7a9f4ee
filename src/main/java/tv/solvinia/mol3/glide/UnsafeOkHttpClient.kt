/*
 * Builds the client for Glide image loads through Ok3Downloader.createGlideHttpsClient. It passes
 * an interceptor that logs each response and turns a network IOException into an empty 408
 * response, so the exception never leaves the chain and callers get an HTTP status instead.
 */
package tv.solvinia.mol3.glide

import java.io.IOException
import java.net.HttpURLConnection.HTTP_CLIENT_TIMEOUT
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.molprovider.network.Ok3Downloader

fun unsafeOkhttpsClient(): OkHttpClient = Ok3Downloader.createGlideHttpsClient(
    { chain ->
        val request = chain.request()
        val response = try {
            chain.proceed(request)
        }
        catch (e: IOException) {
            Clog.r("unsafeOkhttpClient", "glide load failed. cause by: ${e.message}")
            // Substitute an empty timeout response when the request fails
            Response.Builder().apply {
                // Response.Builder.build needs request, protocol, code and message to be set, so
                // each is filled in even though no server answered.
                protocol(Protocol.HTTP_1_0)
                request(request)
                code(HTTP_CLIENT_TIMEOUT)
                message("empty response. cause by ${e.message}")
                body(ByteArray(0).toResponseBody())
            }.build()
        }

        // The substituted response's body was built without a media type, so for failed loads the
        // log shows content-type null.
        Clog.r("unsafeOkhttpClient", "response >> code ${response.code} " +
                "content-type ${response.body?.contentType()?.type} url ${request.url}")
        response
    },
    5000,
    5000
)
