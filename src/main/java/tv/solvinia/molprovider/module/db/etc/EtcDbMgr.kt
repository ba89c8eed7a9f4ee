/*
 * Wraps the etc database's server, account and server-update DAOs behind static companion
 * functions, most of which forward one call and return its result. The expire-info, expire-notify
 * and apply writes return at once instead: each is wrapped in a lazy async job on a private IO
 * scope and sent through a channel. A single consumer loop takes one job at a time and awaits it.
 * If the loop itself fails, the scope is rebuilt and a new loop started. A backup function builds
 * a JSON string from the server rows plus the preference backup.
 */
package tv.solvinia.molprovider.module.db.etc

import com.google.gson.Gson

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
import tv.solvinia.molprovider.module.db.etc.account.AccountEntity
import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.db.etc.update.ServerUpdateEntity
import tv.solvinia.molprovider.module.server.OttServer
import tv.solvinia.molprovider.module.server.config.ServerType
import tv.solvinia.molprovider.module.server.mgr.PrefMgr
import tv.solvinia.molprovider.util.MClog

class EtcDbMgr {

    companion object {

        const val TAG = "EtcDbMgr"

        @JvmStatic
        fun getServerList(): MutableList<ServerEntity> {
            return MolProvider.etcDb.serverDao.getAllServers().toMutableList()
        }

        @JvmStatic
        fun getOttServerList(): MutableList<ServerEntity> {
            return MolProvider.etcDb.serverDao.getOttAllServers().toMutableList()
        }

        @JvmStatic
        fun getServersByType(type: Int): MutableList<ServerEntity> {
            return MolProvider.etcDb.serverDao.getServersByType(type).toMutableList()
        }

        @JvmStatic
        fun getServerCount(): Int {
            return MolProvider.etcDb.serverDao.getAllServerCount()
        }

        /**
         * Overload of the count above: without a type it counts every server row, with a type only
         * the rows the DAO matches for that type.
         */
        @JvmStatic
        fun getServerCount(type: Int): Int {
            return MolProvider.etcDb.serverDao.getServerCount(type)
        }

        @JvmStatic
        fun getServer(serverId: Int): ServerEntity? {
            return MolProvider.etcDb.serverDao.getServer(serverId)
        }

        @JvmStatic
        suspend fun addServer(entity: ServerEntity): Long {
            return MolProvider.etcDb.serverDao.insert(entity)
        }

        @JvmStatic
        suspend fun updateServer(entity: ServerEntity) {
            MolProvider.etcDb.serverDao.update(entity)
        }

        @JvmStatic
        suspend fun removeServer(serverId: Int) {
            MolProvider.etcDb.serverDao.delete(serverId)
        }

        @JvmStatic
        suspend fun updateEnable(serverId: Int, enable: Int) {
            MolProvider.etcDb.serverDao.updateEnable(serverId, enable)
        }

        /**
         * job and scope are var because restartCoroutine replaces both after the consumer loop
         * dies.
         */
        private var job = SupervisorJob()
        private var scope = CoroutineScope(Dispatchers.IO + job)
        /**
         * A Channel() with no capacity is a rendezvous, so each send suspends until the loop
         * receives it. The channel is never replaced, so senders still waiting when the loop
         * restarts deliver to the new loop.
         */
        private var jobChannel = Channel<Deferred<Any>>()

        /**
         * Companion initializers run in textual order, so this must stay below job, scope and
         * jobChannel. Placed above them, restartChannel would run while scope is still unset.
         */
        init {
            restartChannel()
        }

        @JvmStatic
        fun updateExpireInfo(serverId: Int, status: String) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.etcDb.serverDao.updateExpireInfo(serverId, status)
            })
        }

        @JvmStatic
        fun updateExpireInfo(serverId: Int, status: String, time: String) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.etcDb.serverDao.updateExpireInfo(serverId, status, time)
            })
        }

        @JvmStatic
        fun updateExpireNotifyTime(serverId: Int, time: String) {
            addJob(scope.async(start = CoroutineStart.LAZY) {
                MolProvider.etcDb.serverDao.updateExpireNotifyTime(serverId, time)
            })
        }

        /**
         * send suspends and this function does not, so each job gets its own sender coroutine.
         * Calls made close together from different threads may reach the loop in a different order
         * than they were made.
         */
        private fun addJob(deffered: Deferred<Any>) {
            MClog.d(TAG, "addJob scope active:${scope.isActive}")
            scope.launch {
                MClog.d(TAG, "jobChannel send")
                jobChannel.send(deffered)
            }
        }

        // Runs queued jobs one after another; on failure the scope is rebuilt and the loop restarted.
        private fun restartChannel() {
            // The while loop ends only when something escapes the inner try: receive() or delay()
            // throwing, for example because the scope was cancelled. Errors from the jobs
            // themselves are caught inside.
            scope.launch {
                try {
                    while (true) {
                        jobChannel.receive().let {
                            MClog.r(TAG, "channel receive start")
                            MClog.r(TAG, "channel receive job isActive:${it.isActive}, isCancel:${it.isCancelled}, isCompleted:${it.isCompleted}")
                            MClog.r(TAG, "channel receive job:$it")
                            try {
                                // await() starts the lazy job and waits for it. The parent is a
                                // supervisor, so a failing job does not cancel the scope or this
                                // loop.
                                val result = it.await()
                                MClog.r(TAG, "channel receive end result:$result")
                            } catch (e: CancellationException) {
                                // Also reached when the loop itself is cancelled during await. The
                                // exception is swallowed here, then delay(10) throws again because
                                // the coroutine is cancelled, and the outer catch ends the loop.
                                e.printStackTrace()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                MClog.r(TAG, "channel receive exception:$e")
                            }
                        }
                        // Short pause between jobs. It is also a suspension point that notices
                        // cancellation of the loop.
                        delay(10)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // GlobalScope is used because the current scope may already be cancelled, and a
                // launch in it would never run.
                GlobalScope.launch { restartCoroutine() }
                MClog.r(TAG, "channel receive finish")
            }
        }

        /**
         * The old job is not cancelled here. Deferreds created on a cancelled old scope fail with
         * CancellationException when the new loop awaits them, which the inner catch absorbs.
         */
        private fun restartCoroutine() {
            MClog.r(TAG, "restartCoroutine")
            job = SupervisorJob()
            scope = CoroutineScope(Dispatchers.IO + job)
            restartChannel()
        }

        @JvmStatic
        suspend fun getAccountList(): MutableList<AccountEntity> {
            return MolProvider.etcDb.accountDao.getAccounts().toMutableList()
        }

        @JvmStatic
        fun getAccount(serverId: Int): AccountEntity? {
            return MolProvider.etcDb.accountDao.getAccount(serverId)
        }

        @JvmStatic
        suspend fun addAccount(entity: AccountEntity) {
            MolProvider.etcDb.accountDao.insert(entity)
        }

        @JvmStatic
        suspend fun updateAccount(entity: AccountEntity) {
            MolProvider.etcDb.accountDao.update(entity)
        }

        @JvmStatic
        suspend fun deleteAccount(serverId: Int) {
            MolProvider.etcDb.accountDao.delete(serverId)
        }

        @JvmStatic
        fun getRegisterServerType(serverId: Int): ServerType {
            getAccount(serverId)?.accountType?.let {
                return ServerType.getServerType(it)
            }
            return ServerType.NONE
        }

        // ServerUpdate
        @JvmStatic
        suspend fun getServerUpdateList(): MutableList<ServerUpdateEntity> {
            return MolProvider.etcDb.serverUpdateDao.getServerUpdateList().toMutableList()
        }

        @JvmStatic
        suspend fun getServerUpdate(serverId: Int): ServerUpdateEntity? {
            return MolProvider.etcDb.serverUpdateDao.getServerUpdate(serverId)
        }

        @JvmStatic
        suspend fun addServerUpdate(entity: ServerUpdateEntity) {
            MolProvider.etcDb.serverUpdateDao.insert(entity)
        }

        @JvmStatic
        suspend fun getServerUpdateLastRequestTime(serverId: Int): Long {
            // 0 stands for "no record" when the server has no update row.
            return MolProvider.etcDb.serverUpdateDao.getServerUpdate(serverId)?.lastRequestServerUpdateTimeMs ?: 0
        }

        @JvmStatic
        suspend fun getServerUpdateLastSuccessTime(serverId: Int): Long {
            return MolProvider.etcDb.serverUpdateDao.getServerUpdate(serverId)?.lastSuccessServerUpdateTimeMs ?: 0
        }

        @JvmStatic
        suspend fun getServerUpdateLastApplyTime(serverId: Int): Long {
            return MolProvider.etcDb.serverUpdateDao.getServerUpdate(serverId)?.lastApplyTimeMs
                ?: 0
        }

        @JvmStatic
        suspend fun getServerUpdateLastStatus(serverId: Int): OttServer.UpdateStatus {
            val status = OttServer.UpdateStatus.NONE
            // Falls back to NONE when there is no row or its status is null; otherwise the stored
            // Int goes through UpdateStatus.getState.
            return MolProvider.etcDb.serverUpdateDao.getServerUpdate(serverId)?.lastServerUpdateStatus?.let { OttServer.UpdateStatus.getState(it) } ?: status
        }

        @JvmStatic
        suspend fun setServerUpdateLastRequestTime(serverId: Int, time: Long, status: Int) {
            MolProvider.etcDb.serverUpdateDao.updateLastRequestTimeMs(serverId, time, status)
        }

        @JvmStatic
        suspend fun setServerUpdateLastSuccessTime(serverId: Int, time: Long, status: Int) {
            MolProvider.etcDb.serverUpdateDao.updateLastSuccessTimeMs(serverId, time, status)
        }

        @JvmStatic
        suspend fun setServerUpdateLastApplyTime(serverId: Int, time: Long) {
            MolProvider.etcDb.serverUpdateDao.updateLastApplyTimeMs(serverId, time)
        }

        @JvmStatic
        suspend fun setServerUpdateLastStatus(serverId: Int, status: Int) {
            MolProvider.etcDb.serverUpdateDao.updateLastStatus(serverId, status)
        }

        @JvmStatic
        suspend fun setServerUpdateFailStatus(serverId: Int, message: String) {
            // FAIL is stored by ordinal, so reordering the UpdateStatus constants changes what
            // already-stored values mean.
            MolProvider.etcDb.serverUpdateDao.updateFailStatus(serverId, OttServer.UpdateStatus.FAIL.ordinal, message)
        }

        @JvmStatic
        suspend fun setServerUpdateLastUpdatedInfo(
            serverId: Int,
            lastRequestServerUpdateTimeMs: Long,
            lastSuccessServerUpdateTimeMs: Long,
            lastServerUpdateStatus: Int,
            lastUpdateTvGroupCount: Int,
            lastUpdateTvChannelCount: Int,
            lastUpdateRadioChannelCount: Int,
            lastUpdateVodGroupCount: Int,
            lastUpdateVodContentCount: Int,
            lastUpdateSeriesGroupCount: Int,
            lastUpdateSeriesContentCount: Int
        ) {
            // Writes request time, success time, status and all seven last-update counts in one
            // DAO call.
            MolProvider.etcDb.serverUpdateDao.updateLastUpdatedInfo(
                serverId,
                lastRequestServerUpdateTimeMs,
                lastSuccessServerUpdateTimeMs,
                lastServerUpdateStatus,
                lastUpdateTvGroupCount,
                lastUpdateTvChannelCount,
                lastUpdateRadioChannelCount,
                lastUpdateVodGroupCount,
                lastUpdateVodContentCount,
                lastUpdateSeriesGroupCount,
                lastUpdateSeriesContentCount
            )
        }

        @JvmStatic
        suspend fun setUpdateCount(
            serverId: Int,
            lastUpdateTvGroupCount: Int,
            lastUpdateTvChannelCount: Int,
            lastUpdateRadioChannelCount: Int,
            lastUpdateVodGroupCount: Int,
            lastUpdateVodContentCount: Int,
            lastUpdateSeriesGroupCount: Int,
            lastUpdateSeriesContentCount: Int,
            groupCount: Int,
            contentCount: Int
        ) {
            // Only the seven per-kind last-update counts are passed on to the DAO; groupCount and
            // contentCount are not forwarded.
            MolProvider.etcDb.serverUpdateDao.updateCount(
                serverId,
                lastUpdateTvGroupCount,
                lastUpdateTvChannelCount,
                lastUpdateRadioChannelCount,
                lastUpdateVodGroupCount,
                lastUpdateVodContentCount,
                lastUpdateSeriesGroupCount,
                lastUpdateSeriesContentCount
            )
        }

        @JvmStatic
        fun updateApply(serverId: Int) {
            // Copies the last-update snapshot into the applied fields and sets lastApplyTimeMs to
            // the last success time, then saves the whole entity. For example,
            // lastUpdateTvChannelCount 120 becomes tvChannelCount 120. If the server has no update
            // row, nothing is written.
            addJob(scope.async(start = CoroutineStart.LAZY) {
                getServerUpdate(serverId)?.also {
                    it.lastApplyTimeMs = it.lastSuccessServerUpdateTimeMs
                    it.tvGroupCount = it.lastUpdateTvGroupCount
                    it.tvChannelCount = it.lastUpdateTvChannelCount
                    it.radioChannelCount = it.lastUpdateRadioChannelCount
                    it.vodGroupCount = it.lastUpdateVodGroupCount
                    it.vodContentCount = it.lastUpdateVodContentCount
                    it.seriesGroupCount = it.lastUpdateSeriesGroupCount
                    it.seriesContentCount = it.lastUpdateSeriesContentCount
                    MolProvider.etcDb.serverUpdateDao.update(it)
                }

                // Returning serverId gives the block a non-null result. Without it the block's
                // value would be the nullable entity from also, which does not fit Deferred<Any>.
                serverId
            })
        }

        @JvmStatic
        suspend fun deleteFailServerData(serverId: Int) {
            // Deletes this server's rows from four update DAOs across the live and vod databases,
            // one call after another. A failure partway stops the remaining deletes.
            MolProvider.liveDb.groupUpdateDao.delete(serverId)
            MolProvider.liveDb.channelUpdateDao.delete(serverId)
            MolProvider.vodDb.groupUpdateDao.delete(serverId)
            MolProvider.vodDb.contentUpdateDao.delete(serverId)
        }

        suspend fun backup(): String {
            // The JSON is assembled by string concatenation. With no servers it becomes
            // {"version":3,"server":[],"settings": followed by PrefMgr.backup()'s text and a
            // closing brace, so the result is valid JSON only if that text is.
            val serverJson = "{\"version\":3,\"server\":" + Gson().toJson(MolProvider.etcDb.serverDao.getAllServers())
            return serverJson + ",\"settings\":" + PrefMgr.backup() + "}"
        }
    }
}
