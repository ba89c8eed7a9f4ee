/*
 * Wraps a subtitle web service's login, search, logout and download endpoints over a Ktor CIO
 * client. Outcomes go to OnlineSubtitleListener callbacks, not return values or thrown exceptions.
 * A successful login stores the session token; download then sends it as a bearer header, and
 * logout deletes it on the server and clears it. Failures map to OSStatus values: HTTP error
 * responses by status code, unresolved hosts in login and search to NetworkError, anything else to
 * an unknown status. Download fetches the link the service returns and writes it to a local path.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import android.util.Log
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.features.ResponseException
import io.ktor.client.request.delete
import io.ktor.client.request.get
import io.ktor.client.request.header
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.statement.readText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import java.nio.channels.UnresolvedAddressException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.Subtitle
import tv.solvinia.onlinesubtitles.opensubtitle.request.DownloadRequest
import tv.solvinia.onlinesubtitles.opensubtitle.request.LoginRequest
import tv.solvinia.onlinesubtitles.opensubtitle.response.DownloadErrorResponse
import tv.solvinia.onlinesubtitles.opensubtitle.response.DownloadResponse
import tv.solvinia.onlinesubtitles.opensubtitle.response.LoginResponse
import tv.solvinia.onlinesubtitles.opensubtitle.response.SearchResponse

class OpenSubtitleApi(
    private val listener: OnlineSubtitleListener,
    private val baseUrl: String = BASE_URL
) {

    /**
     * Callbacks through which every public call reports its result.
     */
    interface OnlineSubtitleListener
    {
        fun onSignInFinished(status: OSStatus, id: Int, account: String?, password: String?)
        fun onSearchFinished(status: OSStatus, subtitles: List<Subtitle>?)
        fun onDownloadFinished(status: OSStatus, path: String?)
    }

    /**
     * Used to parse error bodies returned by the download endpoint.
     */
    internal val json = Json(builderAction = OpenSubtitleApiJsonConfig)
    /**
     * Null until login succeeds; set to null again after a logout request completes without an
     * exception.
     */
    private var token: String? = null

    companion object {
        private const val TAG = "OpenSubtitle"
        const val BASE_URL = "https://api.opensubtitles.com/api/v1"
    }

    /**
     * Built from baseUrl at construction; with the default this gives ".../api/v1/login".
     */
    private val LOGIN_URL = "$baseUrl/login"
    private val SEARCH_URL = "$baseUrl/subtitles"
    private val DOWNLOAD_URL = "$baseUrl/download"

    // Api-key header, user agent and the JSON feature come from OpenSubtitleApiHttpClient.
    private val httpClient: HttpClient = HttpClient(CIO, OpenSubtitleApiHttpClient(this))

    /**
     * Null credentials are sent as empty strings, but the callback gets back the caller's original
     * id, account and password.
     */
    suspend fun login(id: Int, account: String?, password: String?) {
        try {
            val result: LoginResponse = httpClient.post(urlString = LOGIN_URL) {
                contentType(ContentType.Application.Json)
                body = LoginRequest(account.orEmpty(), password.orEmpty())
            }
            // The response carries the session token, so it is not written to the log.
            Log.d(TAG, "login Succeed")
            // Only assigned after the response parsed successfully, so a failed login leaves any
            // earlier token in place.
            token = result.token
            listener.onSignInFinished(OSStatus.Ok, id, account, password)
        } catch (e: ResponseException) {
            Log.d(TAG, "login Failure ${e.message}")
            listener.onSignInFinished(OSStatus.fromMessage(e.response.status.value, e.response.status.description), id, account, password)
        } catch (e: UnresolvedAddressException) {
            Log.d(TAG, "login Failure ${e.message}")
            listener.onSignInFinished(OSStatus.NetworkError, id, account, password)
        } catch (e: Exception) {
            Log.d(TAG, "login unknown Failure ${e.message}")
            // Passes -1 in place of an HTTP code when no response was received.
            listener.onSignInFinished(OSStatus.fromMessage(-1, e.message), id, account, password)
        }
    }

    /**
     * Sends no Authorization header, so it does not depend on login.
     */
    suspend fun search(
        season: Int?,
        episode: Int?,
        tmdbId: Int?,
        query: String?,
        languages: String?
    ) {
        try {
            val result: SearchResponse = httpClient.get(urlString = SEARCH_URL) {
                // A tmdbId of -1 is treated the same as null and leaves the parameter out.
                if (tmdbId != null && tmdbId != -1) {
                    parameter("tmdb_id", tmdbId)
                }
                if (!query.isNullOrEmpty()) {
                    parameter("query", query)
                }

                // Only a negative season or episode number selects a movie search
                if ((season == null || season >= 0) && (episode == null || episode >= 0)) {
                    parameter("season_number", season)
                    parameter("episode_number", episode)
                    parameter("type", "episode")
                } else {
                    parameter("type", "movie")
                }

                // A null languages value is likewise omitted; results are ordered by ratings and
                // only the first page is requested.
                parameter("languages", languages)
                parameter("order_by", "ratings")
                parameter("page", "1")
            }
            Log.d(TAG, "result $result")
            listener.onSearchFinished(OSStatus.Ok, result.asSubtitle())
        } catch (e: ResponseException) {
            Log.d(TAG, "ResponseException ${e.message}")
            listener.onSearchFinished(OSStatus.fromMessage(e.response.status.value, e.response.status.description), null)
        } catch (e: UnresolvedAddressException) {
            Log.d(TAG, "UnresolvedAddressException ${e.message}")
            listener.onSearchFinished(OSStatus.NetworkError, null)
        } catch (e: Exception) {
            Log.d(TAG, "Exception ${e.message}")
            // Unlike login, the generic failure builds UnknownError directly.
            listener.onSearchFinished(OSStatus.UnknownError(-1, e.message?: ""), null)
        }
    }

    /**
     * Does nothing without a token. All failures are swallowed, and in that case the token is kept
     * because the clearing step is skipped.
     */
    suspend fun logout() {
        try {
            token?.let {
                withContext(Dispatchers.IO) {
                    httpClient.delete<Unit>(urlString = "$baseUrl/logout") {
                        header("Authorization", "Bearer $it")
                    }
                }
                token = null
            }
        } catch (e: Exception) {
            // do nothing
        }
    }

    /**
     * Runs entirely on the IO dispatcher because the link download and file write are blocking.
     * Each branch assigns status before the finally block reports it.
     */
    suspend fun download(fileId: Int, path: String?) {
        lateinit var status: OSStatus
        withContext(Dispatchers.IO) {
            try {
                val result: DownloadResponse = httpClient.post(urlString = DOWNLOAD_URL) {
                    contentType(ContentType.Application.Json)
                    token?.let {
                        header("Authorization", "Bearer $token")
                    }
                    body = DownloadRequest(fileId)
                }
                Log.d(TAG, "download Succeed $result")
                // The file link is fetched with a plain URLConnection rather than httpClient, so
                // the client's headers are not sent; use closes both streams.
                URL(result.link).openConnection().getInputStream().use { input ->
                    FileOutputStream(File(path)).use { input.copyTo(it) }
                }
                status = OSStatus.Ok
            } catch (e: ResponseException) {
                // Reads the error body once, for logging and for parsing below.
                val errorText = e.response.readText()
                Log.d(TAG, "download error message : ${e.message} / errorJson : $errorText / description :  ${e.response.status.description} / code : ${e.response.status.value}")
                // Example: 503 becomes ServerError(503, description); a 406 with a parsable JSON
                // body goes through fromResponse; an unparsable body falls back to fromMessage.
                if (e.response.status.value >= 500) {
                    status = OSStatus.ServerError(e.response.status.value, e.response.status.description)
                } else {
                    status = try {
                        val errorResponse = json.decodeFromString(DownloadErrorResponse.serializer(), errorText)
                        OSStatus.fromResponse(e.response.status.value, errorResponse)
                    } catch (ex: Exception) {
                        OSStatus.fromMessage(e.response.status.value, e.response.status.description)
                    }
                }
            } catch (e: IOException) {
                status = OSStatus.FileIO
            } catch (e: IllegalStateException) {
                status = OSStatus.UnknownError(-1, "IllegalStateException")
            } catch (e: Exception) {
                // A null path makes File(path) throw, which also lands here after the download
                // request has already succeeded.
                status = OSStatus.UnknownError(-1, e.message ?: "")
            } finally {
                listener.onDownloadFinished(status, path)
            }
        }
    }
}
