/*
 * The VodDbMgr companion object fronts the VOD database reached through MolProvider.vodDb. Read
 * methods are suspend calls that return the DAO result directly on the caller's coroutine. Writes
 * to group and content options, pins and favorite series data are wrapped in lazily started async
 * blocks on a shared IO scope and sent into a channel. One consumer coroutine, started when the
 * companion initialises and again by restartCoroutine, takes each deferred and awaits it, so
 * queued writes run one at a time in the order they were received. A write method returns before
 * its work runs, so a read made right after it may not see the change yet; backup gathers several
 * tables into one JSON string.
 */
package tv.solvinia.molprovider.module.db.vod

import androidx.paging.PagingSource
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteEntity
import tv.solvinia.molprovider.module.db.vod.content.VodHistoryEntity
import tv.solvinia.molprovider.module.db.vod.content.VodIdEntity
import tv.solvinia.molprovider.module.db.vod.group.VodGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptGroupEntity
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity
import tv.solvinia.molprovider.util.MClog
import tv.solvinia.molprovider.module.db.vod.setGroupHidden as setGroupHiddenAction
import tv.solvinia.molprovider.module.db.vod.setGroupLock as setGroupLockAction
import tv.solvinia.molprovider.module.db.vod.setOptContentAudio as setOptContentAudioAction
import tv.solvinia.molprovider.module.db.vod.setOptContentHidden as setOptContentHiddenAction
import tv.solvinia.molprovider.module.db.vod.setOptContentLock as setOptContentLockAction
import tv.solvinia.molprovider.module.db.vod.setOptContentSubtitle as setOptContentSubtitleAction
import tv.solvinia.molprovider.module.db.vod.setPinGroup as setPinGroupAction
import tv.solvinia.molprovider.module.db.vod.updateFavoriteSeriesInfo as updateFavoriteSeriesInfoAction
import tv.solvinia.molprovider.module.db.vod.updateFavoriteSeriesList as updateFavoriteSeriesListAction
import tv.solvinia.molprovider.module.db.vod.updatePinGroupPosition as updatePinGroupPositionAction

/**
 * The class holds no instance state; every member lives in the companion object and is called
 * through the class name.
 */
class VodDbMgr {

    companion object {
        const val TAG = "VodDbMgr"
        const val DEFAULT_SEASON_ID = "0"
        const val DEFAULT_EPISODE_ID = "0"

        /**
         * A SupervisorJob, so one failed child does not cancel it or anything else in scope.
         */
        var job: CompletableJob = SupervisorJob()
        /**
         * Built from the IO dispatcher and the current job, so every queued write and the consumer
         * loop run off the main thread; both job and scope are replaced by restartCoroutine, and
         * only coroutines launched afterwards use the new ones.
         */
        var scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)
        /**
         * Created with no capacity argument, so it is a rendezvous channel: a send suspends until
         * the consumer receives it. restartCoroutine keeps this same channel, so a new consumer
         * reads it.
         */
        internal var jobChannel = Channel<Deferred<Any>>()
            private set

        /**
         * Runs once, when the companion object is first used, so the consumer is in place before
         * the first write is queued.
         */
        init {
            restartChannel()
        }

        // Queues a lazily started write so that writes run one after another.
        private fun addJob(deferred: Deferred<Any>) {
            // Logging whether the scope is active helps trace writes that are queued while the
            // scope has already been cancelled.
            MClog.d(TAG, "addJob scope active:${scope.isActive}")
            // UNDISPATCHED starts send in the caller's thread right away; because the channel is
            // rendezvous, the launched coroutine then waits until the consumer is ready, while
            // addJob itself returns at once.
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                jobChannel.send(deferred)
            }
        }

        /**
         * Starts one consumer loop on the scope current at call time; the loop ends only when the
         * channel is closed or that scope is cancelled.
         */
        private fun restartChannel() {
            scope.launch {
                for (deferred in jobChannel) {
                    // await starts the lazy deferred and suspends until it completes, so at most
                    // one write runs at a time. A write that throws is logged here and the loop
                    // goes on with the next one.
                    try {
                        deferred.await()
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        MClog.d(TAG, "queued job failed: $e")
                    }
                }
            }
        }

        /**
         * Gives later calls a fresh SupervisorJob and scope, then starts a new consumer on the
         * existing channel, so writes queued after this call are again processed in order.
         */
        internal fun restartCoroutine() {
            MClog.r(TAG, "restartCoroutine")
            job = SupervisorJob()
            scope = CoroutineScope(Dispatchers.IO + job)
            restartChannel()
        }

        /**
         * The three getGroups overloads narrow the same group table step by step: all rows, then
         * one server, then one server and VOD type. None of them waits for queued writes.
         */
        suspend fun getGroups(): List<VodGroupEntity> {
            return MolProvider.vodDb.groupDao.getGroups()
        }

        suspend fun getGroups(serverId: Int): List<VodGroupEntity> {
            return MolProvider.vodDb.groupDao.getGroups(serverId)
        }

        suspend fun getGroups(serverId: Int, vodType: Int): List<VodGroupEntity> {
            return MolProvider.vodDb.groupDao.getGroups(serverId, vodType)
        }

        suspend fun getGroupCount(serverId: Int, vodType: Int): Int {
            return MolProvider.vodDb.groupDao.getGroupCount(serverId, vodType)
        }

        suspend fun getGroup(
            serverId: Int,
            vodType: Int,
            groupId: String
        ): VodGroupEntity? {
            return MolProvider.vodDb.groupDao.getGroup(
                serverId,
                vodType,
                groupId
            )
        }

        suspend fun getAllContents(serverId: Int, vodType: Int): List<VodContentEntity> {
            return MolProvider.vodDb.contentDao.getContents(serverId, vodType)
        }

        suspend fun getAllContentIds(serverId: Int, vodType: Int): List<VodIdEntity> {
            return MolProvider.vodDb.contentDao.getContentIds(serverId, vodType)
        }

        suspend fun getContent(
            serverId: Int, vodType: Int, vodId: String
        ): VodContentEntity? {
            return MolProvider.vodDb.contentDao.getContent(serverId, vodType, vodId)
        }

        /**
         * Returns the DAO's PagingSource for one group, for use by a Paging pager, rather than a
         * loaded list.
         */
        suspend fun getContentsWithPaging(
            serverId: Int,
            vodType: Int,
            groupId: String
        ): PagingSource<Int, VodContentEntity> {
            return MolProvider.vodDb.contentDao.getContentsWithPaging(serverId, vodType, groupId)
        }


        /**
         * Same as above without the group filter, paging every content row of one server and VOD
         * type.
         */
        suspend fun getContentsWithPaging(
            serverId: Int,
            vodType: Int
        ): PagingSource<Int, VodContentEntity> {
            return MolProvider.vodDb.contentDao.getContentsWithPaging(serverId, vodType)
        }

        suspend fun getFavoriteBy(
            vodId: String,
            serverId: Int,
            groupId: String,
            vodType: Int,
            vodSeasonId: String
        ): VodFavoriteEntity? {
            return MolProvider.vodDb.favoriteDao.getFavoriteBy(
                vodId, serverId, groupId, vodType, vodSeasonId
            )
        }

        suspend fun getFavoritesPagingSource(serverId: Int): PagingSource<Int, VodFavoriteEntity> {
            return MolProvider.vodDb.favoriteDao.getFavoritesPagingSource(serverId)
        }

        suspend fun getFavorites(serverId: Int): List<VodFavoriteEntity> {
            return MolProvider.vodDb.favoriteDao.getFavorites(serverId)
        }

        suspend fun getFavoritesByServerId(serverId: Int): List<VodFavoriteEntity> {
            return MolProvider.vodDb.favoriteDao.getFavoritesByServerId(serverId)
        }

        /**
         * Despite being a suspend function, this only queues the update and returns; the favorite
         * row changes later, when the consumer reaches this job.
         */
        suspend fun updateFavoriteSeriesInfo(
            vodId: String,
            serverId: Int,
            groupId: String,
            vodType: Int,
            vodSeasonId: String,
            season: Int,
            episode: Int,
            updatedAt: Long
        ) {
            // LAZY means the block does not run when async is called; it starts only when the
            // consumer awaits it, which is what keeps writes in sequence.
            addJob(scope.async(start = CoroutineStart.LAZY) {
                updateFavoriteSeriesInfoAction(
                    vodId,
                    serverId,
                    groupId,
                    vodType,
                    vodSeasonId,
                    season,
                    episode,
                    updatedAt
                )
            })
        }

        /**
         * The lambda captures the list object itself, so changes made to it by the caller before
         * the queued job runs are seen by that job.
         */
        suspend fun updateFavoriteSeriesList(list: MutableList<VodFavoriteEntity>) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                updateFavoriteSeriesListAction(list)
            })
        }

        suspend fun getHistoryBy(
            vodId: String,
            serverId: Int,
            groupId: String,
            vodType: Int,
            vodSeasonId: String,
            vodEpisodeId: String,
            vodEpisodeTitle: String
        ): VodHistoryEntity? {
            return MolProvider.vodDb.historyDao.getHistoryBy(
                vodId, serverId, groupId, vodType, vodSeasonId, vodEpisodeId, vodEpisodeTitle
            )
        }

        suspend fun getHistoriesPagingSource(serverId: Int): PagingSource<Int, VodHistoryEntity> {
            return MolProvider.vodDb.historyDao.getHistoriesPagingSource(serverId)
        }

        suspend fun getHistories(serverId: Int): List<VodHistoryEntity> {
            return MolProvider.vodDb.historyDao.getHistories(serverId)
        }

        suspend fun getHistoriesByServerId(serverId: Int): List<VodHistoryEntity> {
            return MolProvider.vodDb.historyDao.getHistoriesByServerId(serverId)
        }

        @JvmStatic
        suspend fun getOptGroups(): List<VodOptGroupEntity> {
            return MolProvider.vodDb.optGroupDao.getGroups()
        }

        @JvmStatic
        suspend fun getOptGroups(serverId: Int): List<VodOptGroupEntity> {
            return MolProvider.vodDb.optGroupDao.getGroups(serverId)
        }

        @JvmStatic
        suspend fun getOptGroups(serverId: Int, vodType: Int): List<VodOptGroupEntity> {
            return MolProvider.vodDb.optGroupDao.getGroups(serverId, vodType)
        }

        @JvmStatic
        suspend fun getOptGroup(
            serverId: Int,
            vodType: Int,
            groupId: String
        ): VodOptGroupEntity? {
            return MolProvider.vodDb.optGroupDao.getGroup(serverId, vodType, groupId)
        }

        /**
         * A missing option row gives null, which compares unequal to 1, so a group with no option
         * saved reads as unlocked. Only the value 1 counts: a lock value of 0 or 2 gives false.
         */
        @JvmStatic
        suspend fun isGroupLock(serverId: Int, vodType: Int, groupId: String): Boolean {
            val group = getOptGroup(serverId, vodType, groupId)

            return (group?.lock == 1)
        }

        /**
         * Same rule as isGroupLock, applied to the hidden flag: no row, or any value other than 1,
         * gives false.
         */
        suspend fun isGroupHidden(serverId: Int, vodType: Int, groupId: String): Boolean {
            val group = getOptGroup(serverId, vodType, groupId)

            return (group?.hidden == 1)
        }

        /**
         * Not a suspend function, so it can be called from non-coroutine and Java code (with
         * JvmStatic); it queues the change and returns at once.
         */
        @JvmStatic
        fun setGroupLock(serverId: Int, vodType: Int, groupId: String, lock: Boolean) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setGroupLockAction(serverId, vodType, groupId, lock)
            })
        }

        fun setGroupHidden(serverId: Int, vodType: Int, groupId: String, hidden: Boolean) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setGroupHiddenAction(serverId, vodType, groupId, hidden)
            })
        }

        /**
         * The three deleteOptGroup overloads cover progressively narrower sets: every option group
         * of a server, of one server and type, or a single group. Each is queued behind any writes
         * already waiting.
         */
        @JvmStatic
        fun deleteOptGroup(serverId: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                deleteOptGroupByServer(serverId)
            })
        }

        @JvmStatic
        fun deleteOptGroup(serverId: Int, vodType: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                deleteOptGroupByType(serverId, vodType)
            })
        }

        @JvmStatic
        fun deleteOptGroup(serverId: Int, vodType: Int, groupId: String) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                deleteOptGroupByGroup(serverId, vodType, groupId)
            })
        }

        @JvmStatic
        suspend fun getPinGroups(): List<VodOptPinGroupEntity> {
            return MolProvider.vodDb.optPinGroupDao.getPinGroups()
        }

        /**
         * Filters by VOD type only, so the result can include pin rows from every server.
         */
        @JvmStatic
        suspend fun getPinGroups(vodType: Int): List<VodOptPinGroupEntity> {
            return MolProvider.vodDb.optPinGroupDao.getPinGroups(vodType)
        }

        @JvmStatic
        suspend fun getPinGroup(
            serverId: Int,
            vodType: Int,
            groupId: String
        ): VodOptPinGroupEntity? {
            return MolProvider.vodDb.optPinGroupDao.getPinGroup(serverId, vodType, groupId)
        }

        /**
         * The queued work runs with the same arguments as this call; note that pin comes first in
         * the call below, unlike in this method's own parameters.
         */
        @JvmStatic
        fun setPinGroup(
            serverId: Int,
            vodType: Int,
            groupId: String,
            pin: Boolean,
            position: Int
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setPinGroupAction(pin, serverId, vodType, groupId, position)
            })
        }

        /**
         * Queued like setPinGroup, so a position change made right after pinning runs only after
         * the pin itself has been written.
         */
        @JvmStatic
        fun updatePinGroupPosition(
            serverId: Int,
            vodType: Int,
            groupId: String,
            position: Int
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                updatePinGroupPositionAction(serverId, vodType, groupId, position)
            })
        }

        /**
         * The getOptContents overloads narrow content options from all rows to one server and
         * type, then to one group.
         */
        suspend fun getOptContents(): List<VodOptContentEntity> {
            return MolProvider.vodDb.optContentDao.getContents()
        }

        suspend fun getOptContents(serverId: Int, vodType: Int): List<VodOptContentEntity> {
            return MolProvider.vodDb.optContentDao.getContents(serverId, vodType)
        }

        suspend fun getOptContents(
            serverId: Int,
            vodType: Int,
            groupId: String
        ): List<VodOptContentEntity> {
            return MolProvider.vodDb.optContentDao.getContents(serverId, vodType, groupId)
        }

        /**
         * Looks up the option of a whole title; the overload below adds season and episode ids to
         * reach an episode-level option row.
         */
        suspend fun getOptContent(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String
        ): VodOptContentEntity? {
            return MolProvider.vodDb.optContentDao.getContent(serverId, vodType, groupId, vodId)
        }

        suspend fun getOptContent(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            vodSeasonId: String,
            vodEpisodeId: String
        ): VodOptContentEntity? {
            return MolProvider.vodDb.optContentDao.getContent(
                serverId, vodType, groupId, vodId, vodSeasonId, vodEpisodeId
            )
        }

        /**
         * Sets the lock option for a whole title; the overload below, with season and episode ids,
         * queues an episode-level lock instead.
         */
        fun setOptContentLock(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            lock: Boolean
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setOptContentLockAction(serverId, vodType, groupId, vodId, lock)
            })
        }

        fun setOptContentLock(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            vodSeasonId: String,
            vodEpisodeId: String,
            lock: Boolean
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setOptContentSeasonLock(
                    serverId, vodType, groupId, vodId, vodSeasonId, vodEpisodeId, lock
                )
            })
        }

        fun setOptContentHidden(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            hidden: Boolean
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setOptContentHiddenAction(serverId, vodType, groupId, vodId, hidden)
            })
        }

        fun setOptContentHidden(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            vodSeasonId: String,
            vodEpisodeId: String,
            hidden: Boolean
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setOptContentSeasonHidden(
                    serverId, vodType, groupId, vodSeasonId, vodEpisodeId, vodId, hidden
                )
            })
        }

        /**
         * Audio and subtitle choices are stored as strings in the content option row and are
         * written through the same queue as lock and hidden flags.
         */
        fun setOptContentAudio(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            audio: String
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setOptContentAudioAction(serverId, vodType, groupId, vodId, audio)
            })
        }

        /**
         * Calls the seven-argument form of setOptContentAudio, the season and episode variant,
         * rather than the five-argument form used above.
         */
        fun setOptContentAudio(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            vodSeasonId: String,
            vodEpisodeId: String,
            audio: String
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setOptContentAudioAction(
                    serverId, vodType, groupId, vodSeasonId, vodEpisodeId, vodId, audio
                )
            })
        }

        fun setOptContentSubtitle(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            subtitle: String
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setOptContentSubtitleAction(serverId, vodType, groupId, vodId, subtitle)
            })
        }

        fun setOptContentSubtitle(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            vodSeasonId: String,
            vodEpisodeId: String,
            subtitle: String
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                setOptContentSeasonSubtitle(
                    serverId, vodType, groupId, vodSeasonId, vodEpisodeId, vodId, subtitle
                )
            })
        }

        /**
         * The deleteOptContent overloads remove content options at widening depth: a whole server,
         * a server and type, a group, one title, or one season and episode. Each delete is queued,
         * so it runs after any option writes sent before it.
         */
        fun deleteOptContent(serverId: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                deleteOptContentByServer(serverId)
            })
        }

        fun deleteOptContent(serverId: Int, vodType: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                deleteOptContentByType(serverId, vodType)
            })
        }

        fun deleteOptContent(serverId: Int, vodType: Int, groupId: String) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                deleteOptContentByGroup(serverId, vodType, groupId)
            })
        }

        fun deleteOptContent(serverId: Int, vodType: Int, groupId: String, vodId: String) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                deleteOptContentByVod(serverId, vodType, groupId, vodId)
            })
        }

        fun deleteOptContent(
            serverId: Int,
            vodType: Int,
            groupId: String,
            vodId: String,
            vodSeasonId: String,
            vodEpisodeId: String
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                deleteOptContentBySeason(
                    serverId, vodType, groupId, vodId, vodSeasonId, vodEpisodeId
                )
            })
        }

        /**
         * Builds the JSON object by hand with a fixed version number, then appends each table
         * serialised by Gson. For example, empty tables give
         * {"version":3,"opt_group":[],"opt_content":[],"favorite":[],"history":[],"opt_pin_group":[]}.
         * The reads are not queued, so writes still waiting in the channel are not in the backup.
         */
        suspend fun backup(): String {
            val gson = Gson()
            return StringBuilder()
                .append("{")
                .append("\"version\":3")
                .append(",\"opt_group\":").append(gson.toJson(MolProvider.vodDb.optGroupDao.getGroups()))
                .append(",\"opt_content\":").append(gson.toJson(MolProvider.vodDb.optContentDao.getContents()))
                .append(",\"favorite\":").append(gson.toJson(MolProvider.vodDb.favoriteDao.getFavorites4Backup()))
                .append(",\"history\":").append(gson.toJson(MolProvider.vodDb.historyDao.getHistories4Backup()))
                .append(",\"opt_pin_group\":").append(gson.toJson(MolProvider.vodDb.optPinGroupDao.getPinGroups()))
                .append("}")
                .toString()
        }
    }
}
