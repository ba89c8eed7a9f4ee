package tv.solvinia.molprovider.module.server.mgr

import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.ResultInstallerServer
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkHlsVariant
import tv.solvinia.molprovider.module.model.cloudts.CloudTsStkUrlInfo
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.molprovider.module.server.PlaylistServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.listener.*
import tv.solvinia.molprovider.module.server.listener.stk.*
import tv.solvinia.molprovider.module.server.listener.xtc.*
import tv.solvinia.molprovider.module.server.stkRefreshChannels
import tv.solvinia.molprovider.util.MClog

/**
 * The requests the app and the stream repository make of the provider. Each goes to the server's
 * own job, whose results reach every listener registered for that kind through ServerProvider.
 */
class ServerProviderReqImpl(private val provider: ServerProvider) : ServerProviderReq {

    // Listeners that pass each result on to every registered one ################################

    val shortEpgL = object : ShortEpgListener {
        override fun onSuccess(server: PortalServer, channel: LiveChannelEntity) =
            provider.shortEpgListeners.forEach { it.onSuccess(server, channel) }
        override fun onFail(server: PortalServer, channel: LiveChannelEntity?, error: ApiErr) =
            provider.shortEpgListeners.forEach { it.onFail(server, channel, error) }
    }

    val simpleEpgL = object : SimpleEpgListener {
        override fun onSuccess(server: PortalServer, channel: LiveChannelEntity, date: String, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean, result: List<EpgEntity>?) =
            provider.simpleEpgListeners.forEach { it.onSuccess(server, channel, date, saveDb, useRawData, useRawDataFilter, result) }
        override fun onParseEnd(server: PortalServer, channel: LiveChannelEntity, date: String, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean, result: List<EpgEntity>?) =
            provider.simpleEpgListeners.forEach { it.onParseEnd(server, channel, date, saveDb, useRawData, useRawDataFilter, result) }
        override fun onFail(server: PortalServer, channel: LiveChannelEntity?, date: String?, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean, error: ApiErr) =
            provider.simpleEpgListeners.forEach { it.onFail(server, channel, date, saveDb, useRawData, useRawDataFilter, error) }
    }

    val cloudTsStkUrlL = object : CloudTsStkUrlListener {
        override fun onSuccess(server: StkServer, channel: LiveChannelEntity, urlInfo: CloudTsStkUrlInfo, variant: CloudTsStkHlsVariant?) =
            provider.cloudTsStkUrlListeners.forEach { it.onSuccess(server, channel, urlInfo, variant) }
        override fun onFail(server: StkServer, channel: LiveChannelEntity?, error: ApiErr) =
            provider.cloudTsStkUrlListeners.forEach { it.onFail(server, channel, error) }
    }

    val cloudTsXtcUrlL = object : CloudTsXtcUrlListener {
        override fun onSuccess(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, result: String) =
            provider.cloudTsXtcUrlListeners.forEach { it.onSuccess(server, channel, startDate, duration, result) }
        override fun onFail(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, error: ApiErr) =
            provider.cloudTsXtcUrlListeners.forEach { it.onFail(server, channel, startDate, duration, error) }
    }

    val catchupEpgUrlL = object : CatchupEpgUrlListener {
        override fun onStkSuccess(server: StkServer, channel: LiveChannelEntity, epgId: String, result: String) =
            provider.catchupEpgUrlListeners.forEach { it.onStkSuccess(server, channel, epgId, result) }
        override fun onStkFail(server: StkServer, channel: LiveChannelEntity?, epgId: String?, error: ApiErr) =
            provider.catchupEpgUrlListeners.forEach { it.onStkFail(server, channel, epgId, error) }
        override fun onXtcSuccess(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, result: String) =
            provider.catchupEpgUrlListeners.forEach { it.onXtcSuccess(server, channel, startDate, duration, result) }
        override fun onXtcFail(server: XtcServer, channel: LiveChannelEntity?, startDate: String?, duration: Int, error: ApiErr) =
            provider.catchupEpgUrlListeners.forEach { it.onXtcFail(server, channel, startDate, duration, error) }
    }

    val liveUrlL = object : LiveUrlListener {
        override fun onSuccess(serverId: Int, channel: LiveChannelEntity, requestId: Int, result: String) =
            provider.liveUrlListeners.forEach { it.onSuccess(serverId, channel, requestId, result) }
        override fun onFail(serverId: Int, channel: LiveChannelEntity?, type: Int, streamId: Long, requestId: Int, error: ApiErr) =
            provider.liveUrlListeners.forEach { it.onFail(serverId, channel, type, streamId, requestId, error) }
    }

    val vodPlayUrlL = object : VodPlayUrlListener {
        override fun onSuccess(serverId: Int, isSeries: Boolean, vodId: String, result: String) =
            provider.vodPlayUrlListeners.forEach { it.onSuccess(serverId, isSeries, vodId, result) }
        override fun onFail(serverId: Int, isSeries: Boolean, vodId: String?, error: ApiErr) =
            provider.vodPlayUrlListeners.forEach { it.onFail(serverId, isSeries, vodId, error) }
    }

    val vodEpisodePlayUrlL = object : VodEpisodePlayUrlListener {
        override fun onSuccess(serverId: Int, isSeries: Boolean, seriesId: String, episodeId: String, result: String) =
            provider.vodEpisodePlayUrlListeners.forEach { it.onSuccess(serverId, isSeries, seriesId, episodeId, result) }
        override fun onFail(serverId: Int, isSeries: Boolean, seriesId: String?, episodeId: String?, error: ApiErr) =
            provider.vodEpisodePlayUrlListeners.forEach { it.onFail(serverId, isSeries, seriesId, episodeId, error) }
    }

    val stkVodSeasonL = object : StkVodSeasonListener {
        override fun onSuccess(server: StkServer, categoryId: String, contentId: String, results: List<StkVodSeason>) =
            provider.stkVodSeasonListeners.forEach { it.onSuccess(server, categoryId, contentId, results) }
        override fun onFail(server: StkServer, categoryId: String?, contentId: String?, err: ApiErr) =
            provider.stkVodSeasonListeners.forEach { it.onFail(server, categoryId, contentId, err) }
    }

    val stkVodContentsL = object : StkVodContentsListener {
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, page: Int, totalCount: Int, limit: Int, results: List<VodContentEntity>) =
            provider.stkVodContentsListeners.forEach { it.onSuccess(server, isSeries, categoryId, page, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, page: Int, err: ApiErr) =
            provider.stkVodContentsListeners.forEach { it.onFail(server, isSeries, categoryId, page, err) }
    }

    val stkVodContentsSearchL = object : StkVodContentsSearchListener {
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, page: Int, userInput: String, totalCount: Int, limit: Int, results: List<VodContentEntity>) =
            provider.stkVodContentsSearchListeners.forEach { it.onSuccess(server, isSeries, categoryId, page, userInput, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, page: Int, userInput: String?, err: ApiErr) =
            provider.stkVodContentsSearchListeners.forEach { it.onFail(server, isSeries, categoryId, page, userInput, err) }
    }

    val stkVodContentsFilterL = object : StkVodContentsFilterListener {
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, page: Int, sort: String?, genre: String?, abc: String?, year: String?, totalCount: Int, limit: Int, results: MutableList<VodContentEntity>) =
            provider.stkVodContentsFilterListeners.forEach { it.onSuccess(server, isSeries, categoryId, page, sort, genre, abc, year, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, page: Int, sort: String?, genre: String?, abc: String?, year: String?, err: ApiErr) =
            provider.stkVodContentsFilterListeners.forEach { it.onFail(server, isSeries, categoryId, page, sort, genre, abc, year, err) }
    }

    val stkVodEpisodeL = object : StkVodEpisodeListener {
        override fun onSuccess(server: StkServer, categoryId: String, contentId: String, seasonId: String, page: Int, totalCount: Int, limit: Int, seriesEpisodeCount: Int, results: List<StkVodEpisode>) =
            provider.stkVodEpisodeListeners.forEach { it.onSuccess(server, categoryId, contentId, seasonId, page, totalCount, limit, seriesEpisodeCount, results) }
        override fun onFail(server: StkServer, categoryId: String?, contentId: String?, seasonId: String?, page: Int, err: ApiErr) =
            provider.stkVodEpisodeListeners.forEach { it.onFail(server, categoryId, contentId, seasonId, page, err) }
    }

    val stkVodQualityL = object : StkVodQualityListener {
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, contentId: String, page: Int, totalCount: Int, limit: Int, results: List<StkVodQuality>) =
            provider.stkVodQualityListeners.forEach { it.onSuccess(server, isSeries, categoryId, contentId, page, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, contentId: String?, page: Int, err: ApiErr) =
            provider.stkVodQualityListeners.forEach { it.onFail(server, isSeries, categoryId, contentId, page, err) }
    }

    val stkVodEpisodeQualityL = object : StkVodEpisodeQualityListener {
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, contentId: String, seasonId: String, episodeId: String, page: Int, totalCount: Int, limit: Int, results: MutableList<StkVodQuality>) =
            provider.stkVodEpisodeQualityListeners.forEach { it.onSuccess(server, isSeries, categoryId, contentId, seasonId, episodeId, page, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, contentId: String?, seasonId: String?, episodeId: String?, page: Int, err: ApiErr) =
            provider.stkVodEpisodeQualityListeners.forEach { it.onFail(server, isSeries, categoryId, contentId, seasonId, episodeId, page, err) }
    }

    val stkSeriesSeasonL = object : StkSeriesSeasonListener {
        override fun onSuccess(server: StkServer, categoryId: String, contentId: String, results: List<VodContentEntity>) =
            provider.stkSeriesSeasonListeners.forEach { it.onSuccess(server, categoryId, contentId, results) }
        override fun onFail(server: StkServer, categoryId: String?, contentId: String?, err: ApiErr) =
            provider.stkSeriesSeasonListeners.forEach { it.onFail(server, categoryId, contentId, err) }
    }

    val stkSeriesEpisodeL = object : StkSeriesEpisodeListener {
        override fun onSuccess(server: StkServer, categoryId: String, contentId: String, seasonId: String, page: Int, totalCount: Int, limit: Int, seriesEpisodeCount: Int, results: List<VodContentEntity>) =
            provider.stkSeriesEpisodeListeners.forEach { it.onSuccess(server, categoryId, contentId, seasonId, page, totalCount, limit, seriesEpisodeCount, results) }
        override fun onFail(server: StkServer, categoryId: String?, contentId: String?, seasonId: String?, page: Int, err: ApiErr) =
            provider.stkSeriesEpisodeListeners.forEach { it.onFail(server, categoryId, contentId, seasonId, page, err) }
    }

    val stkRefreshChannelL = object : StkRefreshChannelListener {
        override fun onStart(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) =
            provider.stkRefreshChannelListeners.forEach { it.onStart(serverId, channelType, streamId, adultGroupId) }
        override fun onSuccess(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) =
            provider.stkRefreshChannelListeners.forEach { it.onSuccess(serverId, channelType, streamId, adultGroupId) }
        override fun onFail(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) =
            provider.stkRefreshChannelListeners.forEach { it.onFail(serverId, channelType, streamId, adultGroupId) }
    }

    val stkEpgWeekDateL = object : StkEpgWeekDateListener {
        override fun onSuccess(server: StkServer, results: List<StkEpgWeekDate>) =
            provider.stkEpgWeekDateListeners.forEach { it.onSuccess(server, results) }
        override fun onFail(server: StkServer, err: ApiErr) =
            provider.stkEpgWeekDateListeners.forEach { it.onFail(server, err) }
    }

    val xtcVodDetailL = object : XtcVodDetailListener {
        override fun onSuccess(server: XtcServer, vodId: String, detail: XtcDetail) =
            provider.xtcVodDetailListeners.forEach { it.onSuccess(server, vodId, detail) }
        override fun onFail(server: XtcServer, vodId: String?, err: ApiErr) =
            provider.xtcVodDetailListeners.forEach { it.onFail(server, vodId, err) }
    }

    val xtcVodSeasonEpisodeL = object : XtcVodSeasonEpisodeListener {
        override fun onSuccess(server: XtcServer, vodId: String, results: MutableList<XtcVodSeasonInfo>) =
            provider.xtcVodSeasonEpisodeListeners.forEach { it.onSuccess(server, vodId, results) }
        override fun onFail(server: XtcServer, vodId: String?, err: ApiErr) =
            provider.xtcVodSeasonEpisodeListeners.forEach { it.onFail(server, vodId, err) }
    }

    // Updates #################################################################################

    /**
     * Installer servers are replaced by the given list: stored installer servers missing from it
     * are removed, a user server with the same address as a new one is removed, and each new one
     * is registered as an installer server.
     */
    override fun setInstallerServer(entityList: List<ServerEntity>): ResultInstallerServer {
        val urls = entityList.map { it.url }.toSet()
        val deleteInstallerList = ArrayList<Int>()
        val deletedUserList = ArrayList<Int>()
        for (entity in provider.dbServers.values.toList()) {
            if (entity.isInstaller() && entity.url !in urls) {
                deleteInstallerList.add(entity.id)
                provider.manager.removeServerEntity(entity)
            } else if (!entity.isInstaller() && entity.url in urls) {
                deletedUserList.add(entity.id)
                provider.manager.removeServerEntity(entity)
            }
        }
        val registered = provider.dbServers.values.filter { it.isInstaller() }.map { it.url }.toSet()
        for (entity in entityList) {
            if (entity.url in registered) continue
            entity.installer = 1
            provider.manager.registerServerEntity(entity)
        }
        return ResultInstallerServer(entityList, deletedUserList, deleteInstallerList)
    }

    override fun applyUpdatedServerData(): Boolean {
        if (!provider.manager.isReadyToApplyUpdatedData()) return false
        val prevState = provider.state
        provider.state = ProviderState.IS_APPLYING
        provider.applyUpdatedServerDataCheck(prevState)
        return true
    }

    /** Applies the ready servers at once, on the caller's thread, and returns their ids. */
    override fun applyBlockedUpdatedServerData(): MutableList<Int> {
        val applied = ArrayList(provider.readyToApplyServerList)
        applied.forEach { provider.applyServerData(it) }
        provider.readyToApplyServerList.clear()
        return applied
    }

    override fun cancelJob(job: Job?, tag: String?) {
        job?.cancel(CancellationException(tag))
    }

    override fun updateAllServer() =
        provider.servers.keys.toList().forEach { provider.updateMgr.requestUpdateServer(it, true) }

    override fun updateAllEpg() = provider.servers.keys.toList().forEach { provider.updateMgr.requestUpdateEpg(it) }

    override fun clearNUpdateAllEpg() {
        provider.providerScope.launch { clearAndUpdateAllEpgServers(provider, provider.updateMgr) }
    }

    override fun cancelServerUpdateAll() =
        provider.servers.keys.toList().forEach { provider.updateMgr.cancelServerUpdate(it) }

    override fun cancelEpgUpdateAll() = provider.servers.keys.toList().forEach { provider.updateMgr.cancelEpgUpdate(it) }

    override fun clearEpgAll() {
        provider.providerScope.launch { clearEpgAllServers(provider, provider.updateMgr) }
    }

    override fun updateServer(id: Int) = provider.updateMgr.requestUpdateServer(id, true)

    override fun updateEpg(id: Int) = provider.updateMgr.requestUpdateEpg(id)

    override fun clearNUpdateEpg(id: Int) {
        val server = provider.servers[id] ?: return
        provider.providerScope.launch { clearEpgAndRequestUpdate(server, provider.updateMgr, id) }
    }

    override fun cancelServerUpdate(id: Int) = provider.updateMgr.cancelServerUpdate(id)

    override fun cancelEpgUpdate(id: Int) = provider.updateMgr.cancelEpgUpdate(id)

    override fun clearEpg(id: Int) {
        val server = provider.servers[id] ?: return
        provider.providerScope.launch { ClearEpgServerStatus(server, provider.updateMgr) }
    }

    override fun pasueEpgUpdate() = provider.updateMgr.pauseUpdateEpg(true)

    override fun resumeEpgUpdate() = provider.updateMgr.pauseUpdateEpg(false)

    // Live and EPG ############################################################################

    override fun epgSimple(
        server: PortalServer, id: Int, index: Long,
        epgWeek: String, channelId: Boolean, isCardOnly: Boolean, isFinalData: Boolean
    ): Job = when (server) {
        is StkServer -> server.epgSimple(id, index, epgWeek, channelId, isCardOnly, isFinalData, simpleEpgL)
        is XtcServer -> server.epgSimple(id, index, epgWeek, channelId, isCardOnly, isFinalData, simpleEpgL)
        else -> throw IllegalArgumentException("epgSimple - not a portal server: ${server.serverId}")
    }

    override fun epgShort(server: PortalServer, id: Int, index: Long): Job? = when (server) {
        is StkServer -> server.epgShort(id, index, shortEpgL)
        is XtcServer -> server.epgShort(id, index, shortEpgL)
        else -> null
    }

    override fun cloudTsUrl(server: StkServer, id: Int, index: Long, force: Boolean): Job? =
        server.cloudTsUrl(id, index, force, cloudTsStkUrlL)

    override fun cloudTsUrl(server: XtcServer, id: Int, index: Long, streamId: String, extension: Int): Job? =
        server.cloudTsUrl(id, index, streamId, extension, cloudTsXtcUrlL)

    override fun catchupEpgUrl(server: StkServer, id: Int, index: Long, command: String): Job? =
        server.catchupEpgUrl(id, index, command, catchupEpgUrlL)

    override fun catchupEpgUrl(server: XtcServer, id: Int, index: Long, streamId: String, extension: Int): Job? =
        server.catchupEpgUrl(id, index, streamId, extension, catchupEpgUrlL)

    override fun liveUrl(id: Int, uri: Int, index: Int, streamId: Long, extension: Int): Job? =
        when (val server = provider.servers[id]) {
            is StkServer -> server.liveUrl(uri, index, streamId, extension, liveUrlL)
            is XtcServer -> server.liveUrl(uri, index, streamId, extension, liveUrlL)
            is PlaylistServer -> server.liveUrl(uri, index, streamId, extension, liveUrlL)
            else -> null
        }

    override fun playlistVodPlayUrl(server: PlaylistServer, cmd: String): Job? =
        server.playlistVodPlayUrl(cmd, vodPlayUrlL)

    override fun stkLiveComplain(server: StkServer, id: Int, index: Long, complainMessage: Int) {
        server.stkLiveComplain(id, index, complainMessage)
    }

    override fun stkVodComplain(server: StkServer, id: Int, index: Long, complainMessage: Int) {
        server.stkVodComplain(id, index, complainMessage)
    }

    override fun stkRefreshChannels(id: Int, index: Int, channelId: Long, requestInfo: Int) {
        val server = provider.servers[id] as? StkServer ?: return
        provider.providerScope.launch { stkRefreshChannels(stkRefreshChannelL, server, index, channelId, requestInfo) }
    }

    // Stalker VOD #############################################################################

    override fun stkVodSeason(server: StkServer, movieId: String, requestInfo: String): Job? =
        server.stkVodSeason(movieId, requestInfo, stkVodSeasonL)

    override fun stkVodContents(server: StkServer, isFromServerUri: Boolean, categoryId: String, page: Int): Job? =
        server.stkVodContents(isFromServerUri, categoryId, page, stkVodContentsL)

    override fun stkVodContentsBySearch(
        server: StkServer, isFromServerUri: Boolean, categoryId: String, page: Int, searchText: String
    ): Job? = server.stkVodContentsBySearch(isFromServerUri, categoryId, page, searchText, stkVodContentsSearchL)

    override fun stkVodContentsByFilter(
        server: StkServer, isFromServerUri: Boolean, categoryId: String, page: Int,
        genreId: String, language: String, year: String, sort: String
    ): Job? = server.stkVodContentsByFilter(isFromServerUri, categoryId, page, genreId, language, year, sort, stkVodContentsFilterL)

    override fun stkVodEpisode(server: StkServer, movieId: String, seasonId: String, requestInfo: String, page: Int): Job? =
        server.stkVodEpisode(movieId, seasonId, requestInfo, page, stkVodEpisodeL)

    override fun stkVodQuality(server: StkServer, isFromServerUri: Boolean, episodeId: String, requestInfo: String, page: Int): Job? =
        server.stkVodQuality(isFromServerUri, episodeId, requestInfo, page, stkVodQualityL)

    override fun stkVodQualityPlayUrl(
        server: StkServer, isFromServerUri: Boolean, episodeId: String, qualityId: String, requestInfo: String
    ): Job? = server.stkVodPlayUrl(isFromServerUri, episodeId, qualityId, requestInfo, true, vodPlayUrlL)

    override fun stkVodPlayUrl(server: StkServer, isFromServerUri: Boolean, episodeId: String, qualityId: String, command: String): Job? =
        server.stkVodPlayUrl(isFromServerUri, episodeId, qualityId, command, false, vodPlayUrlL)

    override fun stkVodEpisodeQuality(
        server: StkServer, isFromServerUri: Boolean, movieId: String, seasonId: String,
        episodesId: String, requestInfo: String, page: Int
    ): Job? = server.stkVodEpisodeQuality(isFromServerUri, movieId, seasonId, episodesId, requestInfo, page, stkVodEpisodeQualityL)

    override fun stkVodEpisodeQualityPlayUrl(
        server: StkServer, isFromServerUri: Boolean, qualityId: String, movieId: String, seasonId: Int, requestInfo: String
    ): Job? = server.stkVodEpisodePlayUrl(isFromServerUri, qualityId, movieId, seasonId, requestInfo, true, vodEpisodePlayUrlL)

    override fun stkVodEpisodePlayUrl(
        server: StkServer, isFromServerUri: Boolean, command: String, movieId: String, seasonId: Int, contentTypeId: String
    ): Job? = server.stkVodEpisodePlayUrl(isFromServerUri, command, movieId, seasonId, contentTypeId, false, vodEpisodePlayUrlL)

    override fun stkEpgDate(server: StkServer): Job? = server.stkEpgDate(stkEpgWeekDateL)

    override fun stkSeriesSeason(server: StkServer, seriesId: String, requestInfo: String): Job? =
        server.stkSeriesSeason(seriesId, requestInfo, stkSeriesSeasonL)

    override fun stkSeriesEpisode(server: StkServer, seriesId: String, seasonId: String, requestInfo: String, page: Int): Job? =
        server.stkSeriesEpisode(seriesId, seasonId, requestInfo, page, stkSeriesEpisodeL)

    // Xtream VOD ##############################################################################

    override fun xtcVodSeasonPlayUrl(server: XtcServer, epgId: String, channelId: String, url: String): Job? =
        server.xtcVodSeasonPlayUrl(epgId, channelId, url, vodEpisodePlayUrlL)

    override fun xtcVodPlayUrl(server: XtcServer, channelId: String, url: String, extension: String): Job? =
        server.xtcVodPlayUrl(channelId, url, extension, vodPlayUrlL)

    override fun xtcVodDetail(server: XtcServer, streamId: Int, extension: String): Job? =
        server.xtcVodDetail(streamId, extension, xtcVodDetailL)

    // Registration ############################################################################

    override fun connect4RegisterServer(entity: ServerEntity, listener: RegistServerListener): Job? =
        provider.providerScope.launch {
            MClog.r("ServerProvider", "connect4RegisterServer ${entity.name}")
            if (entity.serverType == ServerEntity.TYPE_PLAYLIST) provider.playlistConnect4Register(entity, listener)
            else provider.register4ConnectPortal(entity, listener)
        }
}
