/*
 * Keeps a newest-first history of watched channels for TV and radio. Each list is loaded from
 * LiveDbMgr when the object is built, and every change is written back to the database. Adding a
 * channel moves it to the front, trims the list to MAX_HISTORY_SIZE and writes the row. Removals
 * filter the in-memory lists and then delete the matching rows. Every public mutator except
 * updateUrl ends by pushing the TV list, or null when it is empty, to HistoryNotifier.
 */
package tv.solvinia.mol3.live.history

import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.model.HistoryChannelInfo
import tv.solvinia.molprovider.module.db.live.LiveDbMgr
import tv.solvinia.mol3.live.Logger

class HistoryManager {
    companion object {
        const val TAG = "HistoryManager"

        /**
         * add keeps each list at or below this length by dropping the entry that overflows past
         * this index.
         */
        const val MAX_HISTORY_SIZE = 16
    }

    /**
     * Index 0 is treated as the latest entry by add, clearHistory and getLastHistory.
     */
    private val historiesTv: ArrayList<HistoryChannelInfo>
    private val historiesRadio: ArrayList<HistoryChannelInfo>

    init {
        historiesTv = read(StreamType.TV.value)
        historiesRadio = read(StreamType.RADIO.value)

        Logger.logState(TAG, "last tv history:${getLastHistory(StreamType.TV)}")
        Logger.logState(TAG, "last radio history:${getLastHistory(StreamType.RADIO)}")
    }

    /**
     * Rows come back in the order getHistoryAll returns them, and that order becomes the in-memory
     * order.
     */
    private fun read(streamTypeValue: Int = 0): ArrayList<HistoryChannelInfo> {
        val result = ArrayList<HistoryChannelInfo>()

        val historyDBs = LiveDbMgr.getHistoryAll(streamTypeValue)

        for (historyDB in historyDBs) {
            // A tuner-based UidTn is rebuilt only when isTunerIds accepts the stored net, tp and
            // ts ids, otherwise a plain Channel.Uid is used. channelType is mapped back through
            // StreamType.from.
            val historyChannelInfo = HistoryChannelInfo(
                Group.Uid(historyDB.groupUid),
                if (TnChannel.UidTn.isTunerIds(
                        historyDB.tunerNetId,
                        historyDB.tunerTpId,
                        historyDB.tunerTsId
                    )
                )
                    TnChannel.UidTn(
                        historyDB.serverId,
                        historyDB.groupId,
                        historyDB.streamId,
                        StreamType.from(historyDB.channelType),
                        historyDB.tunerNetId,
                        historyDB.tunerTpId,
                        historyDB.tunerTsId
                    )
                else
                    Channel.Uid(
                        historyDB.serverId,
                        historyDB.groupId,
                        historyDB.streamId,
                        StreamType.from(historyDB.channelType)
                    ),
                historyDB.channelUrl
            )
            result.add(historyChannelInfo)
        }

        return result
    }

    /**
     * Filters both lists in memory only; callers must delete the matching database rows
     * themselves.
     */
    private fun removeIf(predicate: (HistoryChannelInfo) -> Boolean) {
        historiesTv.removeIf { predicate(it) }
        historiesRadio.removeIf { predicate(it) }
    }

    fun add(groupUid: Group.Uid, channelUid: Channel.Uid, channelUrl: String) {
        val historyChannelInfo = HistoryChannelInfo(groupUid, channelUid, channelUrl)
        Logger.logEvent(TAG, "add - $historyChannelInfo")

        // Removing any equal uid first moves a replayed channel to the front instead of keeping a
        // duplicate.
        getHistories(channelUid.streamType).removeIf { it.channelUid == channelUid }

        val targetList = when (channelUid.streamType) {
            StreamType.TV -> historiesTv
            StreamType.RADIO -> historiesRadio
            else -> throw Exception("invalid stream type:$channelUid")
        }
        targetList.add(0, historyChannelInfo)

        // drop the oldest entry once the list exceeds its limit
        if (targetList.size > MAX_HISTORY_SIZE) {
            // For example, with 16 entries the insert makes 17, so index 16 holds the oldest one.
            // removeHistory drops it from memory and from the database.
            val over = targetList[MAX_HISTORY_SIZE]
            removeHistory(over)
        }

        // Tuner channels also store their net, tp and ts ids, which lets read rebuild them as
        // UidTn.
        if (channelUid is TnChannel.UidTn) {
            LiveDbMgr.addHistory(
                channelUid.serverId,
                channelUid.streamType.value,
                channelUid.channelId,
                channelUid.groupId,
                groupUid.toString(),
                channelUrl,
                channelUid.mNetId,
                channelUid.mTpId,
                channelUid.mTsId
            )
        } else {
            LiveDbMgr.addHistory(
                channelUid.serverId,
                channelUid.streamType.value,
                channelUid.channelId,
                channelUid.groupId,
                groupUid.toString(),
                channelUrl
            )
        }

        // Observers always receive the TV list, even when only radio history changed.
        HistoryNotifier.notifier.update(historiesTv.ifEmpty { null })
    }

    // keeps only the latest entry of each list
    fun clearHistory() {
        val tvLatestHistory = if (historiesTv.isNotEmpty()) historiesTv[0] else null
        historiesTv.clear()
        tvLatestHistory?.let { historiesTv.add(tvLatestHistory) }

        val radioLatestHistory = if (historiesRadio.isNotEmpty()) historiesRadio[0] else null
        historiesRadio.clear()
        radioLatestHistory?.let { historiesRadio.add(radioLatestHistory) }

        // The in-memory lists have already been reduced to their first entries, and the database
        // is trimmed with a limit of 1.
        LiveDbMgr.deleteHistoryWithLimit(1)

        HistoryNotifier.notifier.update(historiesTv.ifEmpty { null })
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it bypass the database
     * and the notifier.
     */
    fun getHistories(streamType: StreamType): ArrayList<HistoryChannelInfo> {
        return when {
            streamType.isTv -> historiesTv
            streamType.isRadio -> historiesRadio
            else -> throw Exception("invalid stream type:$streamType")
        }
    }

    /**
     * Returns null when the list for that type is empty.
     */
    fun getLastHistory(streamType: StreamType): HistoryChannelInfo? {
        return when (streamType) {
            StreamType.TV -> {
                if (historiesTv.isNotEmpty()) historiesTv[0]
                else null
            }
            StreamType.RADIO -> {
                if (historiesRadio.isNotEmpty()) historiesRadio[0]
                else null
            }
            else -> throw Exception("invalid stream type:$streamType")
        }
    }

    /**
     * Each entry is removed from memory and the database one at a time; observers are notified
     * once at the end.
     */
    fun removeHistories(histories: ArrayList<HistoryChannelInfo>) {
        for (history in histories) {
            removeHistory(history)
        }

        HistoryNotifier.notifier.update(historiesTv.ifEmpty { null })
    }

    /**
     * Applies to both the TV and radio lists, and then to every database row of that server.
     */
    fun removeHistory(serverId: Int) {
        removeIf { it.channelUid.serverId == serverId }

        LiveDbMgr.deleteHistory(serverId)

        HistoryNotifier.notifier.update(historiesTv.ifEmpty { null })
    }

    /**
     * Updates the URL of each matching entry in place; because add removes duplicates there is at
     * most one match per list. Observers are not notified.
     */
    @Throws(Exception::class)
    fun updateUrl(uid: Channel.Uid, channelUrl: String) {
        when (uid.streamType) {
            StreamType.TV -> historiesTv
            StreamType.RADIO -> historiesRadio
            else -> throw Exception("invalid stream type - $uid")
        }.forEach { history ->
            if (history.channelUid == uid) {
                history.channelUrl = channelUrl
            }
        }

        if (uid is TnChannel.UidTn) {
            LiveDbMgr.updateHistoryUrl(
                uid.serverId,
                uid.streamType.value,
                uid.channelId,
                channelUrl,
                uid.mNetId,
                uid.mTpId,
                uid.mTsId
            )
        } else {
            LiveDbMgr.updateHistoryUrl(
                uid.serverId,
                uid.streamType.value,
                uid.channelId,
                channelUrl
            )
        }
    }

    fun removeHistory(group: Group) {
        // An entry is dropped if either the group it was played from or the channel's own group
        // matches.
        removeIf { it.groupUid == group.uid || it.channelUid.groupUid == group.uid }
        LiveDbMgr.deleteHistory(group.uid.toString())

        HistoryNotifier.notifier.update(historiesTv.ifEmpty { null })
    }

    /**
     * Only server ids that occur in the current lists are kept, each once. For example, with
     * serverIds [3, 5] and history entries only from server 3, server 3's rows are deleted and
     * server 5's rows are left alone.
     */
    fun removeHistory(serverIds: ArrayList<Int>) {
        val tempServerIds = ArrayList<Int>()
        for (history in historiesTv) {
            val serverId = history.channelUid.serverId
            if (serverId in serverIds && serverId !in tempServerIds) {
                tempServerIds.add(serverId)
            }
        }
        for (history in historiesRadio) {
            val serverId = history.channelUid.serverId
            if (serverId in serverIds && serverId !in tempServerIds) {
                tempServerIds.add(serverId)
            }
        }

        // Each collected server is removed from both lists and then from the database.
        for (serverId in tempServerIds) {
            removeIf { it.channelUid.serverId == serverId }
            LiveDbMgr.deleteHistory(serverId)
        }

        HistoryNotifier.notifier.update(historiesTv.ifEmpty { null })
    }

    /**
     * Removes a single entry without notifying, so the public callers notify afterwards. The
     * database delete uses the uid's net, tp and ts ids for every channel type.
     */
    private fun removeHistory(channelInfo: HistoryChannelInfo) {
        when {
            channelInfo.channelUid.streamType.isTv -> historiesTv
            channelInfo.channelUid.streamType.isRadio -> historiesRadio
            else -> throw Exception("invalid stream type:${channelInfo.channelUid}")
        }.remove(channelInfo)

        LiveDbMgr.deleteHistory(
            channelInfo.channelUid.serverId,
            channelInfo.channelUid.streamType.value,
            channelInfo.channelUid.channelId,
            channelInfo.channelUid.netId,
            channelInfo.channelUid.tpId,
            channelInfo.channelUid.tsId
        )
    }
}
