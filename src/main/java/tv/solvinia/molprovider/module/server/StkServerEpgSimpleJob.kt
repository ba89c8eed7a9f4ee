/*
 * Fetches the simple EPG for one live channel, reports it through the listener and can store it in
 * the database. A missing channel becomes an error result instead of an exception. The channel's
 * update time is stamped first. Then the listener gets either onFail, or onParseEnd followed by
 * the optional database write and onSuccess. Both paths return the same code, so callers learn the
 * outcome only through the listener.
 */
package tv.solvinia.molprovider.module.server

import kotlinx.coroutines.delay

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.epg.EpgDbMgr
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.api.ApiResultSimpleEpg
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.util.MClog

internal suspend fun StkServer.epgSimpleJob(
    streamId: Long,
    date: String,
    saveDb: Boolean,
    groupId: Int,

    listener: SimpleEpgListener,
    useRawData: Boolean,
    useRawDataFilter: Boolean
): Int {
    MClog.r("StkServer", "epgSimple coroutine streamId:${streamId}, date:${date}, saveDb:${saveDb}")
    // The second argument is always 0 here; null means no channel matches this server, group and
    // stream id.
    val channel: LiveChannelEntity? = MolProvider.liveDb.channelDao.getChannel(
        serverId, 0, groupId, streamId
    )
    MClog.r("StkServer", "epgSimple coroutine channel:${channel?.name ?: "null"}")
    val epg: ApiResultSimpleEpg = channel?.let { channel ->
        epgSimple(channel, date, saveDb)
    } ?: run {
        ApiResultSimpleEpg(
            ApiErrParam("Empty Channel - streamId:${streamId}"), null
        )
    }

    delay(10.toLong())

    val ms = System.currentTimeMillis()
    MClog.d(
        "StkServer", "epgSimple channel:${channel?.name}(${channel?.streamId}) last update time:${ms}"
    )
    // Stamped before the error check, so a failed fetch still counts as an update; without a
    // channel there is nothing to stamp, and the error result is reported below.
    channel?.let {
        EpgDbMgr.setChannelEpgUpdateTimeMs(
            serverId,
            it.streamId,
            it.groupId,
            ms
        )
    }

    epg.error?.let { error ->
        MClog.r("StkServer", "epgSimple coroutine fail")
        listener.onFail(this, channel, date, saveDb, useRawData, useRawDataFilter, error)
        return 8194
    }

    MClog.r("StkServer", "epgSimple coroutine success - userFilter:${useRawDataFilter}")
    // The filter affects only what the listener receives; the database write below stores the
    // unfiltered epg.epgs.
    val epgs = epg.epgs?.let { epgs ->
        if (useRawDataFilter) EpgUtils.epgFilter4EpgEntity(epgs) else epgs
    }
    // Only reached with a channel: a missing one always yields the error result above.
    listener.onParseEnd(this, channel!!, date, saveDb, useRawData, useRawDataFilter, epgs)

    // save to DB
    epg.epgs?.let { epgs ->
        if (saveDb) {
            MClog.r("StkServer", "epgSimple data write to db isDeleting:${EpgDao.isDeleting}")
            // Polls once a second until no EPG delete is in progress before inserting; if the flag
            // never clears, this loop never ends.
            while (EpgDao.isDeleting) {
                delay(1000.toLong())
            }
            MolProvider.epgDb.epgDao.insert(epgs)
        }
    }

    // callback
    MClog.r("StkServer", "epgSimple coroutine cabllback start")
    // epgs can be null here when the result carried neither an error nor data, and the listener
    // still gets onSuccess.
    listener.onSuccess(this, channel, date, saveDb, useRawData, useRawDataFilter, epgs)
    return 8194
}
