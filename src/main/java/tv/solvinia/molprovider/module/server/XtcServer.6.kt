package tv.solvinia.molprovider.module.server

import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.api.ApiResultCatchupUrl
import tv.solvinia.molprovider.module.server.api.ApiResultLiveUrl
import tv.solvinia.molprovider.module.server.api.ApiResultShortEpg
import tv.solvinia.molprovider.module.server.api.ApiResultSimpleEpg
import tv.solvinia.molprovider.module.server.api.ApiResultUpdateEpg
import tv.solvinia.molprovider.module.server.api.ApiResultXtcVodDetail
import tv.solvinia.molprovider.module.server.api.XtcApi
import tv.solvinia.molprovider.module.server.api.XtcRetrofit
import tv.solvinia.molprovider.module.server.config.ConnectState
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.util.MClog

// This part of the XtcServer class holds its EPG download, live and catch-up
// stream URL builders, enable/disable/remove handling, and EPG and VOD lookups.
// Members from the rest of the class that this part uses:
//   val domain: String
//   private fun stopScheduleScope(reason: String)
//   private fun stopApiMgrScope(reason: String)
//   private fun stopEpgMgrScope(reason: String)
//   private fun stopServerUpdateMgrScope(reason: String)
class XtcServer : PortalServer() {
    private var xtcRetrofit: XtcRetrofit? = null

    /**
     * Downloads the full EPG from the server's xmltv.php.
     */
    override suspend fun updateEpg(): ApiResultUpdateEpg {
        // Encoded so that characters like "&" or "=" in the credentials cannot split the query
        // string.
        val eUserId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }

        val ePassword = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
        }

        // This uses serverEntity.url, while the stream URLs below are built from domain.
        val url = "${serverEntity.url}/xmltv.php?username=$eUserId&password=$ePassword"
        return EpgUtils.allEpg4Xml(serverId, ServerType.XTC, url)
    }

    /**
     * Builds the full live stream URL for the given channel coordinates.
     */
    override suspend fun liveUrl(
        sourceId: Int,
        categoryId: Int,
        channelId: Long,
    ): ApiResultLiveUrl {
        // Throws IllegalArgumentException when the channel is not stored for this server, so a URL
        // is only built for a channel in the live database; the entity itself is not used further.
        requireNotNull(MolProvider.liveDb.channelDao.getChannel(serverId, sourceId, categoryId, channelId))

        // The credentials are URL-encoded because they become path segments; for example a user id
        // "a/b" becomes "a%2Fb" instead of adding an extra segment.
        val eUserId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }

        val ePassword = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
        }

        // With user "u", password "p" and channel 1234 this gives "<domain>/live/u/p/1234.ts".
        val url = "${domain}/live/$eUserId/$ePassword/$channelId.ts"
        return ApiResultLiveUrl(null, "0", url)
    }

    /**
     * This only resets the connection state; it does not restart any of the scopes that disable
     * stops.
     */
    override suspend fun enable() {
        MClog.r("XtcServer", "enable")
        setConnectState(ConnectState.DISCONNECT)
    }

    /**
     * The manager scopes are stopped before the state changes, and the server's own scope is
     * cancelled last.
     */
    override suspend fun disable() {
        MClog.r("XtcServer", "disable")
        stopScheduleScope("disable server")
        stopApiMgrScope("disable server")
        stopEpgMgrScope("disable server")
        stopServerUpdateMgrScope("disable server")
        setConnectState(ConnectState.DISCONNECT)
        scope.cancel()
    }

    override fun remove() {
        MClog.r("XtcServer", "remove")
        stopScheduleScope("remove server")
        stopApiMgrScope("remove server")
        stopEpgMgrScope("remove server")
        stopServerUpdateMgrScope("remove server")
        // Unlike disable, this leaves the connection state and the server scope to the parent's
        // remove.
        super.remove()
    }

    /**
     * Returns a short EPG for the given channel entity.
     */
    override suspend fun epgShort(liveChannelEntity: LiveChannelEntity): ApiResultShortEpg {
        // Throws NullPointerException if xtcRetrofit has not been set.
        return XtcApi.epgShort(
            xtcRetrofit!!,
            accountEntity.userId,
            accountEntity.password,
            serverEntity.id,
            liveChannelEntity,
        )
    }

    /**
     * Returns a simple EPG for the given channel entity and date.
     */
    override suspend fun epgSimple(
        liveChannelEntity: LiveChannelEntity,
        date: String,
        isVerifyData: Boolean
    ): ApiResultSimpleEpg {
        // The date is only logged; the request does not carry it.
        MClog.r("XtcServer", "epgSimple date:$date")
        return XtcApi.epgSimple(
            xtcRetrofit!!,
            accountEntity.userId,
            accountEntity.password,
            serverEntity.id,
            liveChannelEntity,
            isVerifyData,
        )
    }

    /**
     * Builds a catch-up URL for the given channel, start date and duration.
     */
    suspend fun catchupEpgUrl(
        sourceId: Int,
        channelId: Long,
        date: String,
        duration: Int
    ): ApiResultCatchupUrl {
        val eUserId = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.userId, Charsets.UTF_8.name())
        }

        val ePassword = withContext(Dispatchers.IO) {
            URLEncoder.encode(accountEntity.password, Charsets.UTF_8.name())
        }

        // Duration comes before date in the path; duration 60 on channel 1234 gives
        // "<domain>/timeshift/u/p/60/<date>/1234.ts".
        val url = "${domain}/timeshift/$eUserId/$ePassword/${duration}/$date/$channelId.ts"
        return ApiResultCatchupUrl(null, url)
    }

    /**
     * Builds a cloud TS URL by delegating to catchupEpgUrl.
     */
    suspend fun cloudTsUrl(
        sourceId: Int,
        channelId: Long,
        date: String,
        duration: Int
    ): ApiResultCatchupUrl {
        // Cloud TS playback uses exactly the same timeshift URL as catch-up.
        return catchupEpgUrl(sourceId, channelId, date, duration)
    }

    /**
     * Returns detailed VOD information for the given VOD id and extension.
     */
    suspend fun xtcVodDetail(
        vodId: Int,
        extension: String,
    ): ApiResultXtcVodDetail {
        return XtcApi.vodDetail(
            xtcRetrofit!!,
            vodId,
            accountEntity,
            extension,
        )
    }

}
