/*
 * Describes one player_api.php server as a Retrofit interface and builds clients for it. Every
 * call sends username and password as query parameters, and the action is either fixed in the path
 * string or, for liveGroup, passed by the caller. create picks an OkHttp client by URL scheme, and
 * both clients set the given User-Agent on each request and log the outcome. Replies typed as
 * models go through Gson, while ResponseBody replies come back raw for the caller to read and
 * close.
 */
package tv.solvinia.molprovider.module.server.api

import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Streaming
import tv.solvinia.molprovider.module.model.xtc.XLiveGroup
import tv.solvinia.molprovider.module.model.xtc.XLoginInfo
import tv.solvinia.molprovider.module.model.xtc.XVodGroup
import tv.solvinia.molprovider.network.Ok3Downloader
import tv.solvinia.molprovider.util.MClog

interface XtcRetrofit {
    @GET("player_api.php")
    fun connect(
        @Query("username") userName: String,
        @Query("password") userPassword: String
    ): Call<XLoginInfo>

    @GET("player_api.php")
    @Streaming
    fun liveGroup(
        @Query("action") action: String,
        @Query("username") userName: String,
        @Query("password") userPassword: String
    ): Call<List<XLiveGroup>>

    /**
     * Query parameters follow the action already in the path, e.g.
     * player_api.php?action=get_simple_data_table&username=u&password=p&stream_id=7.
     */
    @GET("player_api.php?action=get_simple_data_table")
    fun epgSimple(
        @Query("username") userName: String,
        @Query("password") userPassword: String,
        @Query("stream_id") streamId: String
    ): Call<ResponseBody>

    @GET("player_api.php?action=get_short_epg")
    fun epgShort(
        @Query("username") userName: String,
        @Query("password") userPassword: String,
        @Query("stream_id") streamId: String
    ): Call<ResponseBody>

    @GET("player_api.php?action=get_vod_categories")
    fun vodGroup(
        @Query("username") userName: String,
        @Query("password") userPassword: String
    ): Call<List<XVodGroup>>

    /**
     * Streamed raw, so the body is read from the connection as the caller consumes it.
     */
    @GET("player_api.php?action=get_vod_streams")
    @Streaming
    fun vodContent(
        @Query("username") userName: String,
        @Query("password") userPassword: String
    ): Call<ResponseBody>

    @GET("player_api.php?action=get_vod_info")
    fun vodDetail(
        @Query("username") userName: String,
        @Query("password") userPassword: String,
        @Query("vod_id") vodId: String
    ): Call<ResponseBody>

    @GET("player_api.php?action=get_series_categories")
    fun seriesGroup(
        @Query("username") userName: String,
        @Query("password") userPassword: String
    ): Call<List<XVodGroup>>

    @GET("player_api.php?action=get_series")
    @Streaming
    fun seriesContent(
        @Query("username") userName: String,
        @Query("password") userPassword: String
    ): Call<ResponseBody>

    @GET("player_api.php?action=get_series_info")
    fun seriesDetail(
        @Query("username") userName: String,
        @Query("password") userPassword: String,
        @Query("series_id") seriesId: String
    ): Call<ResponseBody>

    companion object {
        fun create(url: String, ua: String): XtcRetrofit {
            val retrofit = if (url.startsWith("https")) {
                Retrofit.Builder()
                    .baseUrl(url)
                    .client(httpsClient(ua))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            } else {
                Retrofit.Builder()
                    .baseUrl(url)
                    .client(httpClient(ua))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit.create(XtcRetrofit::class.java)
        }

        // The lambda works as an OkHttp interceptor. header() replaces any existing User-Agent,
        // and logging runs only after proceed returns, so a call that throws is not logged here.
        fun httpsClient(ua: String): OkHttpClient =
            Ok3Downloader.createHttpsClient {
                val newRequest = it.request().newBuilder().header("User-Agent", ua).build()
                it.proceed(newRequest).also { response ->
                    MClog.d("httpsClient", "headers - ${newRequest.headers}")
                    // Keeps only the top-level type, e.g. application for application/json, and is
                    // null when there is no body or content type.
                    val type = response.body?.contentType()?.type
                    // mask the password query parameter before logging the url
                    val logUrl = if (newRequest.url.queryParameter("password") != null)
                        // ?username=u&password=p is logged as ?username=u&password=****, while the
                        // request that was sent keeps the real value.
                        newRequest.url.newBuilder().setQueryParameter("password", "****").build()
                    else newRequest.url
                    MClog.d("httpsClient", "response >> code ${response.code} content-type ${type} url ${logUrl}")
                }
            }

        // Same interceptor as httpsClient, built through createHttpClient and logged under the
        // httpClient tag.
        fun httpClient(ua: String): OkHttpClient =
            Ok3Downloader.createHttpClient {
                val newRequest = it.request().newBuilder().header("User-Agent", ua).build()
                it.proceed(newRequest).also { response ->
                    MClog.d("httpClient", "headers - ${newRequest.headers}")
                    val type = response.body?.contentType()?.type
                    // mask the password query parameter before logging the url
                    val logUrl = if (newRequest.url.queryParameter("password") != null)
                        newRequest.url.newBuilder().setQueryParameter("password", "****").build()
                    else newRequest.url
                    MClog.d("httpClient", "response >> code ${response.code} content-type ${type} url ${logUrl}")
                }
            }
    }
}
