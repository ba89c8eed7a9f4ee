/*
 * Keeps a single entry point for EPG database access: guide rows per live channel, per-channel EPG
 * update times, per-server update status and programme search, all read from DAOs reached through
 * MolProvider. Reads and a few writes run directly on the caller's thread or coroutine. Void
 * writes are instead wrapped in lazy async jobs on an IO scope and queued on an unlimited channel.
 * One loop, started in init, receives and awaits those jobs one at a time in the order they were
 * queued. Guide lookups resolve the server and its channel, then use the stream id for STK servers
 * and an epg channel id for other types. Date searches parse a yyyyMMdd string as UTC midnight.
 */
package tv.solvinia.molprovider.module.db.epg

import androidx.paging.PagingSource
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.TimeZone
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.epg.update.EpgUpdateEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.EpgUtils
import tv.solvinia.molprovider.util.MClog

class EpgDbMgr {
    companion object {
        private const val DEBUG = false
        const val TAG = "EpgDbMgr"

        /**
         * A SupervisorJob, so one failing async child does not cancel this Job, the scope or the
         * queue loop. If the loop itself fails, restartCoroutine swaps in a fresh Job and scope.
         */
        private var job = SupervisorJob()
        /**
         * Every queued write is built with scope.async on whatever scope this holds at call time.
         * After restartCoroutine, new writes attach to the replacement scope.
         */
        private var scope = CoroutineScope(Dispatchers.IO + job)
        /**
         * This is a val and is shared across restarts. restartCoroutine replaces job and scope but
         * keeps this channel, so jobs still buffered here are received by the new loop.
         */
        private val jobChannel = Channel<Deferred<Any>>(Channel.UNLIMITED)

        /**
         * Companion properties are initialised in declaration order before this block, so job,
         * scope and jobChannel all exist when the loop is launched.
         */
        init {
            restartChannel()
        }

        /**
         * The channel has an unlimited buffer, so the job is queued at once without suspending.
         * Calls return at once, and jobs reach the loop in the order they were added.
         */
        private fun addJob(job: Deferred<Any>) {
            MClog.d(TAG, "addJob scope active:${scope.isActive}")
            MClog.d(TAG, "jobChannel send")
            // The ChannelResult is not checked. jobChannel is never closed in this code, and an
            // open channel with an unlimited buffer accepts every send.
            jobChannel.trySend(job)
        }

        // Runs queued jobs one after another; if the loop fails, the scope is rebuilt.
        private fun restartChannel() {
            // Each call launches a new loop on the scope current at that moment, so a restart
            // starts a fresh consumer on the new scope.
            scope.launch {
                try {
                    while (true) {
                        // receive suspends while the queue is empty. The local job is the queued
                        // Deferred and shadows the companion's SupervisorJob field inside this
                        // loop.
                        val job = jobChannel.receive()
                        MClog.r(TAG, "channel receive start")
                        MClog.r(
                            TAG,
                            "channel receive job isActive:${job.isActive}, isCancel:${job.isCancelled}, isCompleted:${job.isCompleted}"
                        )
                        MClog.r(TAG, "channel receive job:$job")
                        try {
                            // Awaiting a LAZY Deferred is what starts it. Each write therefore
                            // begins only when it reaches the front of the queue, and the next
                            // receive waits until this one finishes.
                            val result = job.await()
                            MClog.r(TAG, "channel receive end result:$result")
                        } catch (e: CancellationException) {
                            e.printStackTrace()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            MClog.r(TAG, "channel receive exception:$e")
                        }
                        // Puts a 10 ms gap between jobs. It is also a suspension point, so if the
                        // scope has been cancelled, the loop throws here or at receive and falls
                        // into the outer catch.
                        delay(10)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A launch on a cancelled scope never runs its block, so the restart is
                    // launched in GlobalScope instead of the loop's own scope.
                    GlobalScope.launch {
                        restartCoroutine()
                    }
                }
                // Reached only after the outer catch, because the while loop has no normal exit.
                MClog.r(TAG, "channel receive finish")
            }
        }

        private fun restartCoroutine() {
            MClog.r(TAG, "restartCoroutine")
            // The fields are replaced before restartChannel runs, so the new loop and every later
            // scope.async use the new job. The old job is not cancelled here.
            job = SupervisorJob()
            scope = CoroutineScope(Dispatchers.IO + job)
            restartChannel()
        }

        // guide data
        fun getEpgs(
            serverId: Int,
            categoryId: Int,
            streamId: Long,
            isFilterLive: Boolean
        ): List<EpgSimpleEntity> {
            // Returns guide rows for one live channel in four steps: resolve the server, refuse
            // while its EPG status is CLEAR, load the channel, then query by stream id for STK or
            // by epg channel id otherwise. An unknown server, a CLEAR status, a missing channel or
            // no resolvable epg channel id each give an empty list.
            val server = MolProvider.serverMgr().getServer(serverId)
            if (server != null) {
                // The check reads the status held on the OttServer object, not the epgUpdate table
                // that getEpgUpdateStatus reads.
                if (server.lastEpgUpdateStatus == OttServer.UpdateStatus.CLEAR) {
                    MClog.e(TAG, "getEpgs not support epg - status is clearing")
                    return ArrayList()
                }

                // The second argument is always 0 in this file. A missing channel ends every
                // branch, including STK, even though STK queries use only streamId.
                val channel = MolProvider.liveDb.channelDao
                    .getChannel(serverId, 0, categoryId, streamId)
                    ?: return ArrayList()

                when (server.type) {
                    ServerType.STK -> {
                        var epgs = MolProvider.epgDb.epgDao.getEpgs(serverId, streamId)

                        // What survives filtering is decided by
                        // EpgUtils.epgFilter4EpgSimpleEntity. This method only chooses whether to
                        // apply it.
                        if (isFilterLive) {
                            epgs = EpgUtils.epgFilter4EpgSimpleEntity(epgs)
                        }

                        return epgs
                    }

                    else -> {
                        // A null or empty xmltvId falls back to a playlist EPG channel whose
                        // display name equals the channel name. If no such channel exists,
                        // epgChannelId is null and the method returns early below.
                        val epgChannelId = if (channel.xmltvId.isNullOrEmpty()) {
                            // playlist channel? or channel.name dismatch epgChannelId by xmltv
                            val displayChannel = MolProvider.epgDb.playlistEpgChannelDao
                                .getChannelWithDisplayName(channel.name)
                            displayChannel?.epgChannelId
                        } else {
                            channel.xmltvId
                        }

                        if (epgChannelId.isNullOrEmpty()) {
                            MClog.d(
                                TAG,
                                "getEpgs serverId:$serverId,  streamId:$streamId"
                            )
                            MClog.d(TAG, "getEpgs empty epgChannelId")
                            return ArrayList()
                        }

                        // The first query is scoped to this server id and the resolved epg channel
                        // id.
                        var epgs = MolProvider.epgDb.epgDao.getPlaylistEpgs(serverId, epgChannelId)

                        if (isFilterLive) {
                            epgs = EpgUtils.epgFilter4EpgSimpleEntity(epgs)
                        }

                        // Emptiness is tested after filtering. A server whose rows are all
                        // filtered out also triggers the retry, which queries by epg channel id
                        // alone without the server id and applies the same filter.
                        if (epgs.isEmpty()) {
                            epgs = MolProvider.epgDb.epgDao.getPlaylistEpgs(epgChannelId)
                            if (isFilterLive) {
                                epgs = EpgUtils.epgFilter4EpgSimpleEntity(epgs)
                            }
                        }

                        return epgs
                    }
                }
            } else {
                return ArrayList()
            }
        }

        fun getEpgs(
            serverId: Int,
            categoryId: Int,
            streamId: Long,
            startTimeMs: Long,
            isFilterLive: Boolean
        ): List<EpgSimpleEntity> {
            // Same flow as the overload above, but each DAO query also receives startTimeMs. How
            // it bounds the rows is decided by those queries.
            val server = MolProvider.serverMgr().getServer(serverId)
            if (server != null) {
                if (server.lastEpgUpdateStatus == OttServer.UpdateStatus.CLEAR) {
                    MClog.e(TAG, "getEpgs not support epg - status is clearing")
                    return ArrayList()
                }

                val channel = MolProvider.liveDb.channelDao
                    .getChannel(serverId, 0, categoryId, streamId)
                    ?: return ArrayList()

                when (server.type) {
                    ServerType.STK -> {
                        var epgs = MolProvider.epgDb.epgDao.getEpgs(serverId, streamId, startTimeMs)

                        if (isFilterLive) {
                            epgs = EpgUtils.epgFilter4EpgSimpleEntity(epgs)
                        }

                        return epgs
                    }

                    else -> {
                        val epgChannelId = if (channel.xmltvId.isNullOrEmpty()) {
                            // playlist channel? or channel.name dismatch epgChannelId by xmltv
                            MClog.d(TAG, "getEpgs try getChannelWithDisplayName")
                            val displayChannel = MolProvider.epgDb.playlistEpgChannelDao
                                .getChannelWithDisplayName(channel.name)
                            displayChannel?.epgChannelId
                        } else {
                            channel.xmltvId
                        }

                        if (epgChannelId.isNullOrEmpty()) {
                            MClog.d(
                                TAG,
                                "getEpgs serverId:$serverId,  streamId:$streamId, startTimeMs:$startTimeMs"
                            )
                            MClog.d(TAG, "getEpgs empty epgChannelId")
                            return ArrayList()
                        }

                        var epgs = MolProvider.epgDb.epgDao
                            .getPlaylistEpgs(serverId, epgChannelId, startTimeMs)

                        if (isFilterLive) {
                            epgs = EpgUtils.epgFilter4EpgSimpleEntity(epgs)
                        }

                        if (epgs.isEmpty()) {
                            // The server-less retry also keeps startTimeMs, so both attempts cover
                            // the same time bound.
                            epgs = MolProvider.epgDb.epgDao.getPlaylistEpgs(epgChannelId, startTimeMs)
                            if (isFilterLive) {
                                epgs = EpgUtils.epgFilter4EpgSimpleEntity(epgs)
                            }
                        }

                        return epgs
                    }
                }
            } else {
                return ArrayList()
            }
        }

        fun getFullEpgs(
            serverId: Int,
            categoryId: Int,
            streamId: Long,
            startTimeMs: Long,
            isFilterLive: Boolean
        ): List<EpgEntity> {
            // Same resolution as getEpgs with a start time. It returns full EpgEntity rows and
            // filters them with epgFilter4EpgEntity instead.
            val server = MolProvider.serverMgr().getServer(serverId)
            if (server != null) {
                if (server.lastEpgUpdateStatus == OttServer.UpdateStatus.CLEAR) {
                    MClog.e(TAG, "getFullEpgs not support epg - status is clearing")
                    return ArrayList()
                }

                val channel = MolProvider.liveDb.channelDao
                    .getChannel(serverId, 0, categoryId, streamId)
                    ?: return ArrayList()

                when (server.type) {
                    ServerType.STK -> {
                        var epgs = MolProvider.epgDb.epgDao
                            .getFullEpgs(serverId, streamId, startTimeMs)

                        if (isFilterLive) {
                            epgs = EpgUtils.epgFilter4EpgEntity(epgs)
                        }

                        return epgs
                    }

                    else -> {
                        val epgChannelId = if (channel.xmltvId.isNullOrEmpty()) {
                            // playlist channel? or channel.name dismatch epgChannelId by xmltv
                            val displayChannel = MolProvider.epgDb.playlistEpgChannelDao
                                .getChannelWithDisplayName(channel.name)
                            displayChannel?.epgChannelId
                        } else {
                            channel.xmltvId
                        }

                        if (epgChannelId.isNullOrEmpty()) {
                            MClog.d(
                                TAG,
                                "getEpgs serverId:$serverId,  streamId:$streamId, startTimeMs:$startTimeMs"
                            )
                            MClog.d(TAG, "getEpgs empty epgChannelId")
                            return ArrayList()
                        }

                        var epgs = MolProvider.epgDb.epgDao
                            .getPlaylistFullEpgs(serverId, epgChannelId, startTimeMs)

                        if (isFilterLive) {
                            epgs = EpgUtils.epgFilter4EpgEntity(epgs)
                        }

                        if (epgs.isEmpty()) {
                            // Retry without the server id, used when the server-scoped full rows
                            // are empty after filtering.
                            epgs = MolProvider.epgDb.epgDao.getPlaylistFullEpgs(epgChannelId, startTimeMs)
                            if (isFilterLive) {
                                epgs = EpgUtils.epgFilter4EpgEntity(epgs)
                            }
                        }

                        return epgs
                    }
                }
            } else {
                return ArrayList()
            }
        }

        fun getFullEpgs(
            serverId: Int,
            categoryId: Int,
            streamId: Long,
            isFilterLive: Boolean
        ): List<EpgEntity> {
            // Full-row variant with no start time. It follows the same steps and the same
            // server-less retry as the other overloads.
            val server = MolProvider.serverMgr().getServer(serverId)
            if (server != null) {
                if (server.lastEpgUpdateStatus == OttServer.UpdateStatus.CLEAR) {
                    MClog.e(TAG, "getFullEpgs not support epg - status is clearing")
                    return ArrayList()
                }

                val channel = MolProvider.liveDb.channelDao
                    .getChannel(serverId, 0, categoryId, streamId)
                    ?: return ArrayList()

                when (server.type) {
                    ServerType.STK -> {
                        var epgs = MolProvider.epgDb.epgDao.getFullEpgs(serverId, streamId)

                        if (isFilterLive) {
                            epgs = EpgUtils.epgFilter4EpgEntity(epgs)
                        }

                        return epgs
                    }

                    else -> {
                        val epgChannelId = if (channel.xmltvId.isNullOrEmpty()) {
                            // playlist channel? or channel.name dismatch epgChannelId by xmltv
                            val displayChannel = MolProvider.epgDb.playlistEpgChannelDao
                                .getChannelWithDisplayName(channel.name)
                            displayChannel?.epgChannelId
                        } else {
                            channel.xmltvId
                        }

                        if (epgChannelId.isNullOrEmpty()) {
                            MClog.d(
                                TAG,
                                "getEpgs serverId:$serverId,  streamId:$streamId"
                            )
                            MClog.d(TAG, "getEpgs empty epgChannelId")
                            return ArrayList()
                        }

                        var epgs = MolProvider.epgDb.epgDao.getPlaylistFullEpgs(serverId, epgChannelId)

                        if (isFilterLive) {
                            epgs = EpgUtils.epgFilter4EpgEntity(epgs)
                        }

                        if (epgs.isEmpty()) {
                            epgs = MolProvider.epgDb.epgDao.getPlaylistFullEpgs(epgChannelId)
                            if (isFilterLive) {
                                epgs = EpgUtils.epgFilter4EpgEntity(epgs)
                            }
                        }

                        return epgs
                    }
                }
            } else {
                return ArrayList()
            }
        }

        fun getFullEpg(epgKey: String): EpgEntity? {
            // Looks up the key directly, with no server, status or channel check. It returns null
            // when no row has this key; getDescription builds such keys.
            return MolProvider.epgDb.epgDao.getFullEpg(epgKey)
        }

        /**
         * Builds the programme's EPG key from server, channel and times, then returns that row's
         * epgDesc. It returns an empty string for an unknown server, a CLEAR status, a missing
         * channel, a missing row or a null description.
         */
        fun getDescription(
            serverId: Int,
            categoryId: Int,
            streamId: Long,
            startTimeMs: Long,
            endTimeMs: Long
        ): String {
            val server = MolProvider.serverMgr().getServer(serverId)
            if (server != null) {
                if (server.lastEpgUpdateStatus == OttServer.UpdateStatus.CLEAR) {
                    MClog.e(TAG, "getDescription not support epg - status is clearing")
                    return ""
                }

                val channel = MolProvider.liveDb.channelDao
                    .getChannel(serverId, 0, categoryId, streamId)
                    ?: return ""

                // The key is serverId_channelPart_start_end, where channelPart is the stream id
                // for STK and the xmltvId otherwise. Example: server 2, stream 105, start 1000 and
                // end 5000 give 2_105_1000_5000.
                val epgKey = when (server.type) {
                    ServerType.STK -> {
                        "${serverId}_${streamId}_${startTimeMs}_$endTimeMs"
                    }

                    else -> {
                        // Unlike getEpgs, there is no display-name fallback here. An empty xmltvId
                        // leaves the key empty, and the query below still runs with it.
                        if (channel.xmltvId.isNullOrEmpty()) {
                            ""
                        } else {
                            "${serverId}_${channel.xmltvId}_${startTimeMs}_$endTimeMs"
                        }
                    }
                }

                MClog.d(TAG, "getDescription epgKey:$epgKey")
                val fullEpg = MolProvider.epgDb.epgDao.getFullEpg(epgKey)
                // A missing row and a null epgDesc both end as an empty string.
                return fullEpg?.epgDesc ?: ""
            } else {
                return ""
            }
        }
        // guide data end

        // epg update times
        @JvmStatic
        suspend fun setChannelEpgUpdateTimeMs(
            serverId: Int,
            streamId: Long,
            categoryId: Int,
            timeMs: Long
        ) {
            // Update-or-insert in two DAO calls. If a row exists for serverId, streamId and
            // categoryId, only its time is updated; otherwise a new entity is inserted with 0 as
            // its first constructor argument. This runs directly in the caller's coroutine, not
            // through the queue.
            val timeEntity = MolProvider.epgDb.channelEpgUpdateTimeDao
                .getTimeMs(serverId, streamId, categoryId)
            if (timeEntity != null) {
                MolProvider.epgDb.channelEpgUpdateTimeDao
                    .updateTimeMs(serverId, streamId, categoryId, timeMs)
            } else {
                MolProvider.epgDb.channelEpgUpdateTimeDao.insert(
                    ChannelEpgUpdateTimeEntity(
                        0,
                        serverId,
                        streamId,
                        categoryId,
                        timeMs
                    )
                )
            }
        }

        @JvmStatic
        fun getChannelEpgUpdateTimeList(): List<ChannelEpgUpdateTimeEntity> {
            return MolProvider.epgDb.channelEpgUpdateTimeDao.getTimeList()
        }

        @JvmStatic
        fun getChannelEpgUpdateTimeList(serverId: Int): List<ChannelEpgUpdateTimeEntity> {
            return MolProvider.epgDb.channelEpgUpdateTimeDao.getTimeList(serverId)
        }

        @JvmStatic
        fun getChannelEpgUpdateTimeMs(
            serverId: Int,
            streamId: Long,
            categoryId: Int
        ): Long {
            // A missing row reads as 0, so callers cannot tell "never updated" from a stored 0.
            return MolProvider.epgDb.channelEpgUpdateTimeDao
                .getTimeMs(serverId, streamId, categoryId)?.utcTimeMs ?: 0
        }

        @JvmStatic
        fun deleteChannelEpgUpdateTimeMs() {
            // Deletes go through the queue: the call returns at once, and the delete runs later in
            // order with the other queued writes. LAZY keeps the block from starting until the
            // loop awaits it.
            val job = scope.async(start = CoroutineStart.LAZY) {
                MolProvider.epgDb.channelEpgUpdateTimeDao.deleteAll()
            }
            addJob(job)
        }

        @JvmStatic
        fun deleteChannelEpgUpdateTimeMs(serverId: Int) {
            // Same queued pattern, limited to one server's rows.
            val job = scope.async(start = CoroutineStart.LAZY) {
                MolProvider.epgDb.channelEpgUpdateTimeDao.delete(serverId)
            }
            addJob(job)
        }

        @JvmStatic
        fun deleteChannelEpgUpdateTimeMs(serverId: Int, streamId: Long, groupId: Int) {
            // Same queued pattern, limited to one server, stream and group.
            val job = scope.async(start = CoroutineStart.LAZY) {
                MolProvider.epgDb.channelEpgUpdateTimeDao.delete(
                    serverId,
                    streamId,
                    groupId
                )
            }
            addJob(job)
        }
        // epg update times end

        // update status
        @JvmStatic
        suspend fun getEpgUpdate(): List<EpgUpdateEntity> {
            return MolProvider.epgDb.epgUpdateDao.getEpgUpdateList()
        }

        @JvmStatic
        suspend fun getEpgUpdate(serverId: Int): EpgUpdateEntity? {
            return MolProvider.epgDb.epgUpdateDao.getEpgUpdate(serverId)
        }

        @JvmStatic
        suspend fun addEpgUpdate(entity: EpgUpdateEntity) {
            // Runs directly in the caller's coroutine rather than through the queue. It may
            // therefore execute before queued setters for the same server that were called
            // earlier.
            MolProvider.epgDb.epgUpdateDao.insert(entity)
        }

        @JvmStatic
        fun setSupportAllEpg(serverId: Int, support: Int) {
            // The supportAllEpg write is queued, so a getSupportAllEpg call made right after may
            // still read the old value.
            val job = scope.async(start = CoroutineStart.LAZY) {
                MolProvider.epgDb.epgUpdateDao.updateSupportAllEpg(
                    serverId,
                    support
                )
            }
            addJob(job)
        }

        @JvmStatic
        suspend fun getSupportAllEpg(serverId: Int): Int {
            val entity = MolProvider.epgDb.epgUpdateDao.getEpgUpdate(serverId)
            // -1 when the server has no epgUpdate row.
            return entity?.supportAllEpg ?: -1
        }

        @JvmStatic
        suspend fun isSupportAllEpg(serverId: Int): Boolean {
            val entity = MolProvider.epgDb.epgUpdateDao.getEpgUpdate(serverId)
            if (entity == null) {
                return false
            }

            // Both -1 and 1 count as supported. A row holding -1 returns true, while a missing row
            // returns false, even though getSupportAllEpg reports -1 for both cases.
            return entity.supportAllEpg == -1 || entity.supportAllEpg == 1
        }

        @JvmStatic
        fun setEpgUpdateLastRequestTimeMs(serverId: Int, timeMs: Long, status: Int) {
            // Queued write that stores the request time and status together in one DAO call.
            val job = scope.async(start = CoroutineStart.LAZY) {
                MolProvider.epgDb.epgUpdateDao.updateLastRequestTimeMs(
                    serverId,
                    timeMs,
                    status
                )
            }
            addJob(job)
        }

        @JvmStatic
        suspend fun getEpgUpdateLastRequestTime(serverId: Int): Long {
            val entity = MolProvider.epgDb.epgUpdateDao.getEpgUpdate(serverId)
            // 0 when the server has no row.
            return entity?.lastRequestEpgUpdateTimeMs ?: 0
        }

        @JvmStatic
        fun setEpgUpdateLastSuccessTimeMs(serverId: Int, timeMs: Long, status: Int) {
            // Queued write that stores the success time and status together, the counterpart of
            // setEpgUpdateLastRequestTimeMs.
            val job = scope.async(start = CoroutineStart.LAZY) {
                MolProvider.epgDb.epgUpdateDao.updateLastSuccessTimeMs(
                    serverId,
                    timeMs,
                    status
                )
            }
            addJob(job)
        }

        @JvmStatic
        suspend fun getEpgUpdateLastSuccessTime(serverId: Int): Long {
            val entity = MolProvider.epgDb.epgUpdateDao.getEpgUpdate(serverId)
            return entity?.lastSuccessEpgUpdateTimeMs ?: 0
        }

        @JvmStatic
        fun setEpgUpdateStatus(serverId: Int, status: Int) {
            // Queued write of the status alone. Values are OttServer.UpdateStatus ordinals, as the
            // default in getEpgUpdateStatus shows.
            val job = scope.async(start = CoroutineStart.LAZY) {
                MolProvider.epgDb.epgUpdateDao.updateLastEpgStatus(
                    serverId,
                    status
                )
            }
            addJob(job)
        }

        @JvmStatic
        suspend fun getEpgUpdateStatus(serverId: Int): Int {
            // A server with no row reads as the ordinal of NONE. Reordering the enum would change
            // the meaning of stored values.
            val defaultStatus = OttServer.UpdateStatus.NONE.ordinal
            val entity = MolProvider.epgDb.epgUpdateDao.getEpgUpdate(serverId)
            return entity?.lastEpgUpdateStatus ?: defaultStatus
        }
        // update status end

        @JvmStatic
        fun getMaxMinEpgStartTimeMs(): List<Long> {
            // Two separate queries with no server filter. The returned list always has max at
            // index 0 and min at index 1.
            val max = MolProvider.epgDb.epgDao.getMaxStartTimeMs()
            val min = MolProvider.epgDb.epgDao.getMinStartTimeMs()
            MClog.d(TAG, "getMaxMinEpgStartTimeMs max:$max, min:$min")

            return listOf(max, min)
        }

        // search epg
        @JvmStatic
        fun searchEpgNow(utcTimeMs: Long, query: String): List<EpgEntity> {
            // utcTimeMs goes to the DAO unchanged. convertDateStartTimeMs is used only to make the
            // log line readable.
            MClog.r(
                TAG,
                "searchEpgNow start - dateMs:${EpgUtils.convertDateStartTimeMs(utcTimeMs)}, utcTimeMs:$utcTimeMs, query:$query"
            )
            val result = MolProvider.epgDb.epgDao.searchEpgNow(utcTimeMs, query)
            MClog.r(TAG, "searchEpgNow end - result size:${result.count()}")
            return result
        }

        @JvmStatic
        fun searchEpgNowPaging(utcTimeMs: Long, query: String): PagingSource<Int, EpgEntity> {
            MClog.r(
                TAG,
                "searchEpgNowPaging start - dateMs:${EpgUtils.convertDateStartTimeMs(utcTimeMs)}, utcTimeMs:$utcTimeMs, query:$query"
            )
            // Creating a PagingSource does not load rows. The query runs when a pager calls load,
            // so the end log below marks creation only.
            val result = MolProvider.epgDb.epgDao.searchEpgNowPaging(utcTimeMs, query)
            MClog.r(TAG, "searchEpgNowPaging end")
            return result
        }

        @JvmStatic
        fun searchEpgKeyNowPaging(utcTimeMs: Long, query: String): PagingSource<Int, EpgSearchEntity> {
            MClog.r(
                TAG,
                "searchEpgNowPaging start - dateMs:${EpgUtils.convertDateStartTimeMs(utcTimeMs)}, utcTimeMs:$utcTimeMs, query:$query"
            )
            // Same as searchEpgNowPaging but yields EpgSearchEntity pages. The log text reuses the
            // name searchEpgNowPaging.
            val result = MolProvider.epgDb.epgDao.searchEpgKeyNowPaging(utcTimeMs, query)
            MClog.r(TAG, "searchEpgNowPaging end")
            return result
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun searchEpg(
            date_yyyyMMdd: String,
            startTimeMs: Long,
            endTimeMs: Long,
            query: String
        ): PagingSource<Int, EpgEntity> {
            // A new formatter is built on each call and set to UTC, so the date is read as
            // midnight UTC of that day whatever the device time zone is.
            val dateFormat = java.text.SimpleDateFormat("yyyyMMdd").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // parse throws ParseException for text it cannot read. The formatter is lenient by
            // default, so out-of-range fields such as day 32 roll over into the next month instead
            // of failing.
            val timeMs = dateFormat.parse(date_yyyyMMdd).time
            // 24*60*60*1000 is 86,400,000 ms, well within Int range. UTC days have no daylight
            // shifts, so previousTimeMs and nextTimeMs are the adjacent UTC midnights.
            val previousTimeMs = timeMs - (24 * 60 * 60 * 1000)
            val nextTimeMs = timeMs + (24 * 60 * 60 * 1000)

            MClog.r(
                TAG,
                "searchEpg start date:$date_yyyyMMdd - timeMs:$timeMs, previousTimeMs:$previousTimeMs, nextTimeMs:$nextTimeMs, query:$query"
            )

            // All three midnights go to the query as a list, together with the separate start and
            // end bounds and the query text.
            val result = MolProvider.epgDb.epgDao.searchEpgPagingByDate(
                listOf(previousTimeMs, timeMs, nextTimeMs),
                startTimeMs,
                endTimeMs,
                query
            )
            MClog.r(TAG, "searchEpg end")
            return result
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun searchEpg(
            serverId: Int,
            date_yyyyMMdd: String,
            query: String
        ): PagingSource<Int, EpgEntity> {
            val dateFormat = java.text.SimpleDateFormat("yyyyMMdd").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // This overload searches one server and one day only, with no neighbouring days and no
            // time range.
            val timeMs = dateFormat.parse(date_yyyyMMdd).time

            MClog.r(TAG, "searchEpg start date:$date_yyyyMMdd - timeMs:$timeMs, query:$query")
            val result = MolProvider.epgDb.epgDao.searchEpgPagingByDate(serverId, timeMs, query)
            MClog.r(TAG, "searchEpg end")
            return result
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun searchEpgKey(
            date_yyyyMMdd: String,
            query: String
        ): List<EpgSearchEntity> {
            val dateFormat = java.text.SimpleDateFormat("yyyyMMdd").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // Same UTC-midnight parse. This one returns a fully loaded list rather than a
            // PagingSource.
            val timeMs = dateFormat.parse(date_yyyyMMdd).time

            MClog.r(TAG, "searchEpgKey start date:$date_yyyyMMdd - timeMs:$timeMs, query:$query")
            val result = MolProvider.epgDb.epgDao.searchEpgKeyByDate(timeMs, query)
            MClog.r(TAG, "searchEpgKey end - result size:${result.count()}")
            return result
        }

        @JvmStatic
        fun searchEpgKeyPaging(
            date_yyyyMMdd: String,
            startTimeMs: Long,
            endTimeMs: Long,
            query: String
        ): PagingSource<Int, EpgSearchEntity> {
            val dateFormat = java.text.SimpleDateFormat("yyyyMMdd").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // Same three-midnight construction as searchEpg with a range, but it yields
            // EpgSearchEntity pages. The function is not annotated with @Throws, although parse
            // can still throw.
            val timeMs = dateFormat.parse(date_yyyyMMdd).time
            val previousTimeMs = timeMs - (24 * 60 * 60 * 1000)
            val nextTimeMs = timeMs + (24 * 60 * 60 * 1000)

            MClog.r(
                TAG,
                "searchEpgKeyPaging start date:$date_yyyyMMdd - timeMs:$timeMs, previousTimeMs:$previousTimeMs, nextTimeMs:$nextTimeMs, query:$query\""
            )

            val result = MolProvider.epgDb.epgDao.searchEpgKeyPagingByDate(
                listOf(previousTimeMs, timeMs, nextTimeMs),
                startTimeMs,
                endTimeMs,
                query
            )
            MClog.r(TAG, "searchEpgKeyPaging end")
            return result
        }

        @JvmStatic
        fun searchEpgKey(startTimeMs: Long, endTimeMs: Long, query: String): List<EpgSearchEntity> {
            MClog.r(TAG, "searchEpgKey - query:$query\"")
            // Takes the range as raw milliseconds, with no date string to parse.
            val result = MolProvider.epgDb.epgDao.searchEpgKeyDate(startTimeMs, endTimeMs, query)
            MClog.r(TAG, "searchEpgKey end")
            return result
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun searchEpgKeyPaging(
            serverId: Int,
            date_yyyyMMdd: String,
            query: String
        ): PagingSource<Int, EpgSearchEntity> {
            val dateFormat = java.text.SimpleDateFormat("yyyyMMdd").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // One server and one day, with EpgSearchEntity pages.
            val timeMs = dateFormat.parse(date_yyyyMMdd).time

            MClog.r(
                TAG,
                "searchEpgKeyPaging start date:$date_yyyyMMdd - timeMs:$timeMs, query:$query"
            )
            val result = MolProvider.epgDb.epgDao.searchEpgKeyPagingByDate(serverId, timeMs, query)
            MClog.r(TAG, "searchEpgKeyPaging end")
            return result
        }

        @JvmStatic
        @Throws(ParseException::class)
        fun getEpgCount(date_yyyyMMdd: String): Int {
            val dateFormat = java.text.SimpleDateFormat("yyyyMMdd").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }
            // The day runs from UTC midnight to the next UTC midnight, 86,400,000 ms later.
            // Whether the query treats the end as inclusive is decided in the DAO.
            val startTimeMs = dateFormat.parse(date_yyyyMMdd).time
            val endTimeMs = startTimeMs + (24 * 60 * 60 * 1000)

            // The parsed time is formatted back to yyyyMMdd in the log, so a lenient roll-over
            // shows up as a different date than the input.
            MClog.d(TAG, "getEpgCount date:$date_yyyyMMdd - testDate:${dateFormat.format(startTimeMs)}, start:$startTimeMs, end:$endTimeMs")

            return MolProvider.epgDb.epgDao
                .getEpgCount(startTimeMs, endTimeMs)
        }

        // find epg channels
        @JvmStatic
        fun getChannelBySearchEpg(epgEntity: EpgEntity): List<LiveChannelEntity> {
            // Maps a search hit back to live channels on its server. An unknown server gives an
            // empty list.
            val server = MolProvider.serverMgr()
                .getServer(epgEntity.serverId)
                ?: return ArrayList()

            val channels = when (server.type) {
                ServerType.STK -> {
                    // STK hits are matched by stream id, with the same fixed 0 second argument
                    // used elsewhere.
                    MolProvider.liveDb.channelDao.getChannel(
                        epgEntity.serverId,
                        0,
                        epgEntity.streamId
                    )
                }

                ServerType.XTC, ServerType.PLAYLIST -> {
                    // XTC and PLAYLIST hits are matched by the entity's epgChannelId instead of a
                    // stream id.
                    MolProvider.liveDb.channelDao.getChannel(
                        epgEntity.serverId,
                        0,
                        epgEntity.epgChannelId
                    )
                }

                else -> {
                    // Every other server type yields null here.
                    null
                }
            }

            // The null from the else branch becomes an empty list, so callers never receive null.
            return channels ?: ArrayList()
        }
    }
}
