/*
 * Holds the currently selected group, channel and stream type, and fronts a HistoryMgr for viewing
 * history. setLiveInfo updates the selection and stream type and may record a history entry. Every
 * method that changes history then calls syncHistory, which pushes the TV histories to
 * LiveHistoryChannel. The stream type is restored from PrefMgr at construction and written back to
 * PrefMgr on every later assignment. Channel lookups dereference group with !!, so they need
 * setLiveInfo to have run first.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.OttNormalGroup
import tv.solvinia.mol3.live.history.HistoryChannelInfo
import tv.solvinia.mol3.live.history.HistoryMgr
import tv.solvinia.mol3.previewChannel.channels.LiveHistoryChannel

class LiveInfo {

    companion object {
        private const val TAG = "LiveInfo"
    }

    var group: Group? = null
        private set
    var channel: Channel? = null
        private set

    /**
     * The initializer assigns the backing field directly, so loading the saved value does not
     * write it back to PrefMgr.
     */
    private var _streamType = StreamType.from(PrefMgr.lastStreamType).apply {
        Clog.r(TAG, "last stream type:$this")
    }
        private set(value) {
            field = value
            PrefMgr.lastStreamType = value.value
        }

    /**
     * Public writes go through _streamType, so they are persisted too.
     */
    var streamType
        get() = _streamType
        set(value) {
            _streamType = value
        }

    private val historyMgr = HistoryMgr()

    fun setLiveInfo(group: Group, channel: Channel?) {
        Clog.r(
            TAG,
            "setLiveInfo - " + group.toFullString() + ", " + channel?.toFullString()
        )
        this.group = group

        // Only an adult OttNormalGroup blocks history; adult groups of other types do not.
        val isValidToAddHistory = if (group is OttNormalGroup && group.isAdult) false else true
        var shouldSaveHistory = true
        // A normal channel is always recorded. An adult or dummy channel, or a null argument, is
        // recorded only when the group does not block history. With a null argument, the
        // previously set channel is kept, and that channel is the one recorded.
        if (channel != null) {
            this.channel = channel
            if (channel.isAdult || LiveMgr.isDummyChannel(channel)) {
                shouldSaveHistory = isValidToAddHistory
            }
        } else {
            shouldSaveHistory = isValidToAddHistory
        }
        _streamType = group.streamType
        if (shouldSaveHistory) {
            // The last history is fetched only for logging.
            val lastHistory = historyMgr.getLastHistory(group.streamType)
            Clog.r(TAG, "setLiveInfo - save history - lastHistory:$lastHistory")
            historyMgr.add(group.uid, this.channel!!.uid, "url")
            syncHistory()
        }
    }

    fun clearLiveInfo() {
        Clog.r(TAG, "clearLiveInfo")
        group = null
        channel = null
        // This assignment also persists TV as the saved stream type.
        _streamType = StreamType.TV
    }

    fun getChannels() = group!!.channels

    fun getChannel(uid: Channel.Uid) = getChannel { channel -> channel.uid == uid }
    fun getChannel(channelId: Long) = getChannel { channel -> channel.uid.channelId == channelId }
    /**
     * Returns the first match in the group's channel order, or null.
     */
    private fun getChannel(function: (Channel) -> Boolean): Channel? {
        for (channel in group!!.channels) {
            if (function(channel)) {
                return channel
            }
        }
        return null
    }

    /**
     * JvmOverloads gives Java callers a no-argument form that uses the current stream type.
     */
    @JvmOverloads
    fun getHistories(streamType: StreamType = _streamType) =
        historyMgr.getHistories(streamType)

    fun updateHistoryGroupToChannelsGroup(channel: Channel, streamType: StreamType) {
        val channelList = arrayListOf<Channel>()
        channelList.add(channel)
        updateHistoryGroupToChannelsGroup(channelList, streamType)
    }

    fun updateHistoryGroupToChannelsGroup(channels: ArrayList<Channel>, streamType: StreamType) {
        historyMgr.updateHistoryGroupToChannelsGroup(channels, streamType)
        syncHistory()
    }

    fun removeHistories(histories: ArrayList<HistoryChannelInfo>) {
        Clog.r(TAG, "removeHistories - $histories")
        historyMgr.removeHistories(histories)
        syncHistory()
    }

    fun removeHistory(serverId: Int) {
        Clog.r(TAG, "removeHistory - serverId:$serverId")
        historyMgr.remove(serverId)
        syncHistory()
    }

    fun removeHistory(groupUids: ArrayList<Group.Uid>) {
        Clog.r(TAG, "removeHistory - groups size:${groupUids.size}")
        historyMgr.remove(groupUids)
        syncHistory()
    }

    fun removeHistory(group: Group) {
        Clog.r(TAG, "removeHistory - ${group.toFullString()}")
        historyMgr.remove(group)
        syncHistory()
    }

    fun removeInvalidHistory(history: HistoryChannelInfo) {
        historyMgr.removeInvalidHistory(history)
        syncHistory()
    }

    fun clearHistory() {
        Clog.r(TAG, "clearHistory")
        historyMgr.clear(1)
        syncHistory()
    }

    @Throws(Exception::class)
    fun setHistoryChannelUrl(channel: Channel, url: String) {
        // Locked or adult channels get an empty URL stored in place of the real one; any exception
        // from historyMgr propagates to the caller.
        val isLockedOrAdult = channel.isLocked || channel.isAdult
        Clog.d(
            TAG,
            "setHistoryChannelUrl - url:$url, locked or adult: $isLockedOrAdult"
        )
        historyMgr.updateUrl(
            channel.uid,
            if (isLockedOrAdult) "" else url,
        )
    }

    // Passes the TV histories to the preview channel, or null when there are none
    private fun syncHistory() {
        val histories = historyMgr.getHistories(StreamType.TV).ifEmpty { null }
        LiveHistoryChannel.sync(histories)
    }
}
