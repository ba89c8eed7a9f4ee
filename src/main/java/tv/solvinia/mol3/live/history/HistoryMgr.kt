/*
 * Keeps recently watched channels as two in-memory lists, one for TV and one for radio, each
 * loaded from LiveDbMgr when the manager is built and kept newest first, so element 0 is the last
 * channel watched. Each public method that changes history edits the matching list and then writes
 * the same change to the database through LiveDbMgr, so memory and storage change together instead
 * of being reloaded. add moves a channel to the front and trims the list. The remove and update
 * methods match entries by channel uid, server id or group uid. Tuner channel uids also pass their
 * network ids to the database calls.
 */
package tv.solvinia.mol3.live.history

import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.TnChannel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.molprovider.module.db.live.LiveDbMgr

class HistoryMgr {

    /**
     * Property initialisers run before the init block, so both lists are already loaded when the
     * last entries are logged below.
     */
    private val historiesTv = read(StreamType.TV.value)
    private val historiesRadio = read(StreamType.RADIO.value)

    init {
        Log.i(
            TAG,
            "last history - tv:${getLastHistory(StreamType.TV)}" +
                    ", radio:${getLastHistory(StreamType.RADIO)}"
        )
    }

    /**
     * Returns the live list itself, so a caller that edits it changes the manager's state without
     * touching the database.
     */
    fun getHistories(streamType: StreamType): ArrayList<HistoryChannelInfo> {
        return when {
            streamType.isTv -> historiesTv
            streamType.isRadio -> historiesRadio
            else -> throw Exception("invalid stream type:$streamType")
        }
    }

    /**
     * Only the exact TV and RADIO values are accepted here. The list's first element is the latest
     * entry, or null when the list is empty.
     */
    fun getLastHistory(streamType: StreamType): HistoryChannelInfo? {
        return when (streamType) {
            StreamType.TV -> if (historiesTv.isNotEmpty()) historiesTv[0] else null
            StreamType.RADIO -> if (historiesRadio.isNotEmpty()) historiesRadio[0] else null
            else -> throw Exception("invalid stream type:$streamType")
        }
    }

    fun add(groupUid: Group.Uid, channelUid: Channel.Uid, channelUrl: String) {
        val history = HistoryChannelInfo(groupUid, channelUid, channelUrl)
        Log.d(TAG, "add - $history")

        // Drops any earlier entry for the same channel, so each channel appears at most once and
        // re-watching moves it to the front.
        getHistories(channelUid.streamType).removeIf { it.channelUid == channelUid }

        val historyInfos = when (channelUid.streamType) {
            StreamType.TV -> historiesTv
            StreamType.RADIO -> historiesRadio
            else -> throw Exception("invalid stream type:$channelUid")
        }

        historyInfos.add(0, history)

        // With 16 entries, adding a new one gives 17, and the entry at index 16 (the oldest) is
        // removed from both the list and the database. The list then holds 16 again.
        if (historyInfos.size > MAX_HISTORY_SIZE) {
            remove(historyInfos[MAX_HISTORY_SIZE])
        }

        // Tuner uids also store their network, transport and stream ids.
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

    }

    /**
     * Every in-memory entry for the channel gets the new URL, then the database row is updated
     * with the same tuner-aware split as add.
     */
    fun updateUrl(uid: Channel.Uid, channelUrl: String) {
        val historyInfos = when (uid.streamType) {
            StreamType.TV -> historiesTv
            StreamType.RADIO -> historiesRadio
            else -> throw Exception("invalid stream type - $uid")
        }

        for (history in historyInfos) {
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

    /**
     * Each history entry takes the group of the first channel with an equal uid and writes that
     * group to the database. Entries with no matching channel keep their group.
     */
    fun updateHistoryGroupToChannelsGroup(channels: ArrayList<Channel>, streamType: StreamType) {
        val histories = getHistories(streamType)
        for (hist in histories) {
            for (chan in channels) {
                if (hist.channelUid == chan.uid) {
                    hist.groupUid = chan.groupUid
                    LiveDbMgr.updateHistoryGroup(
                        chan.serverId,
                        chan.uid.streamType.value,
                        chan.id,
                        chan.groupId,
                        chan.groupUid.toString()
                    )
                    break
                }
            }
        }
    }

    /**
     * Each entry goes through the private remove, so each one causes its own database delete.
     */
    fun removeHistories(histories: ArrayList<HistoryChannelInfo>) {
        for (history in histories) {
            remove(history)
        }
    }

    fun remove(serverId: Int) {
        removeIf { it.channelUid.serverId == serverId }
        LiveDbMgr.deleteHistory(serverId)
    }

    /**
     * An entry matches if either the group it was watched from or the channel's own group is the
     * given group. The database delete is keyed only by the group uid string.
     */
    fun remove(group: Group) {
        removeIf { it.groupUid == group.uid || it.channelUid.groupUid == group.uid }
        LiveDbMgr.deleteHistory(group.uid.toString())
    }

    fun remove(groupUids: ArrayList<Group.Uid>) {
        // Collects each removed group uid string once, so the database gets one delete per group
        // actually found in memory. Groups with no in-memory entry cause no database call.
        var groupIds = ArrayList<String>()
        historiesTv.removeIf {
            val result = groupUids.contains(it.groupUid)

            if (result && !groupIds.contains(it.groupUid.toString()))
                groupIds.add(it.groupUid.toString())

            return@removeIf result
        }
        historiesRadio.removeIf {
            val result = groupUids.contains(it.groupUid)

            if (result && !groupIds.contains(it.groupUid.toString()))
                groupIds.add(it.groupUid.toString())

            return@removeIf result
        }

        for (group in groupIds) {
            LiveDbMgr.deleteHistory(group)
        }
    }

    fun removeInvalidHistory(history: HistoryChannelInfo) {
        remove(history)
    }

    /**
     * Keeps the first limit (newest) entries in each list. For example, with 20 entries and a
     * limit of 10, indices 10 to 19 are cleared. The limit must be zero or more, because subList
     * rejects a negative start.
     */
    fun clear(limit: Int) {
        if (historiesTv.size > limit) {
            historiesTv.subList(limit, historiesTv.size).clear()
        }
        if (historiesRadio.size > limit) {
            historiesRadio.subList(limit, historiesRadio.size).clear()
        }

        LiveDbMgr.deleteHistoryWithLimit(limit)
    }

    /**
     * The list is chosen with isTv/isRadio, and removal matches the exact instance. The database
     * row is deleted by the channel's server, stream type, id and tuner ids.
     */
    private fun remove(info: HistoryChannelInfo) {
        val infos = when {
            info.channelUid.streamType.isTv -> historiesTv
            info.channelUid.streamType.isRadio -> historiesRadio
            else -> throw Exception("invalid stream type:${info.channelUid}")
        }

        infos.remove(info)
        LiveDbMgr.deleteHistory(
            info.channelUid.serverId,
            info.channelUid.streamType.value,
            info.channelUid.channelId,
            info.channelUid.netId,
            info.channelUid.tpId,
            info.channelUid.tsId
        )

    }

    /**
     * Rebuilds each stored row into an entry in the order LiveDbMgr returns it. The group uid is
     * parsed back from its stored string, and a tuner uid is built only when the stored network
     * ids count as tuner ids.
     */
    private fun read(streamType: Int = 0): ArrayList<HistoryChannelInfo> {
        val histories = ArrayList<HistoryChannelInfo>()

        LiveDbMgr.getHistoryAll(streamType).forEach {
            val view = HistoryChannelInfo(
                Group.Uid(it.groupUid),
                if (TnChannel.UidTn.isTunerIds(it.tunerNetId, it.tunerTpId, it.tunerTsId))
                    TnChannel.UidTn(
                        it.serverId,
                        it.groupId,
                        it.streamId,
                        StreamType.from(it.channelType),
                        it.tunerNetId,
                        it.tunerTpId,
                        it.tunerTsId
                    )
                else Channel.Uid(
                    it.serverId,
                    it.groupId,
                    it.streamId,
                    StreamType.from(it.channelType)
                ),
                it.channelUrl
            )
            histories.add(view)
        }
        return histories
    }

    /**
     * Filters both lists in memory only. Each caller issues its own database delete.
     */
    private fun removeIf(filter: (HistoryChannelInfo) -> Boolean) {
        historiesTv.removeIf { filter(it) }
        historiesRadio.removeIf { filter(it) }
    }

    companion object {
        const val TAG = "HistoryDbMgr"

        /**
         * Cap on entries per stream-type list, enforced in add.
         */
        const val MAX_HISTORY_SIZE = 16
    }
}
