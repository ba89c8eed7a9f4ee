/*
 * Gives the app one static entry point to the live database reached through MolProvider.liveDb.
 * Reads call a DAO on the caller's thread and return its result. Writes for favourites, group and
 * channel options and pinned groups become lazily started async jobs that addJob pushes into
 * jobChannel, where a single consumer started by restartChannel starts and awaits them one at a
 * time, in call order. History and favourite-edit-history writes skip that queue and launch
 * straight on scope, so they can run alongside queued jobs and alongside each other. job, scope
 * and jobChannel are shared companion state: restartCoroutine swaps job and scope and starts a new
 * consumer on the same channel, and backup serialises ten DAO lists into one JSON string.
 */
package tv.solvinia.molprovider.module.db.live

import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.channels.Channel
import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.channel.LiveChannelEntity
import tv.solvinia.molprovider.module.db.live.channel.LiveSimpleChannelEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteChannelEntity
import tv.solvinia.molprovider.module.db.live.favorite.LiveFavoriteGroupEntity
import tv.solvinia.molprovider.module.db.live.group.LiveGroupEntity
import tv.solvinia.molprovider.module.db.live.history.LiveFavEditHistoryEntity
import tv.solvinia.molprovider.module.db.live.history.LiveHistoryEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelAudioEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelHiddenEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptChannelSubtitleEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupHiddenEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptGroupLockEntity
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity
import tv.solvinia.molprovider.module.model.live.LiveOptGroupHiddenSet
import tv.solvinia.molprovider.module.model.live.LiveOptGroupLockSet
import tv.solvinia.molprovider.util.MClog

class LiveDbMgr {
    companion object {
        /**
         * Limit handed to historyDao.deleteWithLimit by both deleteHistoryWithLimit overloads and
         * by insertHistoryByRule, so changing it changes the size that every history trim works
         * to.
         */
        const val HISTROY_MAX_ITEM = 15

        const val TAG = "LiveDbMgr"

        /**
         * This is a SupervisorJob, so one failed child does not cancel the whole
         * scope. It is public and is reassigned by restartCoroutine. Every method reads scope at
         * the moment it is called, so calls made after a restart use the new scope.
         */
        var job: CompletableJob = SupervisorJob()

        /**
         * Work launched here runs on the IO dispatcher as a child of job. restartCoroutine
         * replaces this scope and job together, so a scope always pairs with the job it was built
         * from.
         */
        var scope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)

        // Queues a lazily started database job; jobs are run one by one from jobChannel
        private fun addJob(deferred: Deferred<Any>) {
            // Logs whether the scope the lazy job was just created in is still active at the
            // moment the job is queued.
            MClog.d(TAG,"addJob scope active:"+scope.isActive)
            // The channel is unbounded, so the caller never waits for the consumer and the jobs run
            // in the order addJob was called (a favourite added then removed stays removed).
            jobChannel.trySend(deferred)
        }

        // Consumes the queued jobs in order
        private fun restartChannel() {
            // The consumer is itself a child of the scope current at this call, so it lives only
            // as long as that scope's job. restartCoroutine calls this again to start another
            // consumer.
            scope.launch {
                for (deferred in jobChannel) {
                    // The next job is taken only after this one finishes, so at most one queued
                    // write runs at a time. Each job is LAZY, so this await() is what starts it. A
                    // job that throws is logged here and the loop goes on with the next job.
                    try {
                        deferred.await()
                    } catch (e: CancellationException) {
                        // A CancellationException is rethrown rather than logged, whether it comes
                        // from this consumer's own scope or from the awaited job, so it ends the
                        // loop instead of being treated as one failed job.
                        throw e
                    } catch (e: Exception) {
                        MClog.d(TAG, "queued job failed: $e")
                    }
                }
            }
        }

        /**
         * The new job and scope are assigned before restartChannel runs, because restartChannel
         * launches in whatever scope holds at that moment. Reversing the order would start the new
         * consumer in the old scope.
         */
        internal fun restartCoroutine(){
            MClog.r(TAG, "restartCoroutine")
            job = SupervisorJob()
            scope = CoroutineScope(Dispatchers.IO + job)
            restartChannel()
        }

        /**
         * This is created before the init block below runs, because companion property
         * initializers and init blocks run in source order, and the consumer started there reads
         * this channel. restartCoroutine keeps the same channel and replaces only the consumer and
         * scope. Jobs not yet taken wait in its buffer, in order.
         */
        internal var jobChannel = Channel<Deferred<Any>>(Channel.UNLIMITED)
            private set

        /**
         * Starts the first consumer when the companion is initialised, so a job queued by the very
         * first write already has a reader.
         */
        init {
            restartChannel()
        }

        /**
         * Like the other plain getters, this calls the DAO directly on the caller's thread and
         * does not wait for jobs still in jobChannel, so a read made right after a queued write
         * can miss that write.
         */
        fun getTvAllGroupCount(): Int {
            return MolProvider.liveDb.groupDao.getTvAllGroupCount()
        }

        fun getTvGroupCount(serverId: Int): Int {
            return MolProvider.liveDb.groupDao.getTvGroupCount(serverId)
        }

        fun getTvAllGroups(): List<LiveGroupEntity> {
            return MolProvider.liveDb.groupDao.getTvAllGroups()
        }

        fun getTvGroups(serverId: Int): List<LiveGroupEntity> {
            return MolProvider.liveDb.groupDao.getTvGroups(serverId)
        }

        fun getAdultGroups(serverId: Int): List<LiveGroupEntity> {
            return MolProvider.liveDb.groupDao.getAdultGroups(serverId)
        }

        fun getTvGroup(serverId: Int, groupId: Int): LiveGroupEntity? {
            return MolProvider.liveDb.groupDao.getTvGroup(serverId, groupId)
        }

        /**
         * Passes channel type 0 to getChannelCount, while getRadioAllChannelCount below passes 1.
         * Both take only serverId from the caller.
         */
        fun getTvAllChannelCount(serverId: Int): Int {
            return MolProvider.liveDb.channelDao.getChannelCount(serverId, 0)
        }

        fun getRadioAllChannelCount(serverId: Int): Int {
            return MolProvider.liveDb.channelDao.getChannelCount(serverId, 1)
        }

        fun getTvAllChannels(): List<LiveChannelEntity> {
            return MolProvider.liveDb.channelDao.getTvAllChannels()
        }

        fun getRadioAllChannels(): List<LiveChannelEntity> {
            return MolProvider.liveDb.channelDao.getRadioAllChannels()
        }

        /**
         * The three getChannels overloads narrow step by step, first by server, then also by
         * channel type, then also by group, and each maps to the DAO overload of the same shape.
         */
        fun getChannels(serverId: Int): List<LiveChannelEntity> {
            return MolProvider.liveDb.channelDao.getChannels(serverId)
        }

        fun getChannels(serverId: Int, channelType: Int): List<LiveChannelEntity> {
            return MolProvider.liveDb.channelDao.getChannels(serverId, channelType)
        }

        fun getChannels(serverId: Int, channelType: Int, groupId: Int): List<LiveChannelEntity> {
            return MolProvider.liveDb.channelDao.getChannels(serverId, channelType, groupId)
        }

        fun getChannel(serverId: Int, channelType: Int, groupId: Int, streamId: Long): LiveChannelEntity {
            return MolProvider.liveDb.channelDao.getChannel(serverId, channelType, groupId, streamId)
        }

        /**
         * Mirrors the full-channel getters above, but returns LiveSimpleChannelEntity rows from
         * the matching DAO methods.
         */
        fun getTvAllSimpleChannels(): List<LiveSimpleChannelEntity> {
            return MolProvider.liveDb.channelDao.getTvAllSimpleChannels()
        }

        fun getRadioAllSimpleChannels(): List<LiveSimpleChannelEntity> {
            return MolProvider.liveDb.channelDao.getRadioAllSimpleChannels()
        }

        fun getSimpleChannels(serverId: Int): List<LiveSimpleChannelEntity> {
            return MolProvider.liveDb.channelDao.getSimpleChannels(serverId)
        }

        fun getSimpleChannels(serverId: Int, channelType: Int): List<LiveSimpleChannelEntity> {
            return MolProvider.liveDb.channelDao.getSimpleChannels(serverId, channelType)
        }

        fun getSimpleChannels(serverId: Int, channelType: Int, groupId: Int): List<LiveSimpleChannelEntity> {
            return MolProvider.liveDb.channelDao.getSimpleChannels(serverId, channelType, groupId)
        }

        /**
         * The form with no argument uses getGroupAll, and the overload below filters by serverId
         * through getGroups.
         */
        fun getFavoriteGroups(): List<LiveFavoriteGroupEntity> {
            return MolProvider.liveDb.favGroupDao.getGroupAll()
        }

        fun getFavoriteGroups(serverId: Int): List<LiveFavoriteGroupEntity> {
            return MolProvider.liveDb.favGroupDao.getGroups(serverId)
        }

        fun getFavoriteGroup(serverId: Int, favGroupId: Int): LiveFavoriteGroupEntity? {
            return MolProvider.liveDb.favGroupDao.getGroup(serverId, favGroupId)
        }

        /**
         * Returns true as soon as the job is queued. The insert has not run yet, and a failure
         * inside it is only logged by the consumer, so the value says nothing about the outcome.
         * runAddFavGroup receives favGroupId first and channelType second, the reverse of this
         * signature.
         */
        fun addFavGroup(channelType: Int, favGroupId: Int, name: String, position: Int): Boolean {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                runAddFavGroup(favGroupId, channelType, name, position)
            })
            return true
        }

        /**
         * Queued behind every earlier job, so renaming a group that an addFavGroup call just
         * queued runs after that insert.
         */
        fun updateFavGroupName(serverId: Int, favGroupId: Int, name: String): Boolean {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.liveDb.favGroupDao.updateGroupName(serverId, favGroupId, name)
            })
            return true
        }

        fun updateFavGroupPosition(serverId: Int, favGroupId: Int, position: Int): Boolean {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.liveDb.favGroupDao.updateGroupPosition(serverId, favGroupId, position)
            })
            return true
        }

        /**
         * This method calls only favGroupDao.delete. Favourite channel rows are removed through
         * the deleteFavChannels methods or through deleteFavGroupNChannels.
         */
        fun deleteFavGroup(serverId: Int, favGroupId: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.liveDb.favGroupDao.delete(serverId, favGroupId)
            })
        }

        fun getFavoriteChannelByRealGroup(serverId: Int, groupId: Int): List<LiveFavoriteChannelEntity> {
            return MolProvider.liveDb.favChannelDao.getChannelsByRealGroup(serverId, groupId)
        }

        fun getFavoriteChannels(): List<LiveFavoriteChannelEntity> {
            return MolProvider.liveDb.favChannelDao.getChannels()
        }

        fun getFavoriteChannelByFavGroup(serverId: Int, favGroupId: Int): List<LiveFavoriteChannelEntity> {
            return MolProvider.liveDb.favChannelDao.getChannelsByFavGroup(serverId, favGroupId)
        }

        /**
         * Passes -1 for each of tunerNetId, tunerTpId and tunerTsId, the same values the short
         * addHistory overload uses.
         */
        fun getFavoriteChannel(serverId: Int, channelType: Int, groupId: Int, streamId: Long, position: Int): LiveFavoriteChannelEntity? {
            return getFavoriteChannel(serverId,channelType,groupId,streamId,position,-1,-1,-1)
        }

        fun getFavoriteChannel(serverId: Int, channelType: Int, groupId: Int, streamId: Long
                               , position: Int, tunerNetId:Int, tunerTpId:Int, tunerTsId:Int): LiveFavoriteChannelEntity? {
            return MolProvider.liveDb.favChannelDao.getChannel(serverId, channelType, groupId, streamId, position, tunerNetId, tunerTpId, tunerTsId)
        }

        /**
         * Returns true once the job is queued, as addFavGroup does. runAddFavChannel does the work
         * later on the consumer's coroutine.
         */
        fun addFavChannel(favGroupId: Int, channelData: LiveFavoriteChannelEntity.ChannelData): Boolean {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                runAddFavChannel(favGroupId, channelData)
            })
            return true
        }

        /**
         * The whole list goes to one insert call inside a single queued job, so no other queued
         * write can run partway through it.
         */
        fun addFavChannels(entities: List<LiveFavoriteChannelEntity>) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.liveDb.favChannelDao.insert(entities)
            })
        }

        fun updateFavChannelPosition(serverId: Int, channelData: LiveFavoriteChannelEntity.ChannelData, position: Int): Boolean {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // The call is fully qualified so that it reaches the package-level function of the
                // same name. Unqualified, the name would resolve to this companion member, because
                // members win over top-level functions, and the method would call itself.
                tv.solvinia.molprovider.module.db.live.updateFavChannelPosition(serverId, channelData, position)
            })
            return true
        }

        fun updateFavChannelPosition(
            serverId: Int,
            changedList: ArrayList<LiveFavoriteChannelEntity.FavChannelData>
        ) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // Reaches the same package-level name, but this overload passes changedList before
                // serverId.
                tv.solvinia.molprovider.module.db.live.updateFavChannelPosition(changedList, serverId)
            })
        }

        fun updateFavGroupChannelsPosition(updateList: List<LiveFavoriteChannelEntity.FavGroupData>) {
            // The count is logged when the request is made, before queueing, so it appears even if
            // the queued job later fails.
            MClog.d(TAG,"updateFavGroupChannelsPosition count:"+updateList.size)
            addJob(scope.async(start = CoroutineStart.LAZY) {
                tv.solvinia.molprovider.module.db.live.updateFavGroupChannelsPosition(updateList)
            })
        }

        fun replaceFavGroupChannels(updateList: List<LiveFavoriteChannelEntity.FavGroupData>) {
            MClog.d(TAG,"replaceFavGroupChannels count:"+updateList.size)
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // Constructs a FavGroupChannelReplacer and calls it at once through its invoke
                // operator, all inside the queued job.
                FavGroupChannelReplacer(updateList)()
            })
        }

        fun swapFavChannelPosition(serverId: Int, a: LiveFavoriteChannelEntity.ChannelData, b: LiveFavoriteChannelEntity.ChannelData) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // Both entries go to one call in one queued job, so the swap is never split across
                // two jobs with other queued writes able to run between them.
                tv.solvinia.molprovider.module.db.live.swapFavChannelPosition(serverId, a, b)
            })
        }

        fun deleteFavChannels(serverId: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // The delete helpers each hand a single run function to its own queued job. Like
                // the writes above, they return before anything is deleted.
                runDeleteFavChannels(serverId)
            })
        }

        fun deleteFavChannelsByGroup(serverId: Int, groupId: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                runDeleteFavChannelsByGroup(serverId, groupId)
            })
        }

        fun deleteFavChannelsByFavGroup(favGroupId: Int, channelType: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // runDeleteFavChannelsByFavGroup takes channelType first and favGroupId second,
                // the reverse of this method's parameters.
                runDeleteFavChannelsByFavGroup(channelType, favGroupId)
            })
        }

        fun deleteFavChannel(favGroupId: Int, channelData: LiveFavoriteChannelEntity.ChannelData) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                runDeleteFavChannel(favGroupId, channelData)
            })
        }

        /**
         * Returns true without waiting, the same as the other Boolean writers. The true value does
         * not mean the display number was stored.
         */
        fun updateFavChannelDisplayNumber(serverId: Int, channelData: LiveFavoriteChannelEntity.ChannelData, displayNumber: Int): Boolean {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                tv.solvinia.molprovider.module.db.live.updateFavChannelDisplayNumber(serverId, channelData, displayNumber)
            })
            return true
        }

        fun deleteFavGroupNChannels() {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // Both deletes run in one queued job, with the group table first. If the first
                // call throws, the second never runs, because the job ends there and the consumer
                // only logs it.
                MolProvider.liveDb.favGroupDao.deleteAll()
                MolProvider.liveDb.favChannelDao.deleteAll()
            })
        }

        fun getHistoryAll(serverId: Int): List<LiveHistoryEntity> {
            // Unlike the other getters, this blocks the calling thread with runBlocking until the
            // query finishes on the IO dispatcher, and if called from a coroutine it also blocks
            // that coroutine's thread.
            return runBlocking(Dispatchers.IO) {
                MolProvider.liveDb.historyDao.getAll(serverId)
            }
        }

        fun addHistory(serverId: Int, channelType: Int, streamId: Long, position: Int, groupUid: String, channelUrl: String) {
            // Passes -1 for the three tuner ids before delegating to the full overload.
            addHistory(serverId, channelType, streamId, position,groupUid, channelUrl, -1, -1, -1)
        }

        fun addHistory(serverId: Int, channelType: Int, streamId: Long, position: Int, groupUid: String, channelUrl: String
                       , tunerNetId:Int, tunerTpId:Int, tunerTsId:Int) {
            MClog.d(TAG,"add ${serverId}, ${channelType}, ${streamId}, $position")
            // History writes go straight onto scope instead of jobChannel, so they are not ordered
            // against queued jobs or against each other. Two quick addHistory calls may finish in
            // either order.
            scope.launch {
                // insertHistoryByRule runs its delete, trim and insert in one transaction, so the
                // three steps commit together or not at all even when several launches overlap.
                insertHistoryByRule(LiveHistoryEntity(0, serverId, channelType, streamId, position, groupUid, channelUrl,
                    tunerNetId, tunerTpId, tunerTsId))
            }
        }

        fun updateHistoryUrl(serverId: Int, channelType: Int, streamId: Long, channelUrl: String) {
            scope.launch {
                MolProvider.liveDb.historyDao.updateChannelUrl(serverId, channelType, streamId, channelUrl)
            }
        }

        fun updateHistoryUrl(serverId: Int, channelType: Int, streamId: Long,channelUrl: String
                             ,tunerNetId:Int,tunerTpId:Int,tunerTsId:Int) {
            scope.launch {
                // The DAO overload takes the tuner ids before channelUrl, so the argument order
                // changes here.
                MolProvider.liveDb.historyDao.updateChannelUrl(serverId, channelType, streamId
                    ,tunerNetId,tunerTpId,tunerTsId,channelUrl)
            }
        }

        fun updateHistoryGroup(serverId: Int, channelType: Int, streamId: Long, position: Int,groupUid: String) {
            scope.launch {
                // Fully qualified to reach the package-level updateHistoryGroup rather than this
                // companion method, for the same reason as in updateFavChannelPosition.
                tv.solvinia.molprovider.module.db.live.updateHistoryGroup(serverId, channelType, streamId, position, groupUid)
            }
        }

        fun updateHistoryGroup(serverId: Int, channelType: Int, streamId: Long, position: Int
        ,tunerNetId:Int,tunerTpId:Int,tunerTsId:Int,groupUid: String) {
            scope.launch {
                // The package-level overload takes the tuner ids first, then position, then
                // groupUid last.
                tv.solvinia.molprovider.module.db.live.updateHistoryGroup(serverId, channelType, streamId
                    ,tunerNetId,tunerTpId,tunerTsId,position,groupUid)
            }
        }

        fun deleteHistoryWithLimit(serverId: Int) {
            scope.launch {
                // Trims by server only. The overload below also filters by channelType, which is
                // the form insertHistoryByRule uses.
                MolProvider.liveDb.historyDao.deleteWithLimit(serverId, HISTROY_MAX_ITEM)
            }
        }

        fun deleteHistoryWithLimit(serverId: Int,channelType: Int) {
            scope.launch {
                MolProvider.liveDb.historyDao.deleteWithLimit(serverId, channelType, HISTROY_MAX_ITEM)
            }
        }

        fun deleteHistory(serverId: Int) {
            scope.launch {
                MolProvider.liveDb.historyDao.delete(serverId)
            }
        }

        fun deleteHistory(groupUid: String) {
            scope.launch {
                // Deletes by groupUid alone, with no serverId, so it acts on every server's rows
                // that carry this groupUid.
                MolProvider.liveDb.historyDao.deleteByGroupUid(groupUid)
            }
        }

        fun deleteHistory(serverId: Int, channelType: Int, streamId: Long) {
            scope.launch {
                MolProvider.liveDb.historyDao.delete(serverId, channelType, streamId)
            }
        }

        fun deleteHistory(serverId: Int, channelType: Int, streamId: Long, tunerNetId: Int, tunerTpId: Int, tunerTsId: Int) {
            scope.launch {
                // Matches on the three tuner ids as well as server, type and stream. This is the
                // same key insertHistoryByRule deletes by before it inserts.
                MolProvider.liveDb.historyDao.delete(serverId, channelType, streamId, tunerNetId, tunerTpId, tunerTsId)
            }
        }

        // Replaces any existing entry of the channel and keeps the history within HISTROY_MAX_ITEM
        internal fun insertHistoryByRule(entity: LiveHistoryEntity) {
            MolProvider.liveDb.runInTransaction {
                // Removing any earlier row for the same channel comes first, so replaying a
                // channel leaves one row for it instead of two.
                MolProvider.liveDb.historyDao.delete(entity.serverId, entity.channelType, entity.streamId,
                        entity.tunerNetId, entity.tunerTpId, entity.tunerTsId)
                // The trim runs before the insert, so the rows it counts do not yet include the
                // row that is about to be added.
                MolProvider.liveDb.historyDao.deleteWithLimit(entity.serverId, entity.channelType,
                        HISTROY_MAX_ITEM)
                MolProvider.liveDb.historyDao.insert(entity)
            }
        }

        fun getFavHistories(): List<LiveFavEditHistoryEntity> {
            // A synchronous read with no queue involved, so it can run before an addFavHistory
            // launch has finished.
            return MolProvider.liveDb.favEditHistoryDao.getAll()
        }

        fun addFavHistory(text: String) {
            // Launched directly, not queued, so it is not ordered against removeFavHistory. An add
            // followed quickly by a remove of the same text can run in either order.
            scope.launch {
                runAddFavHistory(text)
            }
        }

        fun removeFavHistory(text: String) {
            scope.launch {
                MolProvider.liveDb.favEditHistoryDao.delete(text)
            }
        }

        fun getOptGroupLocks(): List<LiveOptGroupLockEntity> {
            return MolProvider.liveDb.optGroupLockDao.getLocks()
        }

        fun getOptGroupLocks(serverId: Int, channelType: Int): List<LiveOptGroupLockEntity> {
            return MolProvider.liveDb.optGroupLockDao.getLocks(serverId, channelType)
        }

        fun getOptGroupLock(serverId: Int, channelType: Int, groupId: Int): LiveOptGroupLockEntity? {
            return MolProvider.liveDb.optGroupLockDao.getLock(serverId, channelType, groupId)
        }

        @JvmStatic
        fun setOptGroupLock(serverId: Int, channelType: Int, groupId: Int, locked: Boolean) {
            // Fully qualified to reach the package-level setOptGroupLock. @JvmStatic lets Java
            // call this overload as a static method of LiveDbMgr.
            addJob(scope.async(start = CoroutineStart.LAZY) {
                tv.solvinia.molprovider.module.db.live.setOptGroupLock(serverId, channelType, groupId, locked)
            })
        }

        @JvmStatic
        fun setOptGroupLock(datas: List<LiveOptGroupLockSet>) {
            // The whole list is applied in one queued job, through the package-level list
            // overload.
            addJob(scope.async(start = CoroutineStart.LAZY) {
                tv.solvinia.molprovider.module.db.live.setOptGroupLock(datas)
            })
        }

        fun getOptGroupHiddens(): List<LiveOptGroupHiddenEntity> {
            return MolProvider.liveDb.optGroupHiddenDao.getHiddens()
        }

        fun getOptGroupHiddens(serverId: Int, channelType: Int): List<LiveOptGroupHiddenEntity> {
            return MolProvider.liveDb.optGroupHiddenDao.getHiddens(serverId, channelType)
        }

        fun getOptGroupHidden(serverId: Int, channelType: Int, groupId: Int): LiveOptGroupHiddenEntity? {
            return MolProvider.liveDb.optGroupHiddenDao.getHidden(serverId, channelType, groupId)
        }

        @JvmStatic
        fun setOptGroupHidden(serverId: Int, channelType: Int, groupId: Int, hidden: Boolean) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                tv.solvinia.molprovider.module.db.live.setOptGroupHidden(serverId, channelType, groupId, hidden)
            })
        }

        @JvmStatic
        fun setOptGroupHidden(datas: List<LiveOptGroupHiddenSet>) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                tv.solvinia.molprovider.module.db.live.setOptGroupHidden(datas)
            })
        }

        @JvmStatic
        fun setOptGroupShowAll() {
            // Queued like the other option writes, so it runs after any hide or lock request that
            // was queued before it.
            addJob(scope.async(start = CoroutineStart.LAZY) {
                tv.solvinia.molprovider.module.db.live.setOptGroupShowAll()
            })
        }

        @JvmStatic
        fun setOptGroupHiddenAll(datas: List<LiveOptGroupHiddenSet>) {
            // The reset and the new hidden set run back to back in one queued job, so no other
            // queued write lands between them.
            addJob(scope.async(start = CoroutineStart.LAZY) {
                tv.solvinia.molprovider.module.db.live.setOptGroupShowAll()
                tv.solvinia.molprovider.module.db.live.setOptGroupHidden(datas)
            })
        }

        //pin 그룹관련
        @JvmStatic
        fun getOptPinGroups(): List<LiveOptPinGroupEntity> {
            // Reads synchronously through getPinGroupList. backup uses getPinGroupList4Backup
            // instead.
            return MolProvider.liveDb.optPinGroupDao.getPinGroupList()
        }


        @JvmStatic
        fun setOptPinGroup(serverId: Int, channelType: Int, groupId: Int, pinned: Boolean, position: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // The package-level setOptPinGroup takes pinned first, ahead of the ids and
                // position.
                tv.solvinia.molprovider.module.db.live.setOptPinGroup(pinned, serverId, channelType, groupId, position)
            })
        }

        @JvmStatic
        fun updateOptPinGroupPosition(serverId: Int, channelType: Int, groupId: Int, position: Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.liveDb.optPinGroupDao.updatePosition(serverId, channelType, groupId, position)
            })
        }

        @JvmStatic
        fun updateOptPinGroupPositionList(list: List<LiveOptPinGroupEntity>) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // The whole list is passed to one package-level call inside one queued job.
                tv.solvinia.molprovider.module.db.live.updateOptPinGroupPositionList(list)
            })
        }

        fun getOptChannelLocks(): List<LiveOptChannelLockEntity> {
            return MolProvider.liveDb.optChannelLockDao.getLocks()
        }

        fun getOptChannelLocks(serverId: Int): List<LiveOptChannelLockEntity> {
            return MolProvider.liveDb.optChannelLockDao.getLocks(serverId)
        }

        fun getOptChannelLocks(serverId: Int, channelType: Int): List<LiveOptChannelLockEntity> {
            return MolProvider.liveDb.optChannelLockDao.getLocks(serverId, channelType)
        }

        fun getOptChannelLock(serverId: Int, channelType: Int, streamId: Long,groupId:Int,tunerNetId:Int,tunerTpId:Int): LiveOptChannelLockEntity? {
            return MolProvider.liveDb.optChannelLockDao.getLock(serverId, channelType, streamId
                ,groupId,tunerNetId,tunerTpId)
        }

        @JvmStatic
        fun setOptChannelLock(serverId: Int, channelType: Int, streamId: Long, groupId: Int, locked: Boolean) {
            // Passes 0 for all three tuner ids, where the short history and favourite overloads
            // use -1.
            setOptChannelLock(serverId,channelType,streamId,groupId,0,0,0,locked)
        }

        @JvmStatic
        fun setOptChannelLock(serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int, tunerTsId: Int, locked: Boolean) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // The package-level function takes the tuner ids before locked, with groupId last.
                tv.solvinia.molprovider.module.db.live.setOptChannelLock(serverId, channelType, streamId
                    ,tunerNetId,tunerTpId,tunerTsId,locked,groupId)
            })
        }

        fun getOptChannelHiddens(): List<LiveOptChannelHiddenEntity> {
            return MolProvider.liveDb.optChannelHiddenDao.getHiddens()
        }

        fun getOptChannelHiddens(serverId: Int, channelType: Int): List<LiveOptChannelHiddenEntity> {
            return MolProvider.liveDb.optChannelHiddenDao.getHiddens(serverId, channelType)
        }

        fun getOptChannelHidden(serverId: Int, channelType: Int, streamId: Long,groupId:Int
            ,tunerNetId:Int,tunerTpId:Int): LiveOptChannelHiddenEntity? {
            return MolProvider.liveDb.optChannelHiddenDao.getHidden(serverId, channelType, streamId
                ,groupId,tunerNetId,tunerTpId)
        }

        @JvmStatic
        fun setOptChannelHidden(serverId: Int, channelType: Int, streamId: Long, groupId: Int, hidden: Boolean) {
            // Passes 0 for the three tuner ids, like the short setOptChannelLock overload.
            setOptChannelHidden(serverId,channelType,streamId,groupId,0,0,0,hidden)
        }

        fun setOptChannelHidden(serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int, tunerTsId: Int, hidden: Boolean) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // Constructs an OptChannelHiddenSetter and invokes it at once through its invoke
                // operator inside the queued job, with groupId placed last.
                OptChannelHiddenSetter(serverId, channelType, streamId
                    ,tunerNetId,tunerTpId,tunerTsId,hidden,groupId)()
            })
        }

        fun getOptChannelAudios(): List<LiveOptChannelAudioEntity> {
            return MolProvider.liveDb.optChannelAudioDao.getAudios()
        }

        fun getOptChannelAudios(serverId: Int): List<LiveOptChannelAudioEntity> {
            return MolProvider.liveDb.optChannelAudioDao.getAudios(serverId)
        }

        fun getOptChannelAudios(serverId: Int, channelType: Int): List<LiveOptChannelAudioEntity> {
            return MolProvider.liveDb.optChannelAudioDao.getAudios(serverId, channelType)
        }

        fun getOptChannelAudio(serverId: Int, channelType: Int, streamId: Long,groupId:Int
            ,tunerNetId:Int,tunerTpId:Int): LiveOptChannelAudioEntity? {
            return MolProvider.liveDb.optChannelAudioDao.getAudio(serverId, channelType, streamId
                ,groupId,tunerNetId,tunerTpId)
        }

        @JvmStatic
        fun setOptChannelAudio(serverId: Int, channelType: Int, streamId: Long, groupId:Int, audio: String) {
            // Passes 0 for the three tuner ids before delegating to the full overload.
            setOptChannelAudio(serverId,channelType,streamId,groupId,0,0,0,audio)
        }

        @JvmStatic
        fun setOptChannelAudio(serverId: Int, channelType: Int, streamId: Long, groupId:Int, tunerNetId:Int, tunerTpId:Int, tunerTsId:Int, audio: String) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // Constructs an OptChannelAudioSetter and calls it through invoke, with the audio
                // value before groupId.
                OptChannelAudioSetter(serverId, channelType, streamId
                    ,tunerNetId,tunerTpId,tunerTsId,audio,groupId)()
            })
        }

        @JvmStatic
        fun deleteOptChannelAudio(serverId: Int, channelType: Int, streamId: Long,groupId:Int) {
            // Passes 0 for the three tuner ids, matching the short setter.
            deleteOptChannelAudio(serverId,channelType,streamId,groupId,0,0,0)
        }
        @JvmStatic
        fun deleteOptChannelAudio(serverId: Int, channelType: Int, streamId: Long,groupId:Int
                                  ,tunerNetId:Int,tunerTpId:Int,tunerTsId:Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.liveDb.optChannelAudioDao.delete(serverId, channelType, streamId
                    ,tunerNetId,tunerTpId,tunerTsId)
            })
        }

        fun getOptChannelSubtitles(): List<LiveOptChannelSubtitleEntity> {
            // The form with no argument reads getOttSubtitles, while backup reads getSubtitles()
            // with no arguments.
            return MolProvider.liveDb.optChannelSubtitleDao.getOttSubtitles()
        }

        fun getOptChannelSubtitles(serverId: Int): List<LiveOptChannelSubtitleEntity> {
            return MolProvider.liveDb.optChannelSubtitleDao.getSubtitles(serverId)
        }

        fun getOptChannelSubtitles(serverId: Int, channelType: Int): List<LiveOptChannelSubtitleEntity> {
            return MolProvider.liveDb.optChannelSubtitleDao.getSubtitles(serverId, channelType)
        }

        fun getOptChannelSubtitle(serverId: Int, channelType: Int, streamId: Long
            ,groupId:Int,tunerNetId:Int,tunerTpId:Int): LiveOptChannelSubtitleEntity? {
            return MolProvider.liveDb.optChannelSubtitleDao.getSubtitle(serverId, channelType, streamId
                ,groupId,tunerNetId,tunerTpId)
        }

        @JvmStatic
        fun setOptChannelSubtitle(serverId: Int, channelType: Int, streamId: Long, groupId: Int, subtitle: String) {
            setOptChannelSubtitle(serverId,channelType,streamId,groupId,0,0,0,subtitle)
        }

        @JvmStatic
        fun setOptChannelSubtitle(serverId: Int, channelType: Int, streamId: Long, groupId: Int, tunerNetId: Int, tunerTpId: Int, tunerTsId: Int, subtitle: String) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                // Fully qualified to reach the package-level setOptChannelSubtitle, which takes
                // the subtitle value before groupId.
                tv.solvinia.molprovider.module.db.live.setOptChannelSubtitle(serverId, channelType, streamId
                    ,tunerNetId,tunerTpId,tunerTsId,subtitle,groupId)
            })
        }

        @JvmStatic
        fun deleteOptChannelSubtitle(serverId: Int, channelType: Int, streamId: Long) {
            // Passes 0 for the three tuner ids before delegating to the full overload.
            deleteOptChannelSubtitle(serverId,channelType,streamId,0,0,0)
        }
        @JvmStatic
        fun deleteOptChannelSubtitle(serverId: Int, channelType: Int, streamId: Long
                                     ,tunerNetId:Int,tunerTpId:Int,tunerTsId:Int) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.liveDb.optChannelSubtitleDao.delete(serverId, channelType, streamId
                    ,tunerNetId,tunerTpId,tunerTsId)
            })
        }

        @JvmStatic
        suspend fun backup(): String {
            MClog.r(TAG, "backup start")
            // Builds the JSON by hand. Gson turns each DAO list into a JSON array, the array is
            // put behind its fixed key, and the pieces are joined in a fixed order after
            // "version":2. An empty table gives [] for its key, for example "favorite_group":[].
            val backup = Gson().let { gson ->
                val channelOptAudio =
                    "\"channel_opt_audio\":${gson.toJson(MolProvider.liveDb.optChannelAudioDao.getAudios())}"
                val channelOptHidden =
                    "\"channel_opt_hidden\":${gson.toJson(MolProvider.liveDb.optChannelHiddenDao.getHiddens())}"
                val channelOptLock =
                    "\"channel_opt_lock\":${gson.toJson(MolProvider.liveDb.optChannelLockDao.getLocks())}"
                val channelOptSubtitle =
                    "\"channel_opt_subtitle\":${gson.toJson(MolProvider.liveDb.optChannelSubtitleDao.getSubtitles())}"
                // Fav edit history, favourite channels, favourite groups and pin groups are read
                // through their 4Backup DAO methods, and the option tables through their ordinary
                // getters.
                val favEditHistory =
                    "\"fav_edit_history\":${gson.toJson(MolProvider.liveDb.favEditHistoryDao.getAll4Backup())}"
                val favoriteChannel =
                    "\"favorite_channel\":${gson.toJson(MolProvider.liveDb.favChannelDao.getChannels4Backup())}"
                val favoriteGroup =
                    "\"favorite_group\":${gson.toJson(MolProvider.liveDb.favGroupDao.getGroupAll4Backup())}"
                val groupOptHidden =
                    "\"group_opt_hidden\":${gson.toJson(MolProvider.liveDb.optGroupHiddenDao.getHiddens())}"
                val groupOptLock =
                    "\"group_opt_lock\":${gson.toJson(MolProvider.liveDb.optGroupLockDao.getLocks())}"
                val groupOptPinGroup =
                    "\"group_opt_pingroup\":${gson.toJson(MolProvider.liveDb.optPinGroupDao.getPinGroupList4Backup())}"
                "{\"version\":2,$channelOptAudio,$channelOptHidden,$channelOptLock,$channelOptSubtitle,$favEditHistory,$favoriteChannel,$favoriteGroup,$groupOptHidden,$groupOptLock,$groupOptPinGroup}"
            }
            MClog.r(TAG, "backup end")
            // Returns one JSON object string. Any exception from a DAO or from Gson reaches the
            // caller, since nothing here catches it.
            return backup
        }
    }
}
