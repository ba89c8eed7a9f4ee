/*
 * Declares the request calls made against servers. These cover bulk and per-id update, cancel and
 * clear operations on server data and EPG, plus content and URL requests for Portal, Stk, Xtc and
 * Playlist servers. Bulk and per-id operations return Unit, while content requests take a typed
 * server object and hand back a Job. liveUrl and stkRefreshChannels take a serverId Int instead of
 * a server object. cancelJob accepts a nullable Job, so the result of any request can be passed
 * straight to it.
 */
package tv.solvinia.molprovider.module.server.mgr

import kotlinx.coroutines.Job
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.model.ResultInstallerServer
import tv.solvinia.molprovider.module.server.PlaylistServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.listener.RegistServerListener

/**
 * Most requests return Job?, which is a handle for cancelling or joining the work and carries no
 * result value. Check a null return before using it. cloudTsUrl and catchupEpgUrl resolve by the
 * server argument's static type, StkServer or XtcServer. In stkVodPlayUrl, qualityId defaults to
 * "-1". Because command follows it, a call omitting qualityId must pass command by name.
 * Overriding implementations inherit this default and may not declare their own.
 */
interface ServerProviderReq {
    /**
     * Takes a whole entity list and returns a ResultInstallerServer value rather than a Job, so
     * the outcome comes back from the call itself.
     */
    fun setInstallerServer(entityList: List<ServerEntity>): ResultInstallerServer
    /**
     * Returns a Boolean, while the blocked variant below returns a MutableList<Int>. Neither takes
     * an id.
     */
    fun applyUpdatedServerData(): Boolean
    fun applyBlockedUpdatedServerData(): MutableList<Int>
    /**
     * Both job and tag are nullable, so a Job? from a request needs no null check before being
     * handed here.
     */
    fun cancelJob(job: Job?, tag: String?)
    /**
     * These six all-server calls mirror the six per-id calls from updateServer through clearEpg.
     * The all-server ones take no arguments, and every one of the twelve returns Unit.
     */
    fun updateAllServer()
    fun updateAllEpg()
    fun clearNUpdateAllEpg()
    fun cancelServerUpdateAll()
    fun cancelEpgUpdateAll()
    fun clearEpgAll()
    fun updateServer(id: Int)
    fun updateEpg(id: Int)
    fun clearNUpdateEpg(id: Int)
    fun cancelServerUpdate(id: Int)
    fun cancelEpgUpdate(id: Int)
    fun clearEpg(id: Int)
    /**
     * Pairs with resumeEpgUpdate. Neither takes an id or returns a value.
     */
    fun pasueEpgUpdate()
    fun resumeEpgUpdate()
    /**
     * Returns a non-null Job, unlike the other requests, so no null check is needed. Its three
     * consecutive Boolean parameters compile in any order, so named arguments keep them straight.
     */
    fun epgSimple(
        server: PortalServer, groupId: Int, streamId: Long,
        date: String, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean
    ): Job
    /**
     * Takes a PortalServer rather than StkServer or XtcServer and may return null.
     */
    fun epgShort(server: PortalServer, groupId: Int, streamId: Long): Job?
    fun cloudTsUrl(
        server: StkServer, groupId: Int, streamId: Long, skipHls: Boolean
    ): Job?
    fun cloudTsUrl(
        server: XtcServer, groupId: Int, streamId: Long, startDate: String, duration: Int
    ): Job?
    fun catchupEpgUrl(
        server: StkServer, groupId: Int, streamId: Long, epgId: String
    ): Job?
    fun catchupEpgUrl(
        server: XtcServer, groupId: Int, streamId: Long, startDate: String, duration: Int
    ): Job?
    fun liveUrl(serverId: Int, type: Int, groupId: Int, streamId: Long, requestId: Int): Job?
    fun playlistVodPlayUrl(
    server: PlaylistServer,
    vodId: String
    ): Job?
    fun stkLiveComplain(server: StkServer, streamType: Int, streamId: Long, complainType: Int)
    /**
     * Like stkLiveComplain, this returns Unit, so there is no Job to cancel or join.
     */
    fun stkVodComplain(server: StkServer, streamType: Int, streamId: Long, complainType: Int)
    /**
     * Has the same parameter types and return type as stkSeriesSeason. Swapped categoryId and
     * vodId arguments compile in either method.
     */
    fun stkVodSeason(server: StkServer, categoryId: String, vodId: String): Job?
    fun stkVodContents(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        page: Int
    ): Job?

    fun stkVodContentsBySearch(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        page: Int,
        searchText: String
    ): Job?

    fun stkVodContentsByFilter(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        page: Int,
        sort: String,
        abc: String,
        year: String,
        genre: String
    ): Job?

    fun stkVodEpisode(
        server: StkServer,
        categoryId: String,
        vodId: String, seasonId: String,
        page: Int
    ): Job?

    fun stkVodQuality(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        vodId: String,
        page: Int
    ): Job?

    fun stkVodQualityPlayUrl(
        server: StkServer,
        isSeries: Boolean,
        vodId: String,
        qualityId: String,
        cmdStr: String
    ): Job?

    fun stkVodPlayUrl(
        server: StkServer,
        isSeries: Boolean,
        vodId: String,
        qualityId: String = "-1",
        command: String
    ): Job?

    fun stkVodEpisodeQuality(
        server: StkServer,
        isSeries: Boolean,
        categoryId: String,
        vodId: String,
        seasonId: String,
        episodeId: String,
        page: Int
    ): Job?

    fun stkVodEpisodeQualityPlayUrl(
        server: StkServer,
        isSeries: Boolean,
        vodId: String,
        qualityId: String,
        episodeNumber: Int,
        cmdStr: String
    ): Job?

    fun stkVodEpisodePlayUrl(
        server: StkServer,
        isSeries: Boolean,
        vodId: String,
        episodeId: String,
        episodeNumber: Int,
        cmdStr: String
    ): Job?

    fun stkEpgDate(
        server: StkServer
    ): Job?

    fun stkSeriesSeason(server: StkServer, categoryId: String, vodId: String): Job?
    fun stkSeriesEpisode(
        server: StkServer,
        categoryId: String,
        vodId: String, seasonId: String,
        page: Int
    ): Job?

    fun stkRefreshChannels(
        serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int
    )

    /**
     * Here extension is a String, as in xtcVodPlayUrl.
     */
    fun xtcVodSeasonPlayUrl(server: XtcServer, vodId: String, episodeId: String, extension: String):Job?
    fun xtcVodPlayUrl(server: XtcServer, vodId: String, streamType: String, extension: String):Job?
    fun xtcVodDetail(server: XtcServer, mediaType: Int, vodId: String): Job?

    fun connect4RegisterServer(entity: ServerEntity, listener: RegistServerListener): Job?
}
