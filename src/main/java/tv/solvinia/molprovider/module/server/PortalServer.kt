/*
 * Declares the shared base for portal-style servers on top of OttServer. Subclasses must supply a
 * domain and two EPG fetches for a live channel. The nested Option and Profile classes hold
 * per-server settings. Option chooses a server URL and splits it once at construction into a
 * domain and a path, exposing only the domain. Profile normalizes its constructor values,
 * substituting defaults for an empty timezone or a negative connection count.
 */
package tv.solvinia.molprovider.module.server

import android.text.TextUtils

import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.api.ApiResultShortEpg
import tv.solvinia.molprovider.module.server.api.ApiResultSimpleEpg
import tv.solvinia.molprovider.util.MClog

abstract class PortalServer(
    serverEntity: ServerEntity,
    accountEntity: AccountEntity,
    serverUpdateEntity: ServerUpdateEntity,
    epgUpdateEntity: EpgUpdateEntity,
) : OttServer(serverEntity, accountEntity, serverUpdateEntity, epgUpdateEntity) {

    companion object {
        private const val TAG = "PortalServer"
    }

    abstract fun getDomain(): String
    abstract suspend fun epgShort(channelEntity: LiveChannelEntity): ApiResultShortEpg
    abstract suspend fun epgSimple(liveEntity: LiveChannelEntity, dateStr: String, retry: Boolean): ApiResultSimpleEpg

    class Option(lastServerUrl: String?, orgUrl: String) {
        private var lastServerUrl: String? = null
        var serverDomain: String? = null
            private set
        private var serverPath: String? = null

        init {
            // A previously used URL takes priority, and a null or empty one falls back to orgUrl.
            this.lastServerUrl = if (lastServerUrl.isNullOrEmpty()) {
                orgUrl
            } else {
                lastServerUrl
            }
            // The split runs only here, so serverDomain stays fixed for the life of the Option.
            setServerUrl(this.lastServerUrl)
        }

        // Everything before the third '/' is the domain, the rest is the path.
        private fun setServerUrl(serverUrl: String?) {
            MClog.d(TAG, "setServerUrl:$serverUrl")
            // An empty URL leaves both domain and path as empty strings rather than null.
            if (serverUrl.isNullOrEmpty()) {
                serverDomain = ""
                serverPath = ""

                return
            }

            val domainSb = StringBuilder()
            val pathSb = StringBuilder()
            // The counter is never reset, so once it reaches three every later character,
            // including further slashes, goes to the path.
            var secondSlash = 0
            val len = serverUrl.length
            for (i in 0 until len) {
                val c = serverUrl[i]
                if (c == '/') {
                    secondSlash++
                }
                if (secondSlash >= 3) {
                    pathSb.append(c)
                } else {
                    domainSb.append(c)
                }
            }
            serverDomain = domainSb.toString()
            serverPath = pathSb.toString()
            MClog.d(TAG, "setServerUrl mServerDomain$serverDomain")
            MClog.d(TAG, "setServerUrl mServerPath$serverPath")
        }

        override fun toString(): String {
            return "[Portal Option - lastServerUrl:$lastServerUrl, serverDomain:$serverDomain, serverPath:$serverPath"
        }
    }

    class Profile constructor(
        watchdogTimeout: Long, epgPeriod: Int, timezone: String, defaultTimeDiff: Int,
        maxConnectCnt: Int,
        tvArchiveExtension: String = "mpg"
    ) {
        var watchdogTimeout: Long = watchdogTimeout
            private set
        var epgPeriod: Int = epgPeriod
            private set
        private var timezone: String = timezone
        private val defaultTimeDiff = defaultTimeDiff
        private var maxConnectCnt: Int = maxConnectCnt
        /**
         * Unlike the other settings, this stays publicly writable after construction, and it
         * defaults to "mpg".
         */
        var tvArchiveExtension: String = tvArchiveExtension


        init {
            // Only an empty timezone is replaced, and any non-empty string is kept without
            // checking.
            if (TextUtils.isEmpty(timezone)) {
                this.timezone = "Europe/Amsterdam" // default
            }
            // Only negative counts become 1, so zero is kept as given.
            if (maxConnectCnt < 0) {
                this.maxConnectCnt = 1
            }
        }

        override fun toString(): String {
            return "[Profile] watchdogTimeout:$watchdogTimeout, epgPeriod:$epgPeriod, timezone:$timezone, defaultTimeDiff:$defaultTimeDiff, maxConnectCnt:$maxConnectCnt"
        }
    }
}
