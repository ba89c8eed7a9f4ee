/*
 * Requests live and catchup stream URLs from the provider layer and hands the asynchronous answers
 * to one OnUrlListener. The companion functions send the requests. Two listener objects receive
 * success or failure from the server layer once init has registered them, and release removes
 * them. Each answer is turned back into a Uid from the server id and channel entity and passed on,
 * with a null url meaning failure. STK catchup is keyed by epg id, while XTC catchup is keyed by a
 * start time and duration that pass through sdf on both the request and the response.
 */
package tv.solvinia.mol3.wrapper

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.PlayType
import tv.solvinia.mol3.live.channel.Channel.Uid
import tv.solvinia.mol3.wrapper.Wrapper.toDbStreamType
import tv.solvinia.mol3.wrapper.Wrapper.toStreamType
import tv.solvinia.molprovider.module.config.MolProviderConfig
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.listener.CatchupEpgUrlListener
import tv.solvinia.molprovider.module.server.listener.LiveUrlListener

class ReqWrapperUrl {
    /**
     * Three result paths: a live URL per play type, STK catchup per epg id, and XTC catchup per
     * start time and duration. Each receives null as url when the request failed.
     */
    interface OnUrlListener {
        fun onChannelUrlReceived(uid: Uid, playType: PlayType, url: String?)
        fun onCatchupUrlReceived(uid: Uid, epgId: String, url: String?)
        fun onCatchupUrlReceived(uid: Uid, startTimeMs: Long, duration: Long, url: String?)
    }

    /**
     * Holds a single callback that setUrlListener overwrites; while it is null, every result is
     * discarded.
     */
    private var callback: OnUrlListener? = null

    private val listener = object : LiveUrlListener {
        override fun onSuccess(
            serverId: Int,
            channel: LiveChannelEntity,
            playTypeValue: Int,
            url: String
        ) {
            // With DEBUG_GUI set, successful live URLs are never forwarded, but failures still
            // are.
            if (MolProviderConfig.DEBUG_GUI) {
                return
            }

            // toStreamType throws for any channel type other than 0 or 1, so such a channel never
            // reaches the callback.
            val uid = Uid(serverId, channel.groupId, channel.streamId, toStreamType(channel.channelType))

            Log.d(TAG, "received ott url - url: $url, uid: $uid")

            callback?.onChannelUrlReceived(uid, PlayType.from(playTypeValue), url = url)
        }

        override fun onFail(
            serverId: Int,
            entity: LiveChannelEntity?,
            type: Int,
            streamId: Long,
            playTypeValue: Int,
            error: ApiErr
        ) {
            // This runs before the callback check, so a failure without an entity throws
            // IllegalArgumentException even when no listener is set.
            requireNotNull(entity) { "ReqWrapperUrl - onFail - invalid channel" }
            callback?.let {
                val uid = Uid(serverId,  entity.groupId, entity.streamId, toStreamType(entity.channelType))
                Log.d(TAG, "onFail - uid: $uid")
                it.onChannelUrlReceived(uid, PlayType.from(playTypeValue), url = null)
            }
        }
    }

    private val catchupUrlListener = object : CatchupEpgUrlListener {
        override fun onStkSuccess(
            server: StkServer,
            channel: LiveChannelEntity,
            epgId: String,
            url: String
        ) {
            Log.d(TAG, "onStkSuccess - channel: ${channel.name}, url:$url")
            callback?.onCatchupUrlReceived(
                uid = Uid(server.serverId, channel.groupId, channel.streamId, toStreamType(channel.channelType)),
                epgId = epgId,
                url = url)
        }

        override fun onStkFail(
            server: StkServer,
            entity: LiveChannelEntity?,
            epgId: String?,
            apiErr: ApiErr
        ) {
            Log.d(TAG, "onStkFail - channel: ${entity?.name}, apiErr:$apiErr")
            // Both checks come before the callback test, so a null entity or epg id throws even
            // with no listener.
            requireNotNull(entity) { "ReqWrapperUrl - onStkFail - invalid channel" }
            requireNotNull(epgId) { "ReqWrapperUrl - onStkFail - invalid epg id" }

            callback?.let {
                val uid = Uid(server.serverId, entity.groupId, entity.streamId, toStreamType(entity.channelType))
                Log.d(TAG, "onStkFail - $uid")
                it.onCatchupUrlReceived(uid, epgId, url = null)
            }
        }

        override fun onXtcSuccess(
            server: XtcServer,
            channel: LiveChannelEntity,
            date: String,
            duration: Int,
            url: String
        ) {
            Log.d(TAG, "onXtcSuccess - channel: ${channel.name}, url:$url")
            callback?.let {
                val uid = Uid(server.serverId, channel.groupId, channel.streamId, toStreamType(channel.channelType))
                // Parsing gives whole minutes in UTC, so a request made with 90000 ms comes back
                // as "1970-01-01:00-01" and parses to 60000. An unparsable date throws
                // ParseException.
                val timeMs = sdf.parse(date).time
                // Widens the duration back to Long, undoing the toInt done in the request.
                it.onCatchupUrlReceived(uid, startTimeMs = timeMs, duration.toLong(), url)
            }
        }

        override fun onXtcFail(
            server: XtcServer,
            entity: LiveChannelEntity?,
            date: String?,
            duration: Int,
            error: ApiErr
        ) {
            Log.d(TAG, "onXtcFail - channel: ${entity?.name}, error:$error")
            requireNotNull(entity) { "ReqWrapperUrl - onXtcFail - invalid channel" }
            requireNotNull(date) { "ReqWrapperUrl - onXtcFail - invalid date" }

            callback?.let {
                val uid = Uid(server.serverId, entity.groupId, entity.streamId, toStreamType(entity.channelType))
                Log.d(TAG, "onXtcFail - $uid")
                val timeMs = sdf.parse(date).time
                it.onCatchupUrlReceived(uid, timeMs, duration.toLong(), url = null)
            }
        }
    }

    companion object {
        const val TAG = "ReqWrapperUrl"

        /**
         * The same pattern and UTC for request and response, so both sides must keep them; a new
         * formatter on each read, as SimpleDateFormat is not safe across threads. Seconds are
         * dropped: 0 ms formats as "1970-01-01:00-00", and 59999 ms formats to the same text.
         */
        val sdf get() = SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }

        fun requestOttChannelUrl(uid: Uid, playType: PlayType) {
            // The answer comes back only through listener.onSuccess or onFail, and only after init
            // has registered it.
            MolProvider.apiReq().liveUrl(uid.serverId, toDbStreamType(uid.streamType), uid.groupId, uid.channelId, playType.value)
        }

        fun requestCatchupUrl(uid: Uid, catchupId: String) {
            val req = MolProvider.apiReq()
            // The cast throws unless the server registered under uid.serverId is an StkServer.
            val server = MolProvider.serverMgr().getServer(uid.serverId) as StkServer
            req.catchupEpgUrl(server, uid.groupId, uid.channelId, catchupId)
        }

        fun requestCatchupUrl(uid: Uid, startTimeMs: Long, duration: Long) {
            val req = MolProvider.apiReq()
            val server = MolProvider.serverMgr().getServer(uid.serverId) as XtcServer
            // The start time is sent at minute precision in UTC and the duration is narrowed to
            // Int. The reply arrives in onXtcSuccess or onXtcFail carrying that date text.
            req.catchupEpgUrl(server, uid.groupId, uid.channelId, sdf.format(startTimeMs), duration.toInt())
        }
    }
    /**
     * Must be paired with release; until init is called, answers to the requests above reach no
     * one.
     */
    fun init() {
        MolProvider.serverListener().registerListener(listener)
        MolProvider.serverListener().registerListener(catchupUrlListener)
    }

    fun release() {
        MolProvider.serverListener().unregisterListener(listener)
        MolProvider.serverListener().unregisterListener(catchupUrlListener)
    }

    fun setUrlListener(urlListener : OnUrlListener) {
        callback = urlListener
    }
}
