/*
 * Bridges the provider's EPG layer to the app. Construction registers one adapter under four
 * provider listener interfaces, and release() must undo them. Provider events are turned into
 * Channel.Uid and Epg values and passed on to every OnEpgListener held in the companion's static
 * list. Request methods hand work to MolProvider.apiReq(), while read methods query EpgDbMgr
 * directly and convert rows through toEpg, which drops rows whose server Wrapper.ott doesn't know.
 * initiatedTimeMs is set at construction and after each clear, and it is the baseline for judging
 * whether a channel's EPG counts as updated.
 */
package tv.solvinia.mol3.wrapper.epg

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.map

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList

import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.OttChannel
import tv.solvinia.mol3.live.channel.PtChannel
import tv.solvinia.mol3.live.channel.StkChannel
import tv.solvinia.mol3.live.epg.Epg
import tv.solvinia.mol3.live.epg.ServerEpgAllState
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.EpgDbMgr
import tv.solvinia.molprovider.module.db.epg.EpgEntity
import tv.solvinia.molprovider.module.db.epg.EpgSearchEntity
import tv.solvinia.molprovider.module.db.epg.EpgSimpleEntity
import tv.solvinia.molprovider.module.model.epg.StkEpgWeekDate
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.PortalServer
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.listener.ShortEpgListener
import tv.solvinia.molprovider.module.server.listener.SimpleEpgListener
import tv.solvinia.molprovider.module.server.listener.UpdateEpgListener
import tv.solvinia.molprovider.module.server.listener.stk.StkEpgWeekDateListener

private const val TAG = "WrapperEpg"
private const val DEBUG = false
private const val DISABLE_ALL_EPG = false

class WrapperEpg {
    companion object {
        /**
         * Static, so every WrapperEpg instance dispatches to the same listeners.
         * CopyOnWriteArrayList lets the for-loops below iterate a snapshot, so a listener may
         * register or unregister during a dispatch without a ConcurrentModificationException.
         */
        private val callbacks: CopyOnWriteArrayList<OnEpgListener> = CopyOnWriteArrayList()

        @JvmStatic
        fun registerListener(l: OnEpgListener) {
            // Equal listeners are added only once, so each registered listener gets one call per
            // event.
            if (!callbacks.contains(l)) {
                callbacks.add(l)
            }
        }

        @JvmStatic
        fun unregisterListener(l: OnEpgListener) {
            callbacks.remove(l)
        }

        /**
         * Widens a simple row to a full entity, with an empty description and 0 in the last
         * constructor slot; getEpg callers without descriptions rely on this to get one entity
         * type.
         */
        private fun simpleEpgEntityToEpgEntity(entity: EpgSimpleEntity): EpgEntity {
            return EpgEntity(
                entity.epgKey, entity.serverId, entity.streamId,
                entity.epgServerId, entity.epgChannelId,
                entity.epgName, "", // simple entities carry no description
                entity.startTimeMs, entity.endTimeMs, entity.isCatchup,
                entity.startDateTime, entity.providerType, 0
            )
        }
        /**
         * Returns null when the server is not known to Wrapper.ott; every caller here drops
         * such entries. The server's offsetTimeMs is carried into the Epg, and only isCatchup == 1
         * counts as catch-up.
         */
        fun toEpg(uid: Channel.Uid, entity: EpgEntity): Epg? {
            val server = Wrapper.ott.getServer(uid.serverId)
            return if (server != null) {
                Epg(
                    uid, entity.epgServerId, entity.epgName,
                    entity.startTimeMs, entity.endTimeMs,
                    server.offsetTimeMs, entity.epgDesc,
                    entity.isCatchup == 1
                )
            } else {
                null
            }
        }
        private const val CONTENT_PER_PAGE = 10
        /**
         * Defaults are 10 items per page with no placeholders, and maxSize Int.MAX_VALUE means
         * loaded pages are never dropped from memory.
         */
        private fun <T : Any> createPagerFlow(
            pageSize: Int = 10,
            enablePlaceholders: Boolean = false,
            maxSize: Int = Int.MAX_VALUE,
            pagingSourceFactory: () -> PagingSource<Int, T>
        ): Flow<PagingData<T>> {
            return Pager(
                PagingConfig(pageSize = pageSize, enablePlaceholders = enablePlaceholders, maxSize = maxSize),
                pagingSourceFactory = pagingSourceFactory
            ).flow
        }
        private fun search(
            query: String,
            createSource: (String) -> PagingSource<Int, EpgSearchEntity>
        ): Flow<PagingData<ArrayList<Epg>>> {
            // Each search hit becomes a list, not a single Epg: the full entity is loaded by
            // epgKey and one Epg is built per channel carrying it, each with that channel's uid. A
            // hit can therefore yield several entries or an empty list, and empty lists stay in
            // the paging data.
            return createPagerFlow { createSource(query) }.map { data ->
                data.map { entity ->
                    val epgList = ArrayList<Epg>()
                    // The database lookups run on IO inside the page mapping; flowOn below also
                    // moves the upstream Pager flow to IO.
                    withContext(Dispatchers.IO) {
                        EpgDbMgr.getFullEpg(entity.epgKey)?.let { epg ->
                            EpgDbMgr.getChannelBySearchEpg(epg).forEach { channel ->
                                toEpg(
                                    Channel.Uid(epg.serverId, channel.groupId, channel.streamId, StreamType.TV),
                                    epg
                                )?.also {
                                    epgList.add(it)
                                } ?: run {
                                    // Reached when toEpg returns null, meaning the channel's
                                    // server is unknown to Wrapper.ott; that channel is skipped
                                    // and the rest are kept.
                                    Log.d(TAG, "failed to get channel entity - $epg")
                                }
                            }
                        } ?: run {
                            // The search key had no full entity, so this hit produces an empty
                            // list.
                            Log.d(TAG, "failed to get epg entity- $entity")
                        }
                    }
                    epgList
                }
            }.flowOn(Dispatchers.IO)
        }
        fun entityToString(entity: EpgEntity): String {
            // Builds fresh formatters on each call because SimpleDateFormat keeps mutable state.
            // The clone keeps pattern and locale and only switches to UTC, so for startTimeMs 0
            // the UTC column reads 1970-01-01 00:00:00 and the third column shows the default
            // zone.
            val localFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val utcFormat = (localFormat.clone() as SimpleDateFormat).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }

            return "EpgEntity[serverId:${entity.serverId}, channelId:${entity.streamId}, " +
                    "name:${entity.epgName}, catchupDateTime:${entity.startDateTime}, " +
                    "startTime ms/utc/gmt:${entity.startTimeMs}/${utcFormat.format(entity.startTimeMs)}/${localFormat.format(entity.startTimeMs)}, " +
                    "endTime ms/utc/gmt:${entity.endTimeMs}/${utcFormat.format(entity.endTimeMs)}/${localFormat.format(entity.endTimeMs)}, " +
                    "isCatchup:${entity.isCatchup}]"
        }
        /**
         * Same layout as the EpgEntity overload, labelled EpgSimpleEntity, for rows that carry no
         * description.
         */
        fun entityToString(entity: EpgSimpleEntity): String {
            val localFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val utcFormat = (localFormat.clone() as SimpleDateFormat).apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }

            return "EpgSimpleEntity[serverId:${entity.serverId}, channelId:${entity.streamId}, " +
                    "name:${entity.epgName}, catchupDateTime:${entity.startDateTime}, " +
                    "startTime ms/utc/gmt:${entity.startTimeMs}/${utcFormat.format(entity.startTimeMs)}/${localFormat.format(entity.startTimeMs)}, " +
                    "endTime ms/utc/gmt:${entity.endTimeMs}/${utcFormat.format(entity.endTimeMs)}/${localFormat.format(entity.endTimeMs)}, " +
                    "isCatchup:${entity.isCatchup}]"
        }
        /**
         * Search epg by time : epgs matching the given query at the given time
         * @param query : search query
         * @param timeMs : time to search at
         */
        @JvmStatic
        fun searchByTime(query: String, timeMs: Long) =
            search(query) { parsedQuery ->
                EpgDbMgr.searchEpgKeyNowPaging(timeMs, parsedQuery)
            }

        /**
         * Search epg by time-range : epgs matching the given query on the given date and time-range
         * @param query : search query
         * @param dayTimeMs : date of startTime
         * @param startTimeMs : time for start time
         * @param endTimeMs : time for end time
         */
        @JvmStatic
        fun searchByDate(query: String, dayTimeMs: Long, startTimeMs: Long, endTimeMs: Long) =
            search(query) { parsedQuery ->
                val yyyymmdd = SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(dayTimeMs)
                // search passes the query through unchanged as parsedQuery. dayTimeMs is reduced
                // to a yyyyMMdd key in the device's default time zone, while startTimeMs and
                // endTimeMs go to the query as raw epoch milliseconds.
                EpgDbMgr.searchEpgKeyPaging(yyyymmdd, startTimeMs, endTimeMs, parsedQuery)
            }


        @JvmStatic
        fun getFirstLastEpgDate(): List<Long> {
            // Returns the list from EpgDbMgr as is, with no conversion or sorting here.
            return EpgDbMgr.getMaxMinEpgStartTimeMs()
        }
        @JvmStatic
        @Throws(ParseException::class)
        fun getEpgCount(timeMs: Long): Int {
            // Counts entries for the calendar day that contains timeMs, with the day key computed
            // in the default time zone, so the same instant can map to different days on devices
            // in different zones.
            return EpgDbMgr.getEpgCount(
                SimpleDateFormat(
                    "yyyyMMdd",
                    Locale.getDefault()
                ).format(timeMs)
            )
        }
        @JvmStatic
        fun isReqSimpleAvailable(timeMs: Long): Boolean {
            // Returns false for any time; the instance overload taking a PtChannel is a separate
            // check.
            return false
        }

    }

    /**
     * Every method has an empty default body, so implementers override only the events they need.
     * Dates arrive as strings.
     */
    interface OnEpgListener {
        fun onSimpleEpgReceived(uid: Channel.Uid, date: String, list: ArrayList<Epg>?) {}
        fun onSimpleEpgDbUpdated(uid: Channel.Uid, date: String) {}
        fun onShortEpgDbUpdated(uid: Channel.Uid) {}
        fun onDateReceived(
            serverId: Int,
            dateList: List<String>
        ) {}
        fun onEpgAllStarted(serverId: Int) {}
        fun onEpgAllUpdated(serverId: Int, updated: Boolean) {}
        fun onEpgUpdateEnded() {}
        fun onEpgAllReserved(serverId: Int) {}
        fun onEpgAllCanceled(serverId: Int) {}
    }

    /**
     * Adapter that receives provider callbacks and forwards each one to every entry in callbacks,
     * rebuilding channel identity as a Channel.Uid where one is needed.
     */
    private val listener = ListenerImplEpg(object : ListenerImplEpg.Listener {
        override fun onEpgAllReserved(serverId: Int) {
            Log.d(TAG, "onEpgAllReserved")
            for (i in callbacks) {
                i.onEpgAllReserved(serverId)
            }
        }

        override fun onEpgAllCanceled(serverId: Int) {
            Log.d(TAG, "onEpgAllCanceled")
            for (i in callbacks) {
                i.onEpgAllCanceled(serverId)
            }
        }

        override fun onEpgAllStarted(serverId: Int) {
            Log.d(TAG, "onEpgAllStarted")
            for (i in callbacks) {
                i.onEpgAllStarted(serverId)
            }
        }

        override fun onEpgAllUpdated(serverId: Int, result: Boolean) {
            Log.d(TAG, "onEpgAllUpdated")
            for (i in callbacks) {
                i.onEpgAllUpdated(serverId, result)
            }
        }

        override fun onEpgAllUpdateEnded() {
            Log.d(TAG, "onEpgAllUpdateEnded")
            for (i in callbacks) {
                // The provider's onEpgAllUpdateEnded is forwarded under the shorter name
                // onEpgUpdateEnded.
                i.onEpgUpdateEnded()
            }
        }

        override fun onSimpleEpgDbUpdated(serverId: Int, groupId: Int, channelId: Long, date: String) {
            // Provider events carry no stream type, so every uid built in this adapter is
            // StreamType.TV.
            val uid = Channel.Uid(serverId, groupId, channelId, StreamType.TV)
            Log.d(TAG, "onSimpleEpgDbUpdated - $uid")
            for (i in callbacks) {
                i.onSimpleEpgDbUpdated(uid, date)
            }
        }

        override fun onSimpleEpgReceived(serverId: Int,
            groupId: Int,
            channelId: Long,
            date: String,
            epgEntities: List<EpgEntity>?
        ) {
            val uid = Channel.Uid(serverId, groupId, channelId, StreamType.TV)
            Log.d(TAG, "onSimpleEpgReceived - $uid, date:$date, size:${epgEntities?.size}")
            // A null entity list stays null for listeners, which keeps it distinct from an empty
            // result. Rows with an unknown server are dropped, so the list can be shorter than
            // epgEntities.
            var epgList = epgEntities?.let { entities ->
                ArrayList<Epg>().apply {
                    entities.forEach {
                        toEpg(uid, it)?.also { epg -> add(epg) }
                    }
                }
            }
            for (i in callbacks) {
                i.onSimpleEpgReceived(uid, date, epgList)
            }
        }

        override fun onEpgDateReceived(serverId: Int, dateList: List<StkEpgWeekDate>) {
            // Keeps only each week date's yyyy_mm_dd string, in the provider's order.
            val yyyymmddList = ArrayList<String>()
            dateList.forEach { date ->
                yyyymmddList.add(date.yyyy_mm_dd)
            }
            for (i in callbacks) {
                i.onDateReceived(serverId, yyyymmddList)
            }
        }

        override fun onShortEpgDbUpdated(serverId: Int, groupId: Int, channelId: Long) {
            val uid = Channel.Uid(serverId, groupId, channelId, StreamType.TV)
            for (i in callbacks) {
                i.onShortEpgDbUpdated(uid)
            }
        }
    })

    /**
     * Baseline for isChannelEpgUpdated. Per-channel update times at or before this instant count
     * as not updated.
     */
    private var initiatedTimeMs: Long = 0
    init {
        initiatedTimeMs = System.currentTimeMillis()
        // The same adapter object is registered four times; each cast selects the registerListener
        // overload for one interface.
        MolProvider.serverListener().registerListener(listener as UpdateEpgListener)
        MolProvider.serverListener().registerListener(listener as SimpleEpgListener)
        MolProvider.serverListener().registerListener(listener as StkEpgWeekDateListener)
        MolProvider.serverListener().registerListener(listener as ShortEpgListener)
    }
    /**
     * Undoes the four registrations from init, interface for interface.
     */
    fun release() {
        MolProvider.serverListener().unregisterListener(listener as UpdateEpgListener)
        MolProvider.serverListener().unregisterListener(listener as SimpleEpgListener)
        MolProvider.serverListener().unregisterListener(listener as StkEpgWeekDateListener)
        MolProvider.serverListener().unregisterListener(listener as ShortEpgListener)
    }

    fun updateEpgAll(serverId: Int) {
        Log.i(TAG, "updateEpgAll - serverId:$serverId")
        // Only issues the request and returns; no result comes back from this method.
        MolProvider.apiReq().updateEpg(serverId)
    }
    fun updateEpgAll() {
        MolProvider.apiReq().updateAllEpg()
    }
    fun cancelEpgAll(serverId: Int) {
        Log.i(TAG, "cancelEpgAll - serverId:$serverId")

        MolProvider.apiReq().cancelEpgUpdate(serverId)
    }
    fun clearEpg(serverId: Int) {
        Log.i(TAG, "clearEpg - serverId:$serverId")

        MolProvider.apiReq().clearEpg(serverId)
        // The baseline moves forward after the clear request, so channels updated before the clear
        // stop counting as updated.
        initiatedTimeMs = System.currentTimeMillis()
    }
    fun clearEpg() {
        Log.i(TAG, "clearEpg")

        MolProvider.apiReq().clearEpgAll()
        initiatedTimeMs = System.currentTimeMillis()
    }
    fun clearAndUpdateEpgAll() {
        Log.i(TAG, "clearAndUpdateEpgAll")

        MolProvider.apiReq()
            .clearNUpdateAllEpg()
        initiatedTimeMs = System.currentTimeMillis()
    }

    fun isEpgAllSupported(serverId: Int): Boolean {
        return MolProvider.serverMgr().isSupportAllEpg(serverId)
    }
    /**
     * An unknown server fails require with IllegalArgumentException. UPDATING, WAIT_TO_UPDATE and
     * CLEAR all map to RUNNING, SUCCESS and FAIL both map to ENDED, and any other status maps to
     * STANDBY.
     */
    fun getEpgState(serverId: Int): ServerEpgAllState {
        val server = MolProvider.serverMgr().getServer(serverId)
        require(server != null) { "invalid server - serverId:$serverId" }
        return when (server.lastEpgUpdateStatus) {
            OttServer.UpdateStatus.UPDATING -> ServerEpgAllState.RUNNING
            OttServer.UpdateStatus.SUCCESS, OttServer.UpdateStatus.FAIL -> ServerEpgAllState.ENDED
            OttServer.UpdateStatus.WAIT_TO_UPDATE -> ServerEpgAllState.RUNNING
            OttServer.UpdateStatus.CLEAR -> ServerEpgAllState.RUNNING
            else -> ServerEpgAllState.STANDBY
        }
    }

    fun isEpgAllUpdating(serverId: Int): Boolean {
        // A server counts as updating while it runs an update and also while it waits for one.
        return MolProvider.serverMgr().isEpgUpdate(serverId) ||
                MolProvider.serverMgr().isEpgUpdateWait(serverId)
    }
    fun isEpgAllUpdating(): Boolean {
        // Delegates to the provider's no-argument isEpgUpdate; the waiting state checked by the
        // per-server overload is not consulted here.
        return MolProvider.serverMgr().isEpgUpdate()
    }
    fun isAllEpgAllUpdating(): Boolean {
        // True only when every server is updating or waiting. With no servers, all returns true.
        return MolProvider.serverMgr().getAllServerEntity().all { isEpgAllUpdating(it.id) }
    }

    fun reqSimpleEpg(uid: Channel.Uid, date: String, updateDb: Boolean, refresh: Boolean, useFilter: Boolean = false): Job {
        val pServer = MolProvider.serverMgr().getServer(uid.serverId)
        // A missing server is also rejected, because null is not a PortalServer.
        if (pServer !is PortalServer) {
            throw IllegalArgumentException("reqSimpleEpg - invalid server - requested channel: $uid, server: $pServer, updateDb: $updateDb, useFilter:$useFilter")
        }
        // Returns the Job from apiReq, so the caller can cancel or await the request.
        return MolProvider.apiReq().epgSimple(
            pServer,
            uid.groupId,
            uid.channelId,
            date,
            updateDb,
            refresh,
            useFilter
        )
    }

    fun reqDate(channel: StkChannel) {
        Log.i(TAG, "reqDate - $channel")
        // Launched on a new, unowned IO scope, and the method returns at once. A failing require
        // throws inside the coroutine, not to the caller.
        val scope = CoroutineScope(Dispatchers.IO)
        scope.launch {
            val pServer = MolProvider.serverMgr().getServer(channel.serverId)
            require(pServer is StkServer)
            MolProvider.apiReq().stkEpgDate(pServer)
        }
    }
    fun reqUpdateShortEpgDb(uid: Channel.Uid): Job? {
        Log.i(TAG, "reqUpdateShortEpgDb - $uid")
        val pServer = MolProvider.serverMgr().getServer(uid.serverId)
        // Throws IllegalArgumentException for a missing or non-portal server before any request is
        // made.
        require(pServer is PortalServer) { "reqUpdateShortEpgDb - invalid server - requested channel: $uid, pServer: $pServer" }
        return MolProvider.apiReq().epgShort(pServer, uid.groupId, uid.channelId)
    }

    /**
     * Reads rows starting at date - durationMs, takes at most count of them and converts each one.
     * For example, date 10_000 and durationMs 3_000 query from 7_000; a count of 0 or less returns
     * an empty list.
     */
    fun getEpg(channel: OttChannel, count: Int, date: Long, durationMs: Long, hasDesc: Boolean = false): ArrayList<Epg> {
        val start = date - durationMs
        val epgEntities =
            if (hasDesc) EpgDbMgr.getFullEpgs(channel.serverId, channel.groupId, channel.id, start, true)
            else EpgDbMgr.getEpgs(channel.serverId, channel.groupId, channel.id, start, true)

        // A null from the database throws IllegalArgumentException rather than returning an empty
        // list.
        requireNotNull(epgEntities) { "Required value was null." }

        val epgList = ArrayList<Epg>()

        for (i in 0 until min(count, epgEntities.size)) {
            val item = epgEntities[i]
            // The database may return simple or full rows; simple rows are widened with an empty
            // description.
            val epgEntity =
                if (item is EpgSimpleEntity) simpleEpgEntityToEpgEntity(item)
                else item as EpgEntity
            toEpg(channel.uid, epgEntity)?.also {
                epgList.add(it)
            }
        }

        // The result either begins with the program that Epg.isPlaying reports for date, or is
        // empty. If the first row has already ended or not yet started, the whole list is
        // discarded, not just that row.
        if (epgList.isNotEmpty() && !epgList[0].isPlaying(date)) {
            epgList.clear()
        }
        Log.i(TAG, "getEpg - result - $channel, epg size:${epgList.size}")
        return epgList
    }

    /**
     * Returns every stored row for the channel. hasDesc picks full rows with descriptions or
     * simple rows widened with empty ones, and isSimpleType is passed to the query.
     */
    fun getEpg(uid: Channel.Uid, isSimpleType: Boolean, hasDesc: Boolean): ArrayList<Epg> {
        val epgEntityList = ArrayList<EpgEntity>()
        if (hasDesc) {
            val fullEpgs = EpgDbMgr.getFullEpgs(uid.serverId, uid.groupId, uid.channelId, isSimpleType)
            requireNotNull(fullEpgs) { "Required value was null." }
            epgEntityList.addAll(fullEpgs)
        } else {
            val simpleEpgs = EpgDbMgr.getEpgs(uid.serverId, uid.groupId, uid.channelId, isSimpleType)
            requireNotNull(simpleEpgs) { "Required value was null." }
            simpleEpgs.forEach {
                epgEntityList.add(simpleEpgEntityToEpgEntity(it))
            }
        }

        val epgList = ArrayList<Epg>()

        epgEntityList.forEach {
            toEpg(uid, it)?.also {  epg ->
                epgList.add(epg)
            }
        }

        Log.i(TAG, "getEpg - result - $uid, epg size:${epgList.size}")
        return epgList
    }

    fun getDesc(epg: Epg): String {
        // Looks the description up by channel ids and the program's orgStartTimeMs and
        // orgEndTimeMs rather than by an EPG key, so the times must match the stored row.
        return EpgDbMgr.getDescription(
            epg.channelUid.serverId,
            epg.channelUid.groupId,
            epg.channelUid.channelId,
            epg.orgStartTimeMs,
            epg.orgEndTimeMs
        )
    }

    private fun getLastUpdatedTimeMs(channel: PtChannel): Long {
        // Arguments are given in the order serverId, id, groupId.
        return EpgDbMgr.getChannelEpgUpdateTimeMs(
            channel.serverId,
            channel.id,
            channel.groupId
        )
    }
    fun isChannelEpgUpdated(channel: PtChannel): Boolean {
        val lastUpdateTimeMs = getLastUpdatedTimeMs(channel)
        Log.d(TAG, "isChannelEpgUpdated - $channel, lastUpdateTimeMs:$lastUpdateTimeMs, initiatedTimeMs:${initiatedTimeMs}")
        // A time of 0 or less means the channel has no recorded update and counts as not updated.
        // Otherwise, with initiatedTimeMs 1_000, a time of 1_500 returns true and 900 returns
        // false.
        return if (lastUpdateTimeMs <= 0) {
            false
        } else {
            lastUpdateTimeMs > initiatedTimeMs
        }
    }
    fun isReqSimpleAvailable(channel: PtChannel): Boolean {
        val lastUpdateTimeMs = getLastUpdatedTimeMs(channel)
        // True whenever the recorded time is earlier than now, including 0 for a channel that was
        // never updated.
        return lastUpdateTimeMs < System.currentTimeMillis()
    }
}
