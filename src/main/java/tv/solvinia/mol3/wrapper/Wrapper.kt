/*
 * Keeps one shared instance of each wrapper class for the whole process, exposed to Java through
 * @JvmStatic. It also maps between StreamType and the integer channel type used by the database,
 * and forwards two calls to the provider layer. release shuts down only ott, ottRefresh and epg.
 */
package tv.solvinia.mol3.wrapper

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.mol3.wrapper.epg.WrapperEpg
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.server.StkServer

object Wrapper {
    const val TAG = "Wrapper"
    const val SERVER_ID_TUNER = 65535

    @JvmStatic
    val fav = WrapperFav()
    @JvmStatic
    val lock = WrapperLock()
    @JvmStatic
    val ott = WrapperServerOtt()
    @JvmStatic
    val ottRefresh = WrapperServerOttRefresh()
    @JvmStatic
    val tuner = WrapperServerTuner()
    @JvmStatic
    val group = WrapperGroup()
    @JvmStatic
    val channel = WrapperChannel()
    @JvmStatic
    val track = WrapperTrack()
    @JvmStatic
    val favEdit = WrapperFavEdit()
    @JvmStatic
    val epg = WrapperEpg()
    @JvmStatic
    val settings = WrapperSettings()

    @JvmStatic
    fun release() {
        // Only these three wrappers are released; the other instances stay as they are.
        ott.release()
        ottRefresh.release()
        epg.release()
    }

    @JvmStatic
    fun toStreamType(channelType: Int): StreamType {
        return when (channelType) {
            0 -> StreamType.TV
            1 -> StreamType.RADIO
            else -> throw Exception("invalid channel type: $channelType")
        }
    }

    @JvmStatic
    fun toDbStreamType(streamType: StreamType): Int {
        return when (streamType) {
            StreamType.TV -> 0
            StreamType.RADIO -> 1
            else -> throw Exception("invalid stream type: $streamType")
        }
    }

    @JvmStatic
    fun isTvSeriesSupported() : Boolean {
        return MolProvider.serverMgr().isSupportTvSeries()
    }

    @JvmStatic
    fun complain(channel: StkChannel, type: Int) {
        val req = MolProvider.apiReq()
        // The cast throws unless the server for channel.serverId is an StkServer.
        val server = MolProvider.serverMgr().getServer(channel.serverId) as StkServer
        req.stkLiveComplain(server, channel.streamType.value, channel.id, type)
    }
}
