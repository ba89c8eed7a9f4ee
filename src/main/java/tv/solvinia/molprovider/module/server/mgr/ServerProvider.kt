/*
 * Keeps the provider's servers and the listener lists that every part of the provider reports
 * through, and runs the background update work. start() reads each stored server entity on an IO
 * coroutine, builds a Stalker, Xtream or playlist server for it and files it as enabled or
 * disabled, then launches the update schedule and the EPG clean-up loop. The inner MolUpdateMgr
 * runs at most one server-data update and one EPG update at a time, with first-in-first-out wait
 * lists behind each. Refreshed rows land in update tables and are moved into the tables the
 * screens read by applyServerData. The server maps and queues are plain collections, while the
 * listener lists are copy-on-write lists.
 */
package tv.solvinia.molprovider.module.server.mgr

import android.content.Context
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.R
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDao
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.model.UpdateServerInfo
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.PlaylistServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.XtcServer
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.api.ApiErr
import tv.solvinia.molprovider.module.server.api.ApiErrParam
import tv.solvinia.molprovider.module.server.config.ConnectStep
import tv.solvinia.molprovider.module.server.config.ProviderState
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.listener.*
import tv.solvinia.molprovider.module.server.listener.stk.*
import tv.solvinia.molprovider.module.server.listener.xtc.*
import tv.solvinia.molprovider.module.server.api.ApiErrAuthorizationFailed
import tv.solvinia.molprovider.module.server.api.ApiErrException
import tv.solvinia.molprovider.module.server.api.ApiErrHttp
import tv.solvinia.molprovider.module.server.api.ApiErrJsonEmpty
import tv.solvinia.molprovider.module.server.api.ApiErrJsonParse
import tv.solvinia.molprovider.module.server.api.ApiErrResMsgErrByServer
import tv.solvinia.molprovider.module.server.api.ApiErrUDONTHAVEACCESS
import tv.solvinia.molprovider.util.MClog

/**
 * Besides holding state, the class is itself the ServerProviderListener registry: each listener
 * kind has its own list, and the forwarding objects below fan one event out to every entry.
 */
class ServerProvider : ServerProviderListener {

    companion object {
        /**
         * Left out when the next insert id is computed, so this fixed high id never pushes new ids
         * up past it.
         */
        private const val TUNER_SERVER_ID = 65535
        /**
         * 24 * 60 * 60 * 1000 = 86,400,000 ms. The L suffix keeps the product a Long.
         */
        private const val EPG_KEEP_MS = 24 * 60 * 60 * 1000L

        /** Set once by the provider at start; the servers read their messages through it. */
        @get:JvmName("providerContextOf")
        @set:JvmName("providerContextTo")
        lateinit var providerContext: Context

        /**
         * Because the property's getter is renamed for the JVM, this plain function can keep the
         * usual getter name without a clash. Like every companion helper here, it throws
         * UninitializedPropertyAccessException if providerContext was never set.
         */
        fun getProviderContext(): Context = providerContext

        /** Downloaded playlists are kept in the provider's files folder. */
        fun getDownloadDir(): String = providerContext.filesDir.absolutePath

        /** The text shown for a failed connection to the given server. */
        fun getConnectErrorMessage(serverEntity: ServerEntity, err: ApiErr?): String {
            // Branch order decides the message: the playlist type is tested first, so a playlist
            // never gets a portal message, whatever the error. For a playlist, only a server error
            // with code 1020 gives the missing-file text; any other error, null included, gives
            // the download text.
            val id = when {
                serverEntity.serverType == ServerEntity.TYPE_PLAYLIST ->
                    if (err is ApiErrResMsgErrByServer && err.errCode == 1020) R.string.connect_err_playlist_not_exist_file
                    else R.string.connect_err_playlist_download
                // For example, an HTTP 404 gives the 400 text and an HTTP 503 the 500 text. A code
                // below 400 matches neither branch and falls through to the later tests, which
                // usually end in the generic portal text.
                err is ApiErrHttp && err.httpCode in 400..499 -> R.string.connect_err_portal_connect_http_400
                err is ApiErrHttp && err.httpCode >= 500 -> R.string.connect_err_portal_connect_http_500
                // Both authorization errors share the blocked-or-expired text with server codes
                // 1012 and 1015 on the next branch.
                err is ApiErrAuthorizationFailed || err is ApiErrUDONTHAVEACCESS -> R.string.connect_err_block_or_expired
                // Each errCode compared on these branches picks its own string as written. A code
                // not listed here, or a null err, ends in the generic portal connect text.
                err is ApiErrResMsgErrByServer && (err.errCode == 1012 || err.errCode == 1015) -> R.string.connect_err_block_or_expired
                err is ApiErrResMsgErrByServer && err.errCode == 1014 -> R.string.connect_err_portal_connect_xtc_mismatch
                err is ApiErrResMsgErrByServer && err.errCode == 1017 -> R.string.connect_err_portal_connect_xtc_banned
                err is ApiErrResMsgErrByServer && err.errCode == 1018 -> R.string.connect_err_portal_connect_xtc_disabled
                err is ApiErrException -> R.string.connect_err_exception
                // An empty or unparsable JSON reply shares one text.
                err is ApiErrJsonEmpty || err is ApiErrJsonParse -> R.string.connect_err_server_info
                else -> R.string.connect_err_portal_connect
            }
            // The server's name fills the string's format argument, so each resource named above
            // must take one.
            return providerContext.getString(id, serverEntity.name)
        }
    }

    // State ###################################################################################

    var state: ProviderState = ProviderState.NONE
    /**
     * IO dispatcher for the database and network work. The SupervisorJob keeps a failing child
     * coroutine from cancelling its siblings, such as the two loops start() launches.
     */
    val providerScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    /** Connected (enabled) servers, disabled ones kept for their counts, and every stored entity. */
    val servers = LinkedHashMap<Int, OttServer>()
    /**
     * After start(), an id is in servers or in disableServers, never both. dbServers holds every
     * stored entity, including those whose server could not be built.
     */
    val disableServers = LinkedHashMap<Int, OttServer>()
    val dbServers = LinkedHashMap<Int, ServerEntity>()
    /**
     * Ids whose refreshed data is waiting to be moved into the shown tables.
     * applyUpdatedServerData applies them and then empties the list.
     */
    val readyToApplyServerList: MutableList<Int> = ArrayList()

    /**
     * Built during construction with this provider passed in.
     */
    val manager: ServerProviderMgrImpl = ServerProviderMgrImpl(this)
    /**
     * An inner class instance, so its queues and loops act on this provider's servers and scope.
     */
    val updateMgr = MolUpdateMgr()

    fun getServerMgr(): ServerProviderMgrImpl = manager

    /**
     * Looks only in the enabled map: a disabled or unbuilt server gives null here.
     */
    fun getServer(serverId: Int): OttServer? = servers[serverId]

    // Listeners ###############################################################################

    val updateListeners = CopyOnWriteArrayList<UpdateServerDataListener>()
    val updateEpgListeners = CopyOnWriteArrayList<UpdateEpgListener>()
    val applyUpdatedListeners = CopyOnWriteArrayList<ApplyUpdatedServerDataListener>()
    val removeServerListeners = CopyOnWriteArrayList<RemoveServerListener>()
    val internalConnectListeners = CopyOnWriteArrayList<InternalConnectListener>()
    val shortEpgListeners = CopyOnWriteArrayList<ShortEpgListener>()
    val simpleEpgListeners = CopyOnWriteArrayList<SimpleEpgListener>()
    val cloudTsStkUrlListeners = CopyOnWriteArrayList<CloudTsStkUrlListener>()
    val cloudTsXtcUrlListeners = CopyOnWriteArrayList<CloudTsXtcUrlListener>()
    val catchupEpgUrlListeners = CopyOnWriteArrayList<CatchupEpgUrlListener>()
    val liveUrlListeners = CopyOnWriteArrayList<LiveUrlListener>()
    val vodPlayUrlListeners = CopyOnWriteArrayList<VodPlayUrlListener>()
    val vodEpisodePlayUrlListeners = CopyOnWriteArrayList<VodEpisodePlayUrlListener>()
    val stkVodSeasonListeners = CopyOnWriteArrayList<StkVodSeasonListener>()
    val stkVodEpisodeListeners = CopyOnWriteArrayList<StkVodEpisodeListener>()
    val stkVodContentsListeners = CopyOnWriteArrayList<StkVodContentsListener>()
    val stkVodContentsSearchListeners = CopyOnWriteArrayList<StkVodContentsSearchListener>()
    val stkVodContentsFilterListeners = CopyOnWriteArrayList<StkVodContentsFilterListener>()
    val stkVodQualityListeners = CopyOnWriteArrayList<StkVodQualityListener>()
    val stkVodEpisodeQualityListeners = CopyOnWriteArrayList<StkVodEpisodeQualityListener>()
    val stkSeriesSeasonListeners = CopyOnWriteArrayList<StkSeriesSeasonListener>()
    val stkSeriesEpisodeListeners = CopyOnWriteArrayList<StkSeriesEpisodeListener>()
    val stkEpgWeekDateListeners = CopyOnWriteArrayList<StkEpgWeekDateListener>()
    val stkRefreshChannelListeners = CopyOnWriteArrayList<StkRefreshChannelListener>()
    val xtcVodDetailListeners = CopyOnWriteArrayList<XtcVodDetailListener>()
    val xtcVodSeasonEpisodeListeners = CopyOnWriteArrayList<XtcVodSeasonEpisodeListener>()
    val providerInitListeners = CopyOnWriteArrayList<ProviderInitListener>()

    // Registration ##########################################################################

    override fun registerListener(listener: UpdateServerDataListener) { if (!updateListeners.contains(listener)) updateListeners.add(listener) }
    /**
     * Every register overload in this block adds a listener only when an equal one is not already
     * in its list, so registering twice does not double the callbacks. Every unregister is a no-op
     * for a listener that is not there.
     */
    override fun unregisterListener(listener: UpdateServerDataListener) { updateListeners.remove(listener) }
    override fun registerListener(listener: UpdateEpgListener) { if (!updateEpgListeners.contains(listener)) updateEpgListeners.add(listener) }
    override fun unregisterListener(listener: UpdateEpgListener) { updateEpgListeners.remove(listener) }
    override fun registerListener(listener: ApplyUpdatedServerDataListener) { if (!applyUpdatedListeners.contains(listener)) applyUpdatedListeners.add(listener) }
    override fun unregisterListener(listener: ApplyUpdatedServerDataListener) { applyUpdatedListeners.remove(listener) }
    override fun registerListener(listener: ShortEpgListener) { if (!shortEpgListeners.contains(listener)) shortEpgListeners.add(listener) }
    override fun unregisterListener(listener: ShortEpgListener) { shortEpgListeners.remove(listener) }
    override fun registerListener(listener: SimpleEpgListener) { if (!simpleEpgListeners.contains(listener)) simpleEpgListeners.add(listener) }
    override fun unregisterListener(listener: SimpleEpgListener) { simpleEpgListeners.remove(listener) }
    override fun registerListener(listener: CloudTsStkUrlListener) { if (!cloudTsStkUrlListeners.contains(listener)) cloudTsStkUrlListeners.add(listener) }
    override fun unregisterListener(listener: CloudTsStkUrlListener) { cloudTsStkUrlListeners.remove(listener) }
    override fun registerListener(listener: CloudTsXtcUrlListener) { if (!cloudTsXtcUrlListeners.contains(listener)) cloudTsXtcUrlListeners.add(listener) }
    override fun unregisterListener(listener: CloudTsXtcUrlListener) { cloudTsXtcUrlListeners.remove(listener) }
    override fun registerListener(listener: CatchupEpgUrlListener) { if (!catchupEpgUrlListeners.contains(listener)) catchupEpgUrlListeners.add(listener) }
    override fun unregisterListener(listener: CatchupEpgUrlListener) { catchupEpgUrlListeners.remove(listener) }
    override fun registerListener(listener: LiveUrlListener) { if (!liveUrlListeners.contains(listener)) liveUrlListeners.add(listener) }
    override fun unregisterListener(listener: LiveUrlListener) { liveUrlListeners.remove(listener) }
    override fun registerListener(listener: VodPlayUrlListener) { if (!vodPlayUrlListeners.contains(listener)) vodPlayUrlListeners.add(listener) }
    override fun unregisterListener(listener: VodPlayUrlListener) { vodPlayUrlListeners.remove(listener) }
    override fun registerListener(listener: VodEpisodePlayUrlListener) { if (!vodEpisodePlayUrlListeners.contains(listener)) vodEpisodePlayUrlListeners.add(listener) }
    override fun unregisterListener(listener: VodEpisodePlayUrlListener) { vodEpisodePlayUrlListeners.remove(listener) }
    override fun registerListener(listener: InternalConnectListener) { if (!internalConnectListeners.contains(listener)) internalConnectListeners.add(listener) }
    override fun unregisterListener(listener: InternalConnectListener) { internalConnectListeners.remove(listener) }
    override fun registerListener(listener: RemoveServerListener) { if (!removeServerListeners.contains(listener)) removeServerListeners.add(listener) }
    override fun unregisterListener(listener: RemoveServerListener) { removeServerListeners.remove(listener) }
    override fun registerListener(listener: ProviderInitListener) { if (!providerInitListeners.contains(listener)) providerInitListeners.add(listener) }
    override fun unregisterListener(listener: ProviderInitListener) { providerInitListeners.remove(listener) }
    override fun registerListener(listener: StkVodSeasonListener) { if (!stkVodSeasonListeners.contains(listener)) stkVodSeasonListeners.add(listener) }
    override fun unregisterListener(listener: StkVodSeasonListener) { stkVodSeasonListeners.remove(listener) }
    override fun registerListener(listener: StkVodContentsListener) { if (!stkVodContentsListeners.contains(listener)) stkVodContentsListeners.add(listener) }
    override fun unregisterListener(listener: StkVodContentsListener) { stkVodContentsListeners.remove(listener) }
    override fun registerListener(listener: StkVodContentsSearchListener) { if (!stkVodContentsSearchListeners.contains(listener)) stkVodContentsSearchListeners.add(listener) }
    override fun unregisterListener(listener: StkVodContentsSearchListener) { stkVodContentsSearchListeners.remove(listener) }
    override fun registerListener(listener: StkVodContentsFilterListener) { if (!stkVodContentsFilterListeners.contains(listener)) stkVodContentsFilterListeners.add(listener) }
    override fun unregisterListener(listener: StkVodContentsFilterListener) { stkVodContentsFilterListeners.remove(listener) }
    override fun registerListener(listener: StkVodEpisodeListener) { if (!stkVodEpisodeListeners.contains(listener)) stkVodEpisodeListeners.add(listener) }
    override fun unregisterListener(listener: StkVodEpisodeListener) { stkVodEpisodeListeners.remove(listener) }
    override fun registerListener(listener: StkVodQualityListener) { if (!stkVodQualityListeners.contains(listener)) stkVodQualityListeners.add(listener) }
    override fun unregisterListener(listener: StkVodQualityListener) { stkVodQualityListeners.remove(listener) }
    override fun registerListener(listener: StkVodEpisodeQualityListener) { if (!stkVodEpisodeQualityListeners.contains(listener)) stkVodEpisodeQualityListeners.add(listener) }
    override fun unregisterListener(listener: StkVodEpisodeQualityListener) { stkVodEpisodeQualityListeners.remove(listener) }
    override fun registerListener(listener: StkSeriesSeasonListener) { if (!stkSeriesSeasonListeners.contains(listener)) stkSeriesSeasonListeners.add(listener) }
    override fun unregisterListener(listener: StkSeriesSeasonListener) { stkSeriesSeasonListeners.remove(listener) }
    override fun registerListener(listener: StkSeriesEpisodeListener) { if (!stkSeriesEpisodeListeners.contains(listener)) stkSeriesEpisodeListeners.add(listener) }
    override fun unregisterListener(listener: StkSeriesEpisodeListener) { stkSeriesEpisodeListeners.remove(listener) }
    override fun registerListener(listener: StkRefreshChannelListener) { if (!stkRefreshChannelListeners.contains(listener)) stkRefreshChannelListeners.add(listener) }
    override fun unregisterListener(listener: StkRefreshChannelListener) { stkRefreshChannelListeners.remove(listener) }
    override fun registerListener(listener: StkEpgWeekDateListener) { if (!stkEpgWeekDateListeners.contains(listener)) stkEpgWeekDateListeners.add(listener) }
    override fun unregisterListener(listener: StkEpgWeekDateListener) { stkEpgWeekDateListeners.remove(listener) }
    override fun registerListener(listener: XtcVodDetailListener) { if (!xtcVodDetailListeners.contains(listener)) xtcVodDetailListeners.add(listener) }
    override fun unregisterListener(listener: XtcVodDetailListener) { xtcVodDetailListeners.remove(listener) }
    override fun registerListener(listener: XtcVodSeasonEpisodeListener) { if (!xtcVodSeasonEpisodeListeners.contains(listener)) xtcVodSeasonEpisodeListeners.add(listener) }
    override fun unregisterListener(listener: XtcVodSeasonEpisodeListener) { xtcVodSeasonEpisodeListeners.remove(listener) }

    /** Passes each server-data event on to every registered listener. */
    val updateL = object : UpdateServerDataListener {
        // Calls go out in registration order. A copy-on-write list iterates a snapshot, so a
        // listener may unregister itself inside its callback without breaking the loop.
        override fun onRefreshStart(id: Int) = updateListeners.forEach { it.onRefreshStart(id) }
        override fun onRefreshUpdated(id: Int, isSuccess: Boolean) = updateListeners.forEach { it.onRefreshUpdated(id, isSuccess) }
        override fun onRefreshEnded(updateList: List<Int>, allList: List<Int>, isManual: Boolean) =
            updateListeners.forEach { it.onRefreshEnded(updateList, allList, isManual) }
        override fun onAddedToWaitList(id: Int) = updateListeners.forEach { it.onAddedToWaitList(id) }
        override fun onRemovedToWaitList(id: Int) = updateListeners.forEach { it.onRemovedToWaitList(id) }
        override fun onServerEnabled(id: Int) = updateListeners.forEach { it.onServerEnabled(id) }
        override fun onServerDisabled(id: Int) = updateListeners.forEach { it.onServerDisabled(id) }
        override fun onChangedInstallerServer(oldId: Int, newId: Int) = updateListeners.forEach { it.onChangedInstallerServer(oldId, newId) }
        override fun onReplaceServerEntityFail(server: ServerEntity) = updateListeners.forEach { it.onReplaceServerEntityFail(server) }
        override fun onAddedServerEntity(server: ServerEntity) = updateListeners.forEach { it.onAddedServerEntity(server) }
        override fun onUpdatedServerEntity(oldServer: ServerEntity, newServer: ServerEntity) =
            updateListeners.forEach { it.onUpdatedServerEntity(oldServer, newServer) }
        override fun onReplaceServerRemoved(newServer: ServerEntity) = updateListeners.forEach { it.onReplaceServerRemoved(newServer) }
        override fun onReplaceDbRemoved(oldServer: ServerEntity) = updateListeners.forEach { it.onReplaceDbRemoved(oldServer) }
    }

    /** Passes each EPG-update event on to every registered listener. */
    val updateEpgL = object : UpdateEpgListener {
        override fun onStart(serverId: Int) = updateEpgListeners.forEach { it.onStart(serverId) }
        override fun onEnded() = updateEpgListeners.forEach { it.onEnded() }
        override fun onAddedToWaitList(serverId: Int) = updateEpgListeners.forEach { it.onAddedToWaitList(serverId) }
        override fun onRemovedToWaitList(serverId: Int) = updateEpgListeners.forEach { it.onRemovedToWaitList(serverId) }
        override fun onUpdated(serverId: Int, isSuccess: Boolean) = updateEpgListeners.forEach { it.onUpdated(serverId, isSuccess) }
    }

    /**
     * Forwards the start, finish and failure of applying refreshed data to each registered
     * listener.
     */
    val applyUpdatedL = object : ApplyUpdatedServerDataListener {
        override fun onStart() = applyUpdatedListeners.forEach { it.onStart() }
        override fun onFinish(updateList: List<Int>) = applyUpdatedListeners.forEach { it.onFinish(updateList) }
        override fun onFail() = applyUpdatedListeners.forEach { it.onFail() }
    }

    /**
     * Forwards server removal results to each registered listener, along with the server type for
     * a success.
     */
    val removeServerL = object : RemoveServerListener {
        override fun onRemoved(type: ServerType, server: ServerEntity) = removeServerListeners.forEach { it.onRemoved(type, server) }
        override fun onFail(server: ServerEntity) = removeServerListeners.forEach { it.onFail(server) }
    }

    // Servers #################################################################################

    /**
     * Loads the stored servers, builds a server for each (enabled ones live, the others kept
     * aside for their counts), then starts the update schedule and the EPG clean-up loop.
     */
    fun start() {
        // Only the first call does anything. Any later call finds the state past NONE and returns,
        // so servers are never loaded twice.
        if (state != ProviderState.NONE) return
        state = ProviderState.INIT
        // All loading runs on the IO coroutine. start() itself returns at once, and callers learn
        // of progress through the ProviderInitListener callbacks.
        providerScope.launch {
            state = ProviderState.SERVER_LOADING
            providerInitListeners.forEach { it.serverLoading() }
            for (entity in MolProvider.etcDb.serverDao.getAllServers()) {
                // The entity is recorded before building, so even an entity that fails or yields
                // no server still counts as existing, for example for checkInvalidEpg.
                dbServers[entity.id] = entity
                try {
                    // A null result (no usable account and not a playlist) skips the entity,
                    // leaving it only in dbServers.
                    val server = buildServer(entity) ?: continue
                    if (entity.isEnable()) servers[entity.id] = server else disableServers[entity.id] = server
                } catch (t: Throwable) {
                    MClog.e("ServerProvider", "start - server ${entity.id} not built: $t")
                }
            }
            // COMPLETE is set and announced before either loop starts.
            state = ProviderState.COMPLETE
            providerInitListeners.forEach { it.complete() }
            // The two loops are children of this coroutine and run side by side. The schedule loop
            // keeps going until updateMgrStop is set, and the clean loop until autoCleanCancel is
            // cleared.
            launch { updateMgr.startUpdateSchedule() }
            launch { updateMgr.startAutoCleanEpg() }
        }
    }

    /** The next free id: one past the highest id used so far (the tuner's fixed id aside). */
    fun getNextServerId4Insert(): Int {
        // The stored last-insert id keeps ids climbing even after the highest server is deleted.
        // This method only reads it.
        val lastId = PrefMgr.getInt("pref_last_insert_server_id", 0)
        // Example: dbServers keys {3, 5, 65535} give 5. With no servers, or only the tuner, this
        // gives 0.
        val maxId = dbServers.keys.filter { it != TUNER_SERVER_ID }.maxOrNull() ?: 0
        // Example: pref 7 and highest stored id 5 give 8. Pref 2 and highest id 5 give 6. With
        // nothing stored anywhere the result is 1.
        return maxOf(lastId, maxId) + 1
    }

    /**
     * Builds the server object for a stored entity: Stalker or Xtream by its account type, a
     * playlist by the entity type. An entity with neither (a tuner) gives null.
     */
    fun buildServer(entity: ServerEntity): OttServer? {
        val serverId = entity.id
        // May be null. The account's type, not the entity's type, mainly decides which server
        // class is built.
        val account = MolProvider.etcDb.accountDao.getAccount(serverId)
        // When the server has no update row yet, a blank one with status NONE is inserted, so
        // building has a side effect on the database even if null is returned.
        val serverUpdate = MolProvider.etcDb.serverUpdateDao.getServerUpdate(serverId)
            ?: newServerUpdateEntity(serverId).also { MolProvider.etcDb.serverUpdateDao.insert(it) }
        // Likewise a missing EPG update row is created with status NONE and zero times.
        val epgUpdate = MolProvider.epgDb.epgUpdateDao.getEpgUpdate(serverId)
            ?: EpgUpdateEntity(serverId, -1, OttServer.UpdateStatus.NONE.ordinal, 0L, 0L)
                .also { MolProvider.epgDb.epgUpdateDao.insert(it) }
        // Account type is tested before entity type. So an entity typed as a playlist whose
        // account says STK or XTC becomes a Stalker or Xtream server.
        return when {
            account != null && account.accountType == ServerType.STK.ordinal ->
                StkServer(entity, account, serverUpdate, epgUpdate)
            account != null && account.accountType == ServerType.XTC.ordinal ->
                XtcServer(entity, account, serverUpdate, epgUpdate)
            // A playlist may run without a stored account: a fresh one is made from the entity but
            // not saved here.
            entity.serverType == ServerEntity.TYPE_PLAYLIST ->
                PlaylistServer(entity, account ?: newAccountEntity(entity, ServerType.PLAYLIST), serverUpdate, epgUpdate)
            else -> null
        }
    }

    /**
     * Moves the server's refreshed rows from the update tables into the tables the screens read
     * (its old rows there go), then makes its refreshed counts the applied ones.
     */
    fun applyServerData(serverId: Int) {
        // Only enabled servers are applied. An id that is no longer in servers is skipped without
        // a callback.
        val server = servers[serverId] ?: return
        // The delete and the move share one transaction, so readers see either the old rows or the
        // new ones, never an empty mix.
        MolProvider.liveDb.runInTransaction {
            MolProvider.liveDb.groupDao.delete(serverId)
            MolProvider.liveDb.channelDao.delete(serverId)
            MolProvider.liveDb.groupUpdateDao.moveDataToLiveGroupTable(serverId)
            MolProvider.liveDb.channelUpdateDao.moveDataToLiveChannelTable(serverId)
        }
        // VOD is a separate database with its own transaction. If this step throws after the live
        // step, the live tables already hold the new data while VOD does not.
        MolProvider.vodDb.runInTransaction {
            MolProvider.vodDb.groupDao.delete(serverId)
            MolProvider.vodDb.contentDao.delete(serverId)
            MolProvider.vodDb.groupUpdateDao.moveDataToVodGroupTable(serverId)
            MolProvider.vodDb.contentUpdateDao.moveDataToVodContentTable(serverId)
        }
        // Counts move from refreshed to applied only after both moves, and the row is then saved
        // so the applied counts persist.
        server.updateApply()
        MolProvider.etcDb.serverUpdateDao.update(server.updateEntity)
    }

    /** Removes every row the server left in the live, VOD and EPG databases. */
    suspend fun removeAllServerData(serverId: Int) {
        // Both the shown rows and the pending update rows go, together with the live watch
        // history.
        MolProvider.liveDb.runInTransaction {
            MolProvider.liveDb.groupDao.delete(serverId)
            MolProvider.liveDb.channelDao.delete(serverId)
            MolProvider.liveDb.groupUpdateDao.delete(serverId)
            MolProvider.liveDb.channelUpdateDao.delete(serverId)
            MolProvider.liveDb.historyDao.delete(serverId)
        }
        // Besides the VOD content, this also clears the Stalker filters and the favourite seasons
        // stored for the server.
        MolProvider.vodDb.runInTransaction {
            MolProvider.vodDb.groupDao.delete(serverId)
            MolProvider.vodDb.contentDao.delete(serverId)
            MolProvider.vodDb.groupUpdateDao.delete(serverId)
            MolProvider.vodDb.contentUpdateDao.delete(serverId)
            MolProvider.vodDb.stkFilterDao.delete(serverId)
            MolProvider.vodDb.favoriteSeasonDao.delete(serverId)
        }
        // EPG rows are only marked here, through the same call checkInvalidEpg uses. The clean-up
        // loop later counts marked rows and deletes them with scheduleDeleteEpg.
        MolProvider.epgDb.epgDao.deleteMarkEpg(serverId)
        MolProvider.epgDb.epgUpdateDao.delete(serverId)
        MolProvider.epgDb.channelEpgUpdateTimeDao.delete(serverId)
        MolProvider.epgDb.playlistEpgChannelDao.delete(serverId)
        // The server's update-status row is removed last. buildServer would make a blank one again
        // if the same id were built later.
        MolProvider.etcDb.serverUpdateDao.delete(serverId)
    }

    /** Connects a newly entered Stalker portal and keeps it as a live server. */
    suspend fun stkConnect4Register(entity: ServerEntity, listener: RegistServerListener): ApiErr? =
        connect4Register(entity, ServerType.STK, listener)

    /** Connects a newly entered Xtream server; returns the error when the login fails. */
    suspend fun xtcConnect4Register(entity: ServerEntity, listener: RegistServerListener): ApiErr? =
        connect4Register(entity, ServerType.XTC, listener)

    /** Connects a newly entered playlist: its M3U is downloaded (the refresh that follows parses it). */
    suspend fun playlistConnect4Register(entity: ServerEntity, listener: RegistServerListener): ApiErr? =
        connect4Register(entity, ServerType.PLAYLIST, listener)

    /**
     * Shared by the three register entry points. A null result means the server is now live in
     * servers, and any error is both returned and, except for Xtream, reported through
     * listener.onFail.
     */
    private suspend fun connect4Register(entity: ServerEntity, type: ServerType, listener: RegistServerListener): ApiErr? {
        // onStart is sent before any database work, so every outcome below follows an onStart.
        listener.onStart(entity)
        // An existing account is reused but its type is overwritten. Saving it before buildServer
        // makes buildServer pick the matching server class, which reads the account from the
        // database.
        val account = MolProvider.etcDb.accountDao.getAccount(entity.id)
            ?: newAccountEntity(entity, type).also { MolProvider.etcDb.accountDao.insert(it) }
        account.accountType = type.ordinal
        MolProvider.etcDb.accountDao.update(account)
        // Returning here does not call listener.onFail. The caller sees the failure only through
        // the returned error.
        val server = buildServer(entity) ?: return ApiErrParam("register - no server for ${entity.id}")
        // The progress value is passed as given and is the only progress step reported on this
        // path.
        listener.onProgress(entity, ConnectStep.HANDSHAKE, 10)
        // A playlist is connected by downloading it; its data comes with the refresh that follows.
        val error = server.connectInternal(true)
            ?: if (type == ServerType.PLAYLIST) PlaylistServer.downloadPlaylist(entity, listener).apiErr else null
        if (error != null) {
            // An Xtream failure gets no onFail callback. Its caller receives the error only as the
            // return value.
            if (type != ServerType.XTC) {
                listener.onFail(entity, ConnectStep.GET_PROFILE, error, getConnectErrorMessage(entity, error))
            }
            // On failure nothing is added to servers or dbServers, though the account row saved
            // above stays.
            return error
        }
        // From here on the server can be refreshed through MolUpdateMgr, which looks servers up in
        // this map.
        servers[entity.id] = server
        // The stored entity is the one the server keeps up to date (its expire status).
        dbServers[entity.id] = entity
        // onSuccess comes only after both maps hold the server, so a listener can look it up at
        // once.
        listener.onSuccess(entity, server)
        return null
    }

    /**
     * Arguments are positional and must follow AccountEntity's constructor order. Only the id,
     * type, device ids, the first device id's length, MAC, serial, user id and password come from
     * the entity; the rest start empty or zero.
     */
    private fun newAccountEntity(entity: ServerEntity, type: ServerType) = AccountEntity(
        entity.id, type.ordinal, "", entity.deviceId1, entity.deviceId2, entity.deviceId1.length,
        "", "", "", "", "", "", "", "", "", "", "", 0, entity.userMac, entity.userSn,
        entity.userId, entity.password, "", ""
    )

    /**
     * A blank update row: status NONE, empty text and zero for every time and count.
     */
    private fun newServerUpdateEntity(serverId: Int) = ServerUpdateEntity(
        serverId, 0L, 0L, OttServer.UpdateStatus.NONE.ordinal, "", 0L,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    )

    /**
     * The notify helpers in this block call each internal-connect listener in registration order.
     */
    private fun notifyStart(serverId: Int) {
        for (listener in internalConnectListeners) {
            listener.onStart(serverId)
        }
    }

    private fun notifyProgress(serverId: Int) {
        for (listener in internalConnectListeners) {
            listener.onStart(serverId)
        }
    }

    private fun notifyEnd(serverId: Int) {
        for (listener in internalConnectListeners) {
            listener.onEnd(serverId)
        }
    }

    private fun notifyFail(serverId: Int, error: ApiErr, msg: String) {
        for (listener in internalConnectListeners) {
            listener.onFail(serverId, error, msg)

        }
    }

    /**
     * Public so that code outside this class can report a short-EPG result to every registered
     * listener.
     */
    fun notifyShortEpgSuccess(server: PortalServer, channel: LiveChannelEntity) {
        for (listener in shortEpgListeners) {
            listener.onSuccess(server, channel)
        }
    }

    fun notifyShortEpgFail(server: PortalServer, channel: LiveChannelEntity, error: ApiErr) {
        for (listener in shortEpgListeners) {
            listener.onFail(server, channel, error)
        }
    }

    /**
     * Serializes updates: a second request for any server waits in a list until the running one
     * ends. Server-data and EPG updates are tracked apart, so one of each can run at once.
     */
    inner class MolUpdateMgr {

        // Queues ##############################################################################

        /** Server ids waiting for a data update, and the results of those that ended. */
        val serverUpdateList: MutableList<Int> = ArrayList()
        /**
         * Results of finished updates, which the info lists below return after the running and
         * waiting entries.
         */
        val serverUpdateEndList: MutableList<UpdateServerInfo> = ArrayList()
        /**
         * The EPG counterparts of the two server-update lists, with epgUpdateServerId as the
         * running id.
         */
        val epgUpdateList: MutableList<Int> = ArrayList()
        val epgUpdateEndList: MutableList<UpdateServerInfo> = ArrayList()

        /** The server being updated now, -1 when none. */
        var serverUpdateServerId = -1
        var epgUpdateServerId = -1
        /**
         * Set true by any manual request.
         */
        var isManualServerUpdate = false
        /**
         * While true, new EPG requests only queue. Clearing it with pauseUpdateEpg starts the head
         * of the queue.
         */
        var isPauseUpdateEpg = false
            private set

        /**
         * Checked once per pass, so setting it ends the schedule loop only after the current
         * delay.
         */
        var updateMgrStop = false
        /**
         * The clean-up loop runs while this is true, and clearing it lets the loop finish.
         */
        var autoCleanCancel = true
        /**
         * One minute between schedule checks.
         */
        val autoPollingTimeMs = 60_000L

        /**
         * Callbacks the servers report their update progress through. Both get this manager so
         * they can act on its queues.
         */
        internal val serverUpdateL = MolUpdateMgrServerListener(this@ServerProvider, this)
        internal val epgUpdateL = MolUpdateMgrEpgListener(this@ServerProvider, this)

        fun isServerUpdate(): Boolean = serverUpdateServerId != -1
        fun isServerUpdate(serverId: Int): Boolean = serverUpdateServerId == serverId
        fun isServerUpdateWait(serverId: Int): Boolean = serverUpdateList.contains(serverId)
        fun isEpgUpdate(): Boolean = epgUpdateServerId != -1
        fun isEpgUpdate(serverId: Int): Boolean = epgUpdateServerId == serverId
        fun isEpgUpdateWait(serverId: Int): Boolean = epgUpdateList.contains(serverId)

        /** Starts the update at once when none runs, otherwise queues the server. */
        fun requestUpdateServer(serverId: Int, isManual: Boolean) {
            // A server that is already running or queued is ignored, so it never appears twice.
            // Example: A is running and B is requested, so B queues. A second request for B does
            // nothing.
            if (isServerUpdate(serverId) || isServerUpdateWait(serverId)) return
            // The flag is only raised here, never lowered, so an automatic request does not clear
            // a manual one.
            if (isManual) isManualServerUpdate = true
            if (isServerUpdate()) {
                serverUpdateList.add(serverId)
                serverUpdateL.onAddedToWaitList(serverId)
            } else {
                startServerUpdate(serverId)
            }
        }

        fun startServerUpdate(serverId: Int) {
            // The server is looked up again at start time, since a queued id may have been removed
            // or disabled while it waited.
            val server = servers[serverId]
            if (server == null) {
                // A server removed meanwhile is skipped and the queue moves on.
                serverUpdateL.onRefreshUpdated(serverId, false)
                return
            }
            // The running id is set before the start callback and the server call, so any request
            // made from those callbacks sees an update in progress and queues.
            serverUpdateServerId = serverId
            serverUpdateL.onRefreshStart(serverId)
            // Each server class has its own updateServer. Any other OttServer subtype is reported
            // as failed at once.
            when (server) {
                is StkServer -> server.updateServer(serverUpdateL)
                is XtcServer -> server.updateServer(serverUpdateL)
                is PlaylistServer -> server.updateServer(serverUpdateL)
                else -> serverUpdateL.onRefreshUpdated(serverId, false)
            }
        }

        fun cancelServerUpdate(serverId: Int) {
            // A queued id is simply dropped from the wait list. A running one is cancelled below.
            if (serverUpdateList.remove(serverId)) {
                serverUpdateL.onRemovedToWaitList(serverId)
            }
            if (isServerUpdate(serverId)) {
                when (val server = servers[serverId]) {
                    is StkServer -> server.cancelUpdateServer()
                    is XtcServer -> server.cancelUpdateServer()
                    is PlaylistServer -> server.cancelUpdateServer()
                    else -> {}
                }
                // A cancelled update reports no end itself: it ends here, failed, so the next
                // queued server starts and later refreshes are not held up for good.
                serverUpdateL.onRefreshUpdated(serverId, false)
            }
        }

        fun requestUpdateEpg(serverId: Int) {
            // The same duplicate rule as for server updates applies.
            if (isEpgUpdate(serverId) || isEpgUpdateWait(serverId)) return
            // While paused, a request queues even when no EPG update is running.
            if (isEpgUpdate() || isPauseUpdateEpg) {
                epgUpdateList.add(serverId)
                epgUpdateL.onAddedToWaitList(serverId)
            } else {
                startEpgUpdate(serverId)
            }
        }

        fun startEpgUpdate(serverId: Int) {
            // A server that is gone or disabled is reported as failed without ever becoming the
            // running id.
            val server = servers[serverId]
            if (server == null) {
                epgUpdateL.onUpdated(serverId, false)
                return
            }
            epgUpdateServerId = serverId
            epgUpdateL.onStart(serverId)
            // EPG older than a day is dropped before the new guide is written.
            val limitTimeMs = System.currentTimeMillis() - EPG_KEEP_MS
            when (server) {
                is StkServer -> server.updateEpg(limitTimeMs, epgUpdateL)
                is XtcServer -> server.updateEpg(limitTimeMs, epgUpdateL)
                is PlaylistServer -> server.updateEpg(limitTimeMs, epgUpdateL)
                else -> epgUpdateL.onUpdated(serverId, false)
            }
        }

        fun cancelEpgUpdate(serverId: Int) {
            if (epgUpdateList.remove(serverId)) {
                epgUpdateL.onRemovedToWaitList(serverId)
            }
            if (isEpgUpdate(serverId)) {
                // The server's own cancel is called first, then the failure is reported below.
                when (val server = servers[serverId]) {
                    is StkServer -> server.cancelUpdateEpg()
                    is XtcServer -> server.cancelUpdateEpg()
                    is PlaylistServer -> server.cancelUpdateEpg()
                    else -> {}
                }
                // A cancelled EPG update reports no end itself: it ends here, failed, so the next
                // queued server starts.
                epgUpdateL.onUpdated(serverId, false)
            }
        }

        fun pauseUpdateEpg(pause: Boolean) {
            isPauseUpdateEpg = pause
            // Resuming starts only the oldest queued id. The rest stay queued behind it.
            if (!pause && !isEpgUpdate() && epgUpdateList.isNotEmpty()) {
                startEpgUpdate(epgUpdateList.removeAt(0))
            }
        }

        /** Running, waiting and ended server updates, in that order. */
        fun getUpdateServerInfoList(): List<UpdateServerInfo> =
            infoList(serverUpdateServerId, serverUpdateList, serverUpdateEndList)

        fun getUpdateEpgInfoList(): List<UpdateServerInfo> =
            infoList(epgUpdateServerId, epgUpdateList, epgUpdateEndList)

        /**
         * The running id comes first (skipped when -1), then the waiting ids in queue order, then
         * the ended results as stored.
         */
        private fun infoList(running: Int, waiting: List<Int>, ended: List<UpdateServerInfo>): List<UpdateServerInfo> {
            val list = ArrayList<UpdateServerInfo>()
            if (running != -1) list.add(UpdateServerInfo(UpdateServerInfo.RUNNING, running))
            waiting.forEach { list.add(UpdateServerInfo(UpdateServerInfo.WAIT, it)) }
            list.addAll(ended)
            return list
        }

        /** Moves the updated data of every ready server into place and tells the listeners. */
        fun applyUpdatedServerData() {
            // The work runs on the IO scope, and the method returns before any data is moved.
            providerScope.launch {
                applyUpdatedL.onStart()
                // A copy of the list is applied and handed to onFinish, so listeners get exactly
                // the ids that were processed.
                val applied = ArrayList(readyToApplyServerList)
                for (serverId in applied) {
                    applyServerData(serverId)
                }
                // The list is emptied and the state set back to COMPLETE only after every id in
                // the copy has been applied.
                readyToApplyServerList.clear()
                state = ProviderState.COMPLETE
                applyUpdatedL.onFinish(applied)
            }
        }

        /** Queues the EPG of every server whose update interval has passed. */
        fun checkEpgAutoUpdate() {
            val now = System.currentTimeMillis()
            // Works over a copy of the enabled servers. Disabled ones are never checked.
            for (server in servers.values.toList()) {
                val interval = server.epgInterval
                // An interval of zero or less turns off automatic EPG updates for that server.
                if (interval <= 0L) continue
                // Example: interval 3,600,000, last success at 10,000,000 and now 13,700,000 give
                // a gap of 3,700,000, which is at least the interval, so the EPG is requested.
                if (now - server.lastSuccessEpgUpdateTimeMs >= interval) {
                    requestUpdateEpg(server.serverId)
                }
            }
        }

        /** Queues every server when the refresh schedule chosen in the settings has passed. */
        fun checkServerAutoUpdate() {
            val periodMs = ContentMgr.getUpdateScheduleRefreshMs()
            // A period of zero or less turns off the automatic server refresh.
            if (periodMs <= 0L) return
            val now = System.currentTimeMillis()
            val last = PrefMgr.getLong("pref_settings_auto_update_success_time", 0L)
            // Nothing is queued when there are no servers, when the period has not passed since
            // the last recorded success, or when any update is already running. Example: period
            // 21,600,000 with the stored time still 0 passes on the first check.
            if (servers.isEmpty() || now - last < periodMs || isServerUpdate()) return
            // The status is saved as UPDATING before any request is made.
            PrefMgr.putInt("pref_settings_auto_update_status", OttServer.UpdateStatus.UPDATING.ordinal)
            for (serverId in servers.keys.toList()) {
                // The first id starts at once and each later one waits in the queue, all as
                // automatic requests.
                requestUpdateServer(serverId, false)
            }
        }

        /** Marks for deletion the EPG of servers that no longer exist. */
        fun checkInvalidEpg() {
            for (update in MolProvider.epgDb.epgUpdateDao.getEpgUpdateList()) {
                // Uses dbServers, so a stored server that is disabled or failed to build keeps its
                // EPG. Only ids with no stored entity lose it.
                if (!dbServers.containsKey(update.serverId)) {
                    MolProvider.epgDb.epgDao.deleteMarkEpg(update.serverId)
                    MolProvider.epgDb.epgUpdateDao.delete(update.serverId)
                }
            }
        }

        /** Marks for deletion the EPG entries that ended before the kept period. */
        fun removeOldEpg() {
            // Uses the same one-day limit as startEpgUpdate.
            MolProvider.epgDb.epgDao.deleteMarkOldEpg(System.currentTimeMillis() - EPG_KEEP_MS)
        }

        suspend fun startUpdateSchedule() {
            // EPG due times are checked before the server refresh on each pass, then the loop
            // sleeps a minute.
            while (!updateMgrStop) {

                checkEpgAutoUpdate()
                checkServerAutoUpdate()
                delay(autoPollingTimeMs)
            }
        }

        suspend fun startAutoCleanEpg() {

            MClog.r("ServerProvider", "startAutoCleanEpg ready")

            // pause after a delete pass / pause while waiting or idle
            val TIME_AUTO_CLEAN_EPG_EXEC_GAP = 1000L
            val TIME_AUTO_CLEAN_EPG_LOOP_GAP = 300000L

            // The first pass waits five minutes after start.
            delay(300000L)
            MClog.r("ServerProvider", "startAutoCleanEpg started")

            // In this loop, invalid-server and old-entry marking each run once per start, with ten
            // seconds after each. Only the deletion of marked rows repeats below.
            checkInvalidEpg()
            delay(10000L)

            removeOldEpg()
            delay(10000L)

            while (autoCleanCancel) {
                // No deleting while an EPG update runs. The loop waits five minutes and checks
                // again.
                if (isEpgUpdate()) {
                    val server = getServer(epgUpdateServerId)

                    server?.apply {
                        MClog.r(
                            "ServerProvider",
                            "startAutoCleanEpg wait - epg updating, server: $serverName"
                        )
                    }

                    delay(TIME_AUTO_CLEAN_EPG_LOOP_GAP)

                    continue
                }

                // Server-data updates hold off deletion the same way.
                if (isServerUpdate()) {
                    val server = getServer(serverUpdateServerId)

                    server?.apply {
                        MClog.r(
                            "ServerProvider",
                            "startAutoCleanEpg wait - server updating, server: $serverName"
                        )
                    }

                    delay(TIME_AUTO_CLEAN_EPG_LOOP_GAP)

                    continue
                }

                // The number of EPG rows currently marked for deletion.
                val count = MolProvider.epgDb.epgDao.getEpgDeleteMarkCount()

                MClog.d("ServerProvider", "startAutoCleanEpg count: $count")

                if (count > 0) {
                    MClog.d("ServerProvider", "startAutoCleanEpg delete start")
                    // The static flag is raised for the length of the delete call.
                    EpgDao.isDeleting = true
                    MolProvider.epgDb.epgDao.scheduleDeleteEpg()
                    EpgDao.isDeleting = false
                    MClog.d("ServerProvider", "startAutoCleanEpg delete end")
                    // After a delete pass the loop checks again after only one second, so it keeps
                    // deleting while marked rows remain, and falls back to five-minute waits once
                    // the count is zero.
                    delay(TIME_AUTO_CLEAN_EPG_EXEC_GAP)
                } else {
                    delay(TIME_AUTO_CLEAN_EPG_LOOP_GAP)
                }
            }

            MClog.r("ServerProvider", "startAutoCleanEpg finished")
        }

    }

}
