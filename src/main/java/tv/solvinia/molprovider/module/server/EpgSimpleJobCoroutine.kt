/*
 * Runs one simple EPG fetch for the channel found by server id, group id and stream id. If no
 * channel is found, it builds an error result and makes no server call. When the channel exists,
 * its EPG update time is stamped whether or not the request succeeded. On error the listener gets
 * onFail. Otherwise the entries are optionally filtered, handed to onParseEnd, optionally saved
 * once no deletion is running, and reported through onSuccess. Every path returns 8194.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.epg.EpgDbMgr
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiResultSimpleEpg
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.util.MClog

internal class EpgSimpleJobCoroutine(
    private val streamId: Long,
    private val date: String,
    private val saveDb: Boolean,
    private val server: XtcServer,
    private val groupId: Int,
    private val listener: SimpleEpgListener,
    private val useRawData: Boolean,
    private val useRawDataFilter: Boolean
) {

    suspend operator fun invoke(): Int {
        MClog.r("XtcServer", "epgSimple coroutine streamId:$streamId, date:$date, saveDb:$saveDb")

        val serverId = server.serverId
        val channel = MolProvider.liveDb.channelDao.getChannel(serverId, 0, groupId, streamId)
        MClog.r("XtcServer", "epgSimple coroutine channel:${channel?.name ?: "null"}")

        val apiResult = if (channel == null)
            ApiResultSimpleEpg(ApiErrParam("Empty Channel - streamId:${streamId}"), null)
        else
            server.epgSimple(channel, date, saveDb)

        MClog.d("XtcApi", "epgSimple coroutine api end")

        delay(10)

        // Without a channel there is nothing to stamp; the error result is reported below
        channel?.let {
            val epgUpdateTimeMs = System.currentTimeMillis()
            MClog.d(
                "XtcServer",
                "epgSimple channel:${it.name}(${it.streamId})" +
                        " last update time:$epgUpdateTimeMs"
            )
            EpgDbMgr.setChannelEpgUpdateTimeMs(
                serverId,
                it.streamId,
                it.groupId,
                epgUpdateTimeMs
            )
        }

        // Failure ends the job here; channel is null in this onFail call when the lookup found
        // nothing.
        apiResult.error?.let {
            MClog.r("XtcServer", "epgSimple coroutine fail")
            listener.onFail(server, channel, date, saveDb, useRawData, useRawDataFilter, it)
            return 8194
        }
        MClog.r("XtcServer", "epgSimple coroutine success")

        val originEpgs = apiResult.epgs
        // Filtering applies only when useRawDataFilter is set and entries exist; otherwise the
        // unfiltered list, possibly null, is passed on.
        val epgs = if (originEpgs != null && useRawDataFilter) EpgUtils.epgFilter4EpgEntity(originEpgs) else originEpgs

        listener.onParseEnd(server, channel!!, date, saveDb, useRawData, useRawDataFilter, epgs)

        // Saves only when saveDb is true and there are entries, polling EpgDao.isDeleting every
        // second so the insert waits for any running deletion to finish.
        if (saveDb && epgs != null) {
            MClog.r("XtcServer", "epgSimple data write to db isDeleting:${EpgDao.isDeleting}")
            while (EpgDao.isDeleting) {
                delay(1000)
            }
            MolProvider.epgDb.epgDao.insert(epgs)
        }
        MClog.r("XtcServer", "epgSimple coroutine cabllback start")
        // onSuccess receives the same list that onParseEnd got, whether or not it was saved.
        listener.onSuccess(server, channel!!, date, saveDb, useRawData, useRawDataFilter, epgs)
        return 8194
    }
}
