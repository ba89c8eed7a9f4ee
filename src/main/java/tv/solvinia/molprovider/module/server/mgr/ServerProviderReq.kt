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
    fun setInstallerServer(entityList: List<ServerEntity>): ResultInstallerServer
    fun applyUpdatedServerData(): Boolean
    fun applyBlockedUpdatedServerData(): MutableList<Int>
    /**
     * Both arguments are nullable, so a Job? returned by the request methods can be passed
     * straight in. Cancellation in kotlinx.coroutines is cooperative, and cancelling a Job that
     * has already completed has no effect.
     */
    fun cancelJob(job: Job?, tag: String?)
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
    fun pasueEpgUpdate()
    fun resumeEpgUpdate()
    /**
     * Unlike the other requests here, epgSimple returns a non-null Job.
     */
    fun epgSimple(
        server: PortalServer, id: Int, index: Long,
        epgWeek: String, channelId: Boolean, isCardOnly: Boolean, isFinalData: Boolean
    ): Job
    fun epgShort(server: PortalServer, id: Int, index: Long): Job?
    fun cloudTsUrl(
        server: StkServer, id: Int, index: Long, force: Boolean
    ): Job?
    fun cloudTsUrl(
        server: XtcServer, id: Int, index: Long, streamId: String, extension: Int
    ): Job?
    fun catchupEpgUrl(
        server: StkServer, id: Int, index: Long, command: String
    ): Job?
    fun catchupEpgUrl(
        server: XtcServer, id: Int, index: Long, streamId: String, extension: Int
    ): Job?
    fun liveUrl(id: Int, uri: Int, index: Int, streamId: Long, extension: Int): Job?
    fun playlistVodPlayUrl(
    server: PlaylistServer,
    cmd: String
    ): Job?
    fun stkLiveComplain(server: StkServer, id: Int, index: Long, complainMessage: Int)
    /**
     * stkLiveComplain, stkVodComplain and stkRefreshChannels return Unit, so the caller gets no
     * Job to cancel or join.
     */
    fun stkVodComplain(server: StkServer, id: Int, index: Long, complainMessage: Int)
    fun stkVodSeason(server: StkServer, movieId: String, requestInfo: String): Job?
    fun stkVodContents(
        server: StkServer,
        isFromServerUri: Boolean,
        categoryId: String,
        page: Int
    ): Job?

    fun stkVodContentsBySearch(
        server: StkServer,
        isFromServerUri: Boolean,
        categoryId: String,
        page: Int,
        searchText: String
    ): Job?

    fun stkVodContentsByFilter(
        server: StkServer,
        isFromServerUri: Boolean,
        categoryId: String,
        page: Int,
        genreId: String,
        language: String,
        year: String,
        sort: String
    ): Job?

    fun stkVodEpisode(
        server: StkServer,
        movieId: String,
        seasonId: String, requestInfo: String,
        page: Int
    ): Job?

    fun stkVodQuality(
        server: StkServer,
        isFromServerUri: Boolean,
        episodeId: String,
        requestInfo: String,
        page: Int
    ): Job?

    fun stkVodQualityPlayUrl(
        server: StkServer,
        isFromServerUri: Boolean,
        episodeId: String,
        qualityId: String,
        requestInfo: String
    ): Job?

    fun stkVodPlayUrl(
        server: StkServer,
        isFromServerUri: Boolean,
        episodeId: String,
        qualityId: String = "-1",
        command: String
    ): Job?

    fun stkVodEpisodeQuality(
        server: StkServer,
        isFromServerUri: Boolean,
        movieId: String,
        seasonId: String,
        episodesId: String,
        requestInfo: String,
        page: Int
    ): Job?

    fun stkVodEpisodeQualityPlayUrl(
        server: StkServer,
        isFromServerUri: Boolean,
        qualityId: String,
        movieId: String,
        seasonId: Int,
        requestInfo: String
    ): Job?

    fun stkVodEpisodePlayUrl(
        server: StkServer,
        isFromServerUri: Boolean,
        command: String,
        movieId: String,
        seasonId: Int,
        contentTypeId: String
    ): Job?

    fun stkEpgDate(
        server: StkServer
    ): Job?

    fun stkSeriesSeason(server: StkServer, seriesId: String, requestInfo: String): Job?
    fun stkSeriesEpisode(
        server: StkServer,
        seriesId: String,
        seasonId: String, requestInfo: String,
        page: Int
    ): Job?

    fun stkRefreshChannels(
        id: Int, index: Int, channelId: Long, requestInfo: Int
    )

    /**
     * Here extension is a String, as in xtcVodDetail, whereas the XtcServer overloads of
     * cloudTsUrl and catchupEpgUrl take it as an Int.
     */
    fun xtcVodSeasonPlayUrl(server: XtcServer, epgId: String, channelId: String, url: String):Job?
    fun xtcVodPlayUrl(server: XtcServer, channelId: String, url: String, extension: String):Job?
    fun xtcVodDetail(server: XtcServer, streamId: Int, extension: String): Job?

    fun connect4RegisterServer(entity: ServerEntity, listener: RegistServerListener): Job?
}
