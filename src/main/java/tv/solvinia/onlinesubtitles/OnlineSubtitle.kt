/*
 * Declares the contract for an online subtitle client that can sign in, search, download and
 * release. signIn and download return nothing, so their results reach the caller only through the
 * Listener set with setOnListener. create builds the OpenSubtitle implementation.
 */
package tv.solvinia.onlinesubtitles

import tv.solvinia.onlinesubtitles.opensubtitle.OpenSubtitle
import tv.solvinia.onlinesubtitles.opensubtitle.OpenSubtitleApi

interface OnlineSubtitle {
    /**
     * Each callback carries an OSStatus; the sign-in and register callbacks echo the credentials
     * back to the caller.
     */
    interface Listener {
        fun onSignInFinished(status: OSStatus, reason: Int, id: String, pw: String)
        fun onSearchFinished(status: OSStatus, subtitles: List<Subtitle>?)
        fun onDownloadFinished(status: OSStatus, path: String)
        fun onErrorOccurred(code: Int?)
        fun onRegisterFinished(status: OSStatus, email: String, id: String, pw: String)
    }

    fun initialize(): Boolean
    fun setOnListener(listener: Listener?)
    suspend fun signIn(id: Int, name: String, password: String)
    suspend fun search(
        season: Int?,
        episode: Int?,
        type: Int,
        query: String,
        language: String
    ): Boolean
    suspend fun download(subtitle: Subtitle, path: String)
    suspend fun release(): Boolean

    companion object {
        /**
         * Each call returns a new OpenSubtitle instance, on the service the system property
         * `opensubtitles.url` names (by default OpenSubtitles' own).
         */
        fun create(): OnlineSubtitle = OpenSubtitle(System.getProperty("opensubtitles.url", OpenSubtitleApi.BASE_URL))
    }
}
