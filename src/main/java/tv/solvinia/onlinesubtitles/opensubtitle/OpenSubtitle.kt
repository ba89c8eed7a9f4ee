/*
 * Adapts the OpenSubtitles client to the app's OnlineSubtitle contract. Sign-in, search and
 * download are forwarded to an OpenSubtitleApi that is made on first use. Its answers come back
 * through the OnlineSubtitleListener methods here, which pass them to the listener with nulls
 * turned into empty values. The api object is the only shared state; release logs out and drops
 * it, so a later call builds a new one.
 */
package tv.solvinia.onlinesubtitles.opensubtitle

import tv.solvinia.onlinesubtitles.OSStatus
import tv.solvinia.onlinesubtitles.OnlineSubtitle
import tv.solvinia.onlinesubtitles.Subtitle

/**
 * OnlineSubtitle backed by the OpenSubtitles REST API: each call goes to [OpenSubtitleApi] and its
 * answer comes back through the listener set with [setOnListener].
 */
class OpenSubtitle(
    private val baseUrl: String = OpenSubtitleApi.BASE_URL
) : OnlineSubtitle, OpenSubtitleApi.OnlineSubtitleListener {

    private var listener: OnlineSubtitle.Listener? = null
    private var api: OpenSubtitleApi? = null

    override fun initialize(): Boolean {
        if (api == null) {
            api = OpenSubtitleApi(this, baseUrl)
        }
        return true
    }

    override fun setOnListener(listener: OnlineSubtitle.Listener?) {
        this.listener = listener
    }

    override suspend fun signIn(id: Int, name: String, password: String) {
        requireApi().login(id, name, password)
    }

    override suspend fun search(
        season: Int?,
        episode: Int?,
        type: Int,
        query: String,
        language: String
    ): Boolean {
        // type carries the TMDb id of the title (-1 when unknown).
        requireApi().search(season, episode, type, query, language)
        return true
    }

    override suspend fun download(subtitle: Subtitle, path: String) {
        requireApi().download(subtitle.id, path)
    }

    override suspend fun release(): Boolean {
        api?.logout()
        api = null
        return true
    }

    /**
     * Calling initialize first lets signIn, search and download work even when initialize was
     * never called, so the !! below cannot fail.
     */
    private fun requireApi(): OpenSubtitleApi {
        initialize()
        return api!!
    }

    override fun onSignInFinished(status: OSStatus, id: Int, account: String?, password: String?) {
        listener?.onSignInFinished(status, id, account ?: "", password ?: "")
    }

    /**
     * A null subtitle list reaches the listener as an empty list, so the listener never sees null.
     */
    override fun onSearchFinished(status: OSStatus, subtitles: List<Subtitle>?) {
        listener?.onSearchFinished(status, subtitles ?: emptyList())
    }

    override fun onDownloadFinished(status: OSStatus, path: String?) {
        listener?.onDownloadFinished(status, path ?: "")
    }
}
