/*
 * Sends each request from the app to the server object that serves it and hands that server one of
 * the fan-out listener objects held here, so every server job reports to a single object that
 * relays to the provider's list for that result kind. Update, cancel and pause calls go by server
 * id to provider.updateMgr, and the clear-EPG calls run as coroutines on provider.providerScope
 * and return at once. setInstallerServer reconciles the stored server table with a new installer
 * list, applyUpdatedServerData moves provider.state to IS_APPLYING, and connect4RegisterServer
 * picks the playlist or the portal registration path by server type.
 */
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
        // Each fan-out object is created once per instance and shared by every request of its
        // kind; the provider's list is read when a result arrives, not when the request starts, so
        // listeners added or removed meanwhile change who hears it.
        override fun onSuccess(server: PortalServer, channel: LiveChannelEntity) =
            provider.shortEpgListeners.forEach { it.onSuccess(server, channel) }
        // The channel may be null on failure, so every relayed listener must cope with a missing
        // channel.
        override fun onFail(server: PortalServer, channel: LiveChannelEntity?, error: ApiErr) =
            provider.shortEpgListeners.forEach { it.onFail(server, channel, error) }
    }

    /**
     * Shared by both the Stalker and the Xtream branches of epgSimple, so listeners tell the
     * servers apart only by the server argument.
     */
    val simpleEpgL = object : SimpleEpgListener {
        // The request flags saveDb, useRawData and useRawDataFilter are passed back unchanged, so
        // a listener can tell which form of the request finished.
        override fun onSuccess(server: PortalServer, channel: LiveChannelEntity, date: String, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean, result: List<EpgEntity>?) =
            provider.simpleEpgListeners.forEach { it.onSuccess(server, channel, date, saveDb, useRawData, useRawDataFilter, result) }
        // Relayed through the same list as onSuccess with the same arguments; a listener that
        // wants only one of the two events must ignore the other.
        override fun onParseEnd(server: PortalServer, channel: LiveChannelEntity, date: String, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean, result: List<EpgEntity>?) =
            provider.simpleEpgListeners.forEach { it.onParseEnd(server, channel, date, saveDb, useRawData, useRawDataFilter, result) }
        // Both channel and date may be null here, unlike in onSuccess.
        override fun onFail(server: PortalServer, channel: LiveChannelEntity?, date: String?, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean, error: ApiErr) =
            provider.simpleEpgListeners.forEach { it.onFail(server, channel, date, saveDb, useRawData, useRawDataFilter, error) }
    }

    /**
     * Used only by the Stalker cloudTsUrl overload; the Xtream overload has its own object because
     * its results are keyed by start date and duration.
     */
    val cloudTsStkUrlL = object : CloudTsStkUrlListener {
        // variant is nullable and is passed on as received.
        override fun onSuccess(server: StkServer, channel: LiveChannelEntity, urlInfo: CloudTsStkUrlInfo, variant: CloudTsStkHlsVariant?) =
            provider.cloudTsStkUrlListeners.forEach { it.onSuccess(server, channel, urlInfo, variant) }
        override fun onFail(server: StkServer, channel: LiveChannelEntity?, error: ApiErr) =
            provider.cloudTsStkUrlListeners.forEach { it.onFail(server, channel, error) }
    }

    val cloudTsXtcUrlL = object : CloudTsXtcUrlListener {
        // Results are identified by startDate and duration, which echo the request's arguments.
        override fun onSuccess(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, result: String) =
            provider.cloudTsXtcUrlListeners.forEach { it.onSuccess(server, channel, startDate, duration, result) }
        // Unlike most onFail methods here, the channel is non-null on failure.
        override fun onFail(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, error: ApiErr) =
            provider.cloudTsXtcUrlListeners.forEach { it.onFail(server, channel, startDate, duration, error) }
    }

    /**
     * One object serves both catchupEpgUrl overloads; Stalker results arrive through the onStk
     * pair and Xtream results through the onXtc pair, all relayed to the same list.
     */
    val catchupEpgUrlL = object : CatchupEpgUrlListener {
        override fun onStkSuccess(server: StkServer, channel: LiveChannelEntity, epgId: String, result: String) =
            provider.catchupEpgUrlListeners.forEach { it.onStkSuccess(server, channel, epgId, result) }
        // Channel and epgId may both be null on a Stalker failure.
        override fun onStkFail(server: StkServer, channel: LiveChannelEntity?, epgId: String?, error: ApiErr) =
            provider.catchupEpgUrlListeners.forEach { it.onStkFail(server, channel, epgId, error) }
        override fun onXtcSuccess(server: XtcServer, channel: LiveChannelEntity, startDate: String, duration: Int, result: String) =
            provider.catchupEpgUrlListeners.forEach { it.onXtcSuccess(server, channel, startDate, duration, result) }
        // On an Xtream failure the channel and startDate may be null, while duration is always
        // given.
        override fun onXtcFail(server: XtcServer, channel: LiveChannelEntity?, startDate: String?, duration: Int, error: ApiErr) =
            provider.catchupEpgUrlListeners.forEach { it.onXtcFail(server, channel, startDate, duration, error) }
    }

    /**
     * Keyed by serverId rather than a server object, since liveUrl finds the server by id and also
     * serves playlist servers.
     */
    val liveUrlL = object : LiveUrlListener {
        // requestId is the caller's own value passed back, so a listener can match a URL to the
        // request that asked for it.
        override fun onSuccess(serverId: Int, channel: LiveChannelEntity, requestId: Int, result: String) =
            provider.liveUrlListeners.forEach { it.onSuccess(serverId, channel, requestId, result) }
        // The failure also carries the channel type and streamId, which still identify the stream
        // when channel is null.
        override fun onFail(serverId: Int, channel: LiveChannelEntity?, type: Int, streamId: Long, requestId: Int, error: ApiErr) =
            provider.liveUrlListeners.forEach { it.onFail(serverId, channel, type, streamId, requestId, error) }
    }

    /**
     * Shared by playlistVodPlayUrl, stkVodQualityPlayUrl, stkVodPlayUrl and xtcVodPlayUrl, so a
     * listener sees all of these results mixed, told apart only by serverId, isSeries and vodId.
     */
    val vodPlayUrlL = object : VodPlayUrlListener {
        override fun onSuccess(serverId: Int, isSeries: Boolean, vodId: String, result: String) =
            provider.vodPlayUrlListeners.forEach { it.onSuccess(serverId, isSeries, vodId, result) }
        // vodId may be null on failure.
        override fun onFail(serverId: Int, isSeries: Boolean, vodId: String?, error: ApiErr) =
            provider.vodPlayUrlListeners.forEach { it.onFail(serverId, isSeries, vodId, error) }
    }

    /**
     * Shared by stkVodEpisodeQualityPlayUrl, stkVodEpisodePlayUrl and xtcVodSeasonPlayUrl.
     */
    val vodEpisodePlayUrlL = object : VodEpisodePlayUrlListener {
        override fun onSuccess(serverId: Int, isSeries: Boolean, seriesId: String, episodeId: String, result: String) =
            provider.vodEpisodePlayUrlListeners.forEach { it.onSuccess(serverId, isSeries, seriesId, episodeId, result) }
        override fun onFail(serverId: Int, isSeries: Boolean, seriesId: String?, episodeId: String?, error: ApiErr) =
            provider.vodEpisodePlayUrlListeners.forEach { it.onFail(serverId, isSeries, seriesId, episodeId, error) }
    }

    /**
     * Results are identified by categoryId and contentId, which may be null on failure.
     */
    val stkVodSeasonL = object : StkVodSeasonListener {
        override fun onSuccess(server: StkServer, categoryId: String, contentId: String, results: List<StkVodSeason>) =
            provider.stkVodSeasonListeners.forEach { it.onSuccess(server, categoryId, contentId, results) }
        override fun onFail(server: StkServer, categoryId: String?, contentId: String?, err: ApiErr) =
            provider.stkVodSeasonListeners.forEach { it.onFail(server, categoryId, contentId, err) }
    }

    val stkVodContentsL = object : StkVodContentsListener {
        // page, totalCount and limit come with each page of results, so a listener can tell
        // whether more pages remain; onFail reports only the page asked for.
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, page: Int, totalCount: Int, limit: Int, results: List<VodContentEntity>) =
            provider.stkVodContentsListeners.forEach { it.onSuccess(server, isSeries, categoryId, page, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, page: Int, err: ApiErr) =
            provider.stkVodContentsListeners.forEach { it.onFail(server, isSeries, categoryId, page, err) }
    }

    val stkVodContentsSearchL = object : StkVodContentsSearchListener {
        // userInput passes the search text back, so a listener can drop results for a search the
        // user has since changed.
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, page: Int, userInput: String, totalCount: Int, limit: Int, results: List<VodContentEntity>) =
            provider.stkVodContentsSearchListeners.forEach { it.onSuccess(server, isSeries, categoryId, page, userInput, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, page: Int, userInput: String?, err: ApiErr) =
            provider.stkVodContentsSearchListeners.forEach { it.onFail(server, isSeries, categoryId, page, userInput, err) }
    }

    val stkVodContentsFilterL = object : StkVodContentsFilterListener {
        // The filter values come back in the order sort, genre, abc, year, while
        // stkVodContentsByFilter takes them as sort, abc, year, genre; callers must match them by
        // name.
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, page: Int, sort: String?, genre: String?, abc: String?, year: String?, totalCount: Int, limit: Int, results: MutableList<VodContentEntity>) =
            provider.stkVodContentsFilterListeners.forEach { it.onSuccess(server, isSeries, categoryId, page, sort, genre, abc, year, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, page: Int, sort: String?, genre: String?, abc: String?, year: String?, err: ApiErr) =
            provider.stkVodContentsFilterListeners.forEach { it.onFail(server, isSeries, categoryId, page, sort, genre, abc, year, err) }
    }

    val stkVodEpisodeL = object : StkVodEpisodeListener {
        // seriesEpisodeCount is passed beside totalCount and limit as the job gives it.
        override fun onSuccess(server: StkServer, categoryId: String, contentId: String, seasonId: String, page: Int, totalCount: Int, limit: Int, seriesEpisodeCount: Int, results: List<StkVodEpisode>) =
            provider.stkVodEpisodeListeners.forEach { it.onSuccess(server, categoryId, contentId, seasonId, page, totalCount, limit, seriesEpisodeCount, results) }
        override fun onFail(server: StkServer, categoryId: String?, contentId: String?, seasonId: String?, page: Int, err: ApiErr) =
            provider.stkVodEpisodeListeners.forEach { it.onFail(server, categoryId, contentId, seasonId, page, err) }
    }

    val stkVodQualityL = object : StkVodQualityListener {
        // Quality results for a whole title; episode qualities arrive through
        // stkVodEpisodeQualityL instead.
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, contentId: String, page: Int, totalCount: Int, limit: Int, results: List<StkVodQuality>) =
            provider.stkVodQualityListeners.forEach { it.onSuccess(server, isSeries, categoryId, contentId, page, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, contentId: String?, page: Int, err: ApiErr) =
            provider.stkVodQualityListeners.forEach { it.onFail(server, isSeries, categoryId, contentId, page, err) }
    }

    val stkVodEpisodeQualityL = object : StkVodEpisodeQualityListener {
        // Results come as a MutableList and are passed on as the same object, so a listener that
        // changes it changes what later listeners see.
        override fun onSuccess(server: StkServer, isSeries: Boolean, categoryId: String, contentId: String, seasonId: String, episodeId: String, page: Int, totalCount: Int, limit: Int, results: MutableList<StkVodQuality>) =
            provider.stkVodEpisodeQualityListeners.forEach { it.onSuccess(server, isSeries, categoryId, contentId, seasonId, episodeId, page, totalCount, limit, results) }
        override fun onFail(server: StkServer, isSeries: Boolean, categoryId: String?, contentId: String?, seasonId: String?, episodeId: String?, page: Int, err: ApiErr) =
            provider.stkVodEpisodeQualityListeners.forEach { it.onFail(server, isSeries, categoryId, contentId, seasonId, episodeId, page, err) }
    }

    val stkSeriesSeasonL = object : StkSeriesSeasonListener {
        // Season results arrive as VodContentEntity, not StkVodSeason as in stkVodSeasonL.
        override fun onSuccess(server: StkServer, categoryId: String, contentId: String, results: List<VodContentEntity>) =
            provider.stkSeriesSeasonListeners.forEach { it.onSuccess(server, categoryId, contentId, results) }
        override fun onFail(server: StkServer, categoryId: String?, contentId: String?, err: ApiErr) =
            provider.stkSeriesSeasonListeners.forEach { it.onFail(server, categoryId, contentId, err) }
    }

    val stkSeriesEpisodeL = object : StkSeriesEpisodeListener {
        // Episodes arrive as VodContentEntity, unlike the StkVodEpisode results of stkVodEpisodeL.
        override fun onSuccess(server: StkServer, categoryId: String, contentId: String, seasonId: String, page: Int, totalCount: Int, limit: Int, seriesEpisodeCount: Int, results: List<VodContentEntity>) =
            provider.stkSeriesEpisodeListeners.forEach { it.onSuccess(server, categoryId, contentId, seasonId, page, totalCount, limit, seriesEpisodeCount, results) }
        override fun onFail(server: StkServer, categoryId: String?, contentId: String?, seasonId: String?, page: Int, err: ApiErr) =
            provider.stkSeriesEpisodeListeners.forEach { it.onFail(server, categoryId, contentId, seasonId, page, err) }
    }

    /**
     * Carries only ids, with no server object or error, and adds an onStart event that the other
     * fan-out objects lack.
     */
    val stkRefreshChannelL = object : StkRefreshChannelListener {
        override fun onStart(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) =
            provider.stkRefreshChannelListeners.forEach { it.onStart(serverId, channelType, streamId, adultGroupId) }
        override fun onSuccess(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) =
            provider.stkRefreshChannelListeners.forEach { it.onSuccess(serverId, channelType, streamId, adultGroupId) }
        override fun onFail(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) =
            provider.stkRefreshChannelListeners.forEach { it.onFail(serverId, channelType, streamId, adultGroupId) }
    }

    val stkEpgWeekDateL = object : StkEpgWeekDateListener {
        // The week-date list is tied only to the server; there are no request arguments to echo.
        override fun onSuccess(server: StkServer, results: List<StkEpgWeekDate>) =
            provider.stkEpgWeekDateListeners.forEach { it.onSuccess(server, results) }
        override fun onFail(server: StkServer, err: ApiErr) =
            provider.stkEpgWeekDateListeners.forEach { it.onFail(server, err) }
    }

    /**
     * vodId may be null on failure, so a listener may be unable to tell which detail request
     * failed.
     */
    val xtcVodDetailL = object : XtcVodDetailListener {
        override fun onSuccess(server: XtcServer, vodId: String, detail: XtcDetail) =
            provider.xtcVodDetailListeners.forEach { it.onSuccess(server, vodId, detail) }
        override fun onFail(server: XtcServer, vodId: String?, err: ApiErr) =
            provider.xtcVodDetailListeners.forEach { it.onFail(server, vodId, err) }
    }

    val xtcVodSeasonEpisodeL = object : XtcVodSeasonEpisodeListener {
        // The results list is the same mutable list for every relayed listener.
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
        // Incoming addresses as a set; duplicate addresses in the input collapse into one.
        val urls = entityList.map { it.url }.toSet()
        // Ids of stored installer servers dropped because their address left the list.
        val deleteInstallerList = ArrayList<Int>()
        // Ids of user servers dropped because an installer server now uses their address.
        val deletedUserList = ArrayList<Int>()
        // Iterates a copy of the stored servers, so the loop is unaffected if removeServerEntity
        // changes dbServers.
        for (entity in provider.dbServers.values.toList()) {
            // An installer server whose address is not in the new list is removed.
            if (entity.isInstaller() && entity.url !in urls) {
                deleteInstallerList.add(entity.id)
                provider.manager.removeServerEntity(entity)
            } else if (!entity.isInstaller() && entity.url in urls) {
                // A user server that shares an address with an incoming installer server is
                // removed, so only the installer entry keeps that address.
                deletedUserList.add(entity.id)
                provider.manager.removeServerEntity(entity)
            }
        }
        // Computed after the removals: installer addresses still stored, whose incoming entities
        // are skipped to avoid a second registration. With stored installers at u1 and u2, a user
        // server at u3 and new list [u2, u3], u1 goes into deleteInstallerList, the u3 user server
        // into deletedUserList, registered is {u2}, and only the u3 entity is registered.
        val registered = provider.dbServers.values.filter { it.isInstaller() }.map { it.url }.toSet()
        for (entity in entityList) {
            if (entity.url in registered) continue
            // Set before registration so the entity is stored marked as an installer server.
            entity.installer = 1
            provider.manager.registerServerEntity(entity)
        }
        // Returns the whole input list, including entities skipped as already registered.
        return ResultInstallerServer(entityList, deletedUserList, deleteInstallerList)
    }

    override fun applyUpdatedServerData(): Boolean {
        // When the manager is not ready, returns false and leaves provider.state unchanged.
        if (!provider.manager.isReadyToApplyUpdatedData()) return false
        // Read before it is overwritten, so the check below gets the state in force before
        // IS_APPLYING.
        val prevState = provider.state
        provider.state = ProviderState.IS_APPLYING
        provider.applyUpdatedServerDataCheck(prevState)
        return true
    }

    /** Applies the ready servers at once, on the caller's thread, and returns their ids. */
    override fun applyBlockedUpdatedServerData(): MutableList<Int> {
        // The copy is also the return value, so clearing the provider's list below does not empty
        // it.
        val applied = ArrayList(provider.readyToApplyServerList)
        applied.forEach { provider.applyServerData(it) }
        provider.readyToApplyServerList.clear()
        return applied
    }

    /**
     * A null job is ignored; the tag becomes the cancellation's message.
     */
    override fun cancelJob(job: Job?, tag: String?) {
        job?.cancel(CancellationException(tag))
    }

    /**
     * Server ids are copied before the loop; each server gets the same call as updateServer, with
     * true as the second argument.
     */
    override fun updateAllServer() =
        provider.servers.keys.toList().forEach { provider.updateMgr.requestUpdateServer(it, true) }

    /**
     * Requests an EPG update for every server id known at the time of the call.
     */
    override fun updateAllEpg() = provider.servers.keys.toList().forEach { provider.updateMgr.requestUpdateEpg(it) }

    override fun clearNUpdateAllEpg() {
        // Runs on providerScope and returns at once, so the clearing and the new updates finish
        // after this call returns.
        provider.providerScope.launch { clearAndUpdateAllEpgServers(provider, provider.updateMgr) }
    }

    /**
     * Cancels the server update of every server id known at the time of the call.
     */
    override fun cancelServerUpdateAll() =
        provider.servers.keys.toList().forEach { provider.updateMgr.cancelServerUpdate(it) }

    override fun cancelEpgUpdateAll() = provider.servers.keys.toList().forEach { provider.updateMgr.cancelEpgUpdate(it) }

    override fun clearEpgAll() {
        // Launched like clearNUpdateAllEpg, but no update is requested after clearing.
        provider.providerScope.launch { clearEpgAllServers(provider, provider.updateMgr) }
    }

    override fun updateServer(id: Int) = provider.updateMgr.requestUpdateServer(id, true)

    override fun updateEpg(id: Int) = provider.updateMgr.requestUpdateEpg(id)

    override fun clearNUpdateEpg(id: Int) {
        // An unknown id is silently ignored and nothing is launched.
        val server = provider.servers[id] ?: return
        provider.providerScope.launch { clearEpgAndRequestUpdate(server, provider.updateMgr, id) }
    }

    override fun cancelServerUpdate(id: Int) = provider.updateMgr.cancelServerUpdate(id)

    override fun cancelEpgUpdate(id: Int) = provider.updateMgr.cancelEpgUpdate(id)

    override fun clearEpg(id: Int) {
        // An unknown id is ignored, as in clearNUpdateEpg.
        val server = provider.servers[id] ?: return
        provider.providerScope.launch { ClearEpgServerStatus(server, provider.updateMgr) }
    }

    /**
     * Pause and resume only set the update manager's pause flag through pauseUpdateEpg.
     */
    override fun pasueEpgUpdate() = provider.updateMgr.pauseUpdateEpg(true)

    override fun resumeEpgUpdate() = provider.updateMgr.pauseUpdateEpg(false)

    // Live and EPG ############################################################################

    override fun epgSimple(
        server: PortalServer, groupId: Int, streamId: Long,
        date: String, saveDb: Boolean, useRawData: Boolean, useRawDataFilter: Boolean
    ): Job = when (server) {
        is StkServer -> server.epgSimple(groupId, streamId, date, saveDb, useRawData, useRawDataFilter, simpleEpgL)
        is XtcServer -> server.epgSimple(groupId, streamId, date, saveDb, useRawData, useRawDataFilter, simpleEpgL)
        else -> throw IllegalArgumentException("epgSimple - not a portal server: ${server.serverId}")
    }

    /**
     * Any portal server other than Stalker or Xtream gets null here, where epgSimple throws
     * IllegalArgumentException.
     */
    override fun epgShort(server: PortalServer, groupId: Int, streamId: Long): Job? = when (server) {
        is StkServer -> server.epgShort(groupId, streamId, shortEpgL)
        is XtcServer -> server.epgShort(groupId, streamId, shortEpgL)
        else -> null
    }

    /**
     * Stalker overload, passing skipHls through to the server.
     */
    override fun cloudTsUrl(server: StkServer, groupId: Int, streamId: Long, skipHls: Boolean): Job? =
        server.cloudTsUrl(groupId, streamId, skipHls, cloudTsStkUrlL)

    /**
     * Xtream overload, where the stream is chosen by start date and duration.
     */
    override fun cloudTsUrl(server: XtcServer, groupId: Int, streamId: Long, startDate: String, duration: Int): Job? =
        server.cloudTsUrl(groupId, streamId, startDate, duration, cloudTsXtcUrlL)

    override fun catchupEpgUrl(server: StkServer, groupId: Int, streamId: Long, epgId: String): Job? =
        server.catchupEpgUrl(groupId, streamId, epgId, catchupEpgUrlL)

    override fun catchupEpgUrl(server: XtcServer, groupId: Int, streamId: Long, startDate: String, duration: Int): Job? =
        server.catchupEpgUrl(groupId, streamId, startDate, duration, catchupEpgUrlL)

    /**
     * The server is looked up by id; an unknown id or an unsupported server kind returns null and
     * no listener is called.
     */
    override fun liveUrl(serverId: Int, type: Int, groupId: Int, streamId: Long, requestId: Int): Job? =
        when (val server = provider.servers[serverId]) {
            is StkServer -> server.liveUrl(type, groupId, streamId, requestId, liveUrlL)
            is XtcServer -> server.liveUrl(type, groupId, streamId, requestId, liveUrlL)
            is PlaylistServer -> server.liveUrl(type, groupId, streamId, requestId, liveUrlL)
            else -> null
        }

    /**
     * Playlist VOD results also arrive through vodPlayUrlL.
     */
    override fun playlistVodPlayUrl(server: PlaylistServer, vodId: String): Job? =
        server.playlistVodPlayUrl(vodId, vodPlayUrlL)

    /**
     * No Job and no listener, so the caller learns nothing of the result.
     */
    override fun stkLiveComplain(server: StkServer, streamType: Int, streamId: Long, complainType: Int) {
        server.stkLiveComplain(streamType, streamId, complainType)
    }

    override fun stkVodComplain(server: StkServer, streamType: Int, streamId: Long, complainType: Int) {
        server.stkVodComplain(streamType, streamId, complainType)
    }

    override fun stkRefreshChannels(serverId: Int, channelType: Int, streamId: Long, adultGroupId: Int) {
        // Unknown ids and non-Stalker servers are ignored.
        val server = provider.servers[serverId] as? StkServer ?: return
        // Launched on providerScope; progress reaches listeners through stkRefreshChannelL's
        // onStart, onSuccess and onFail.
        provider.providerScope.launch { stkRefreshChannels(stkRefreshChannelL, server, channelType, streamId, adultGroupId) }
    }

    // Stalker VOD #############################################################################

    override fun stkVodSeason(server: StkServer, categoryId: String, vodId: String): Job? =
        server.stkVodSeason(categoryId, vodId, stkVodSeasonL)

    /**
     * page selects which page of the category is fetched; totals come back through
     * stkVodContentsL.
     */
    override fun stkVodContents(server: StkServer, isSeries: Boolean, categoryId: String, page: Int): Job? =
        server.stkVodContents(isSeries, categoryId, page, stkVodContentsL)

    override fun stkVodContentsBySearch(
        server: StkServer, isSeries: Boolean, categoryId: String, page: Int, searchText: String
    ): Job? = server.stkVodContentsBySearch(isSeries, categoryId, page, searchText, stkVodContentsSearchL)

    /**
     * Filter arguments go to the server in the order sort, abc, year, genre.
     */
    override fun stkVodContentsByFilter(
        server: StkServer, isSeries: Boolean, categoryId: String, page: Int,
        sort: String, abc: String, year: String, genre: String
    ): Job? = server.stkVodContentsByFilter(isSeries, categoryId, page, sort, abc, year, genre, stkVodContentsFilterL)

    override fun stkVodEpisode(server: StkServer, categoryId: String, vodId: String, seasonId: String, page: Int): Job? =
        server.stkVodEpisode(categoryId, vodId, seasonId, page, stkVodEpisodeL)

    override fun stkVodQuality(server: StkServer, isSeries: Boolean, categoryId: String, vodId: String, page: Int): Job? =
        server.stkVodQuality(isSeries, categoryId, vodId, page, stkVodQualityL)

    /**
     * Identical to stkVodPlayUrl except for the true flag before the listener.
     */
    override fun stkVodQualityPlayUrl(
        server: StkServer, isSeries: Boolean, vodId: String, qualityId: String, cmdStr: String
    ): Job? = server.stkVodPlayUrl(isSeries, vodId, qualityId, cmdStr, true, vodPlayUrlL)

    /**
     * Passes false where stkVodQualityPlayUrl passes true; both report through vodPlayUrlL.
     */
    override fun stkVodPlayUrl(server: StkServer, isSeries: Boolean, vodId: String, qualityId: String, command: String): Job? =
        server.stkVodPlayUrl(isSeries, vodId, qualityId, command, false, vodPlayUrlL)

    override fun stkVodEpisodeQuality(
        server: StkServer, isSeries: Boolean, categoryId: String, vodId: String,
        seasonId: String, episodeId: String, page: Int
    ): Job? = server.stkVodEpisodeQuality(isSeries, categoryId, vodId, seasonId, episodeId, page, stkVodEpisodeQualityL)

    /**
     * The qualityId goes into the same argument slot where stkVodEpisodePlayUrl passes an
     * episodeId, with the flag set to true.
     */
    override fun stkVodEpisodeQualityPlayUrl(
        server: StkServer, isSeries: Boolean, vodId: String, qualityId: String, episodeNumber: Int, cmdStr: String
    ): Job? = server.stkVodEpisodePlayUrl(isSeries, vodId, qualityId, episodeNumber, cmdStr, true, vodEpisodePlayUrlL)

    /**
     * Same server call as stkVodEpisodeQualityPlayUrl with episodeId in the id slot and the flag
     * false.
     */
    override fun stkVodEpisodePlayUrl(
        server: StkServer, isSeries: Boolean, vodId: String, episodeId: String, episodeNumber: Int, cmdStr: String
    ): Job? = server.stkVodEpisodePlayUrl(isSeries, vodId, episodeId, episodeNumber, cmdStr, false, vodEpisodePlayUrlL)

    /**
     * The server's week dates arrive through stkEpgWeekDateL.
     */
    override fun stkEpgDate(server: StkServer): Job? = server.stkEpgDate(stkEpgWeekDateL)

    override fun stkSeriesSeason(server: StkServer, categoryId: String, vodId: String): Job? =
        server.stkSeriesSeason(categoryId, vodId, stkSeriesSeasonL)

    /**
     * Paged like stkVodEpisode but reports through stkSeriesEpisodeL as VodContentEntity results.
     */
    override fun stkSeriesEpisode(server: StkServer, categoryId: String, vodId: String, seasonId: String, page: Int): Job? =
        server.stkSeriesEpisode(categoryId, vodId, seasonId, page, stkSeriesEpisodeL)

    // Xtream VOD ##############################################################################

    override fun xtcVodSeasonPlayUrl(server: XtcServer, vodId: String, episodeId: String, extension: String): Job? =
        server.xtcVodSeasonPlayUrl(vodId, episodeId, extension, vodEpisodePlayUrlL)

    /**
     * Xtream VOD play URLs share vodPlayUrlL with the Stalker and playlist ones.
     */
    override fun xtcVodPlayUrl(server: XtcServer, vodId: String, streamType: String, extension: String): Job? =
        server.xtcVodPlayUrl(vodId, streamType, extension, vodPlayUrlL)

    /**
     * mediaType is passed through as given; the detail reaches xtcVodDetailL.
     */
    override fun xtcVodDetail(server: XtcServer, mediaType: Int, vodId: String): Job? =
        server.xtcVodDetail(mediaType, vodId, xtcVodDetailL)

    // Registration ############################################################################

    override fun connect4RegisterServer(entity: ServerEntity, listener: RegistServerListener): Job? =
        provider.providerScope.launch {
            // Logged inside the coroutine, so the line appears only once the launched job starts
            // running.
            MClog.r("ServerProvider", "connect4RegisterServer ${entity.name}")
            // Only TYPE_PLAYLIST takes the playlist path; every other server type goes to portal
            // registration. The launched Job is returned, so the caller can stop it with
            // cancelJob.
            if (entity.serverType == ServerEntity.TYPE_PLAYLIST) provider.playlistConnect4Register(entity, listener)
            else provider.register4ConnectPortal(entity, listener)
        }
}
