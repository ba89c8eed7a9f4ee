/*
 * Playlist-type server that adds a VOD URL and a list of EPG URLs to the shared server settings,
 * and counts as registered only once mIsInitialized is set.
 */
package tv.solvinia.mol3.live.server

import java.util.ArrayList

class PlServer(
    template: OttServer.Template,
    var mIsInitialized: Boolean = false,
    var vodUrl: String = "",
    var epgUrlList: ArrayList<String> = arrayListOf()
) : OttServer(
    template
) {

    override val isRegistered: Boolean
        get() {
        return mIsInitialized
    }

    /**
     * Fixes the type to ServerType.PLAYLIST; the -1 defaults for id, position and EPG interval
     * carry over unchanged.
     */
    class Template(
        id: Int = -1,
        name: String = "",
        url: String = "",
        epgOffsetTimeMs: Long = 0,
        position: Int = -1,
        enabled: Boolean = true,
        isInstaller: Boolean = false,
        epgUpdateIntervalMs: Long = -1
    ) : OttServer.Template(
        id,
        ServerType.PLAYLIST,
        name, url,
        epgOffsetTimeMs,
        position,
        enabled,
        isInstaller,
        epgUpdateIntervalMs
    )

    override fun updateOptions(server: OttServer) {
        super.updateOptions(server)

        /**
         * A server that is not a PlServer throws here, after the base fields have already been
         * copied.
         */
        server as PlServer
        vodUrl = server.vodUrl
        /**
         * Takes over the other server's list object rather than copying its entries.
         */
        epgUrlList = server.epgUrlList
    }

    fun getEpgUrl(index: Int): String {
        // Out-of-range indexes give an empty string: with two URLs, index 1 returns the second and
        // index 2 returns "".
        return if (epgUrlList.size >= index +1) epgUrlList[index] else ""
    }

    override val tag: String
        get() {
        return TAG
    }

    companion object {
        private const val TAG = "PlServer"
    }
}
