/*
 * Keeps three linked TV lists in step: servers, the groups of those servers, and the channels of
 * one group. When the server selection moves, it waits DELAY_SELECTED_NORMAL and then jumps the
 * group list to that server's first group. When the group selection moves, it syncs the server
 * list and server name, then after a delay rebuilds the channel list, or clears it if the group is
 * locked. Clicks, the right key, changeGroup and restoreExtractedChannels cancel pending delayed
 * jobs so a stale selection cannot land later. Results go out through one OnChannelListListener,
 * and init wires every adapter and listener, so it comes first.
 */
package tv.solvinia.mol3.live.view

import android.content.Context
import android.view.KeyEvent
import androidx.leanback.widget.OnChildViewHolderSelectedListener
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tv.solvinia.mol3.alarm.watchlist.WatchlistMgr
import tv.solvinia.mol3.common.manager.PrefMgr
import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.live.ChannelOption
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.adapter.ChannelListAdapter
import tv.solvinia.mol3.live.adapter.ChannelListAdapter.ChannelListData
import tv.solvinia.mol3.live.adapter.CustomAdapter
import tv.solvinia.mol3.live.adapter.GroupListAdapter
import tv.solvinia.mol3.live.adapter.GroupListItemGroup
import tv.solvinia.mol3.live.adapter.LiveVerticalGridView
import tv.solvinia.mol3.live.adapter.ServerListAdapter
import tv.solvinia.mol3.live.adapter.ServerListItem
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.DisappearedFavChannel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.WatchlistGroup
import tv.solvinia.mol3.live.manager.ChannelBrowser
import tv.solvinia.mol3.live.manager.LiveMgr

class LiveChannelListPolicy @JvmOverloads constructor(
    private val context: Context,
    private val channelListView: LiveVerticalGridView,
    private val channelListAdapter: ChannelListAdapter,
    private val serverGroupListLayout: ServerGroupListLayout,
    private val liveInfoGetter: LiveInfoGetter? = null,
    private val isRefreshChannelListWhenGroupSelected: Boolean = true,
) {

    companion object {
        private const val TAG = "LiveChannelListPolicy"

        /**
         * Wait in milliseconds before a moved server or unlocked group selection is applied, so
         * quick scrolling only acts on where it stops.
         */
        private const val DELAY_SELECTED_NORMAL = 500L
        /**
         * Longer wait used when the newly selected group is locked, see getGroupChangeDelayMs.
         */
        private const val DELAY_SELECTED_LOCKED = 1000L

        private val isClassicGridChListAnimEnabled = true

        @JvmStatic
        fun isClassicGridChListAnimEnabled(): Boolean {
            return isClassicGridChListAnimEnabled
        }

        /**
         * Sets isSelected on each attached row from the predicate. Rows with no view holder
         * (off-screen) are skipped and pick up their state when bound. The flag is written only
         * when it differs, to avoid needless view updates.
         */
        private fun setSelectedItem(
            adapter: CustomAdapter,
            view: LiveVerticalGridView,
            function: (Any) -> Boolean
        ) {
            for (i in 0..<adapter.itemCount) {
                val holder = view.findViewHolderForAdapterPosition(i) ?: continue
                val item: Any = adapter.getItem(i)
                val selected = function(item)
                if (selected != holder.itemView.isSelected) {
                    holder.itemView.isSelected = selected
                }
            }
        }

        /**
         * With per-group numbering on, the number is the 0-based position plus one (index 0 shows
         * "1"); otherwise it is the channel's own display number.
         */
        private fun getDisplayNumber(channel: Channel, i: Int): String {
            return if (PrefMgr.isGroupChannelNumbering) {
                (i + 1).toString()
            } else channel.displayNumber
        }

        @JvmStatic
        fun getDisplayNumber(channel: Channel, group: Group): String {
            return getDisplayNumber(channel, group.indexOf(channel.uid))
        }

        fun debugLog(msg: String) {
        }
    }

    interface LiveInfoGetter {
        fun isPipChannelList(): Boolean
    }

    /**
     * Only one listener is kept; setOnChannelListListener replaces it.
     */
    private var callback: OnChannelListListener? = null

    private val serverListView = serverGroupListLayout.serverListView
    private val groupListView = serverGroupListLayout.groupListView

    private val serverAdapter = ServerListAdapter()
    private val groupAdapter = GroupListAdapter()

    /**
     * Last server row reported by the selection listener, used to ignore repeated reports for the
     * same row.
     */
    private var lastSelectedServerListItem: ServerListItem? = null

    /**
     * Last channel reported to onChannelSelected. It also seeds the selection when refreshList
     * rebuilds the lists.
     */
    private var mLastSelectedChannel: Channel? = null

    /**
     * Pending delayed onServerClick after the server selection moves; replaced on each new
     * selection.
     */
    private var serverChangeJob: Job? = null
    /**
     * Pending delayed channel list rebuild after the group selection moves.
     */
    private var groupChangeJob: Job? = null

    /**
     * Pending update of the isSelectedGroupServer highlight flag in the server list.
     */
    private var serverSelectedJob: Job? = null

    fun init() {
        // The server list is built first because the group list is created from the server items
        // it returns.
        val serverList = initServerList()
        initGroupList(serverList)
        initChannelList()
        // Fills the channel list from the live (or PiP) group before any group row is selected.
        setChannelList(liveGroup)

        // Selects the group row that matches the group now shown in the channel list, so the group
        // list and channel list agree.
        setSelectedGroup(channelListAdapter.getGroupOfChannelList()) // need to set again

        // Points the server list at the server that owns the selected group, using that server's
        // first row.
        val position = serverAdapter.getFirstPosition(selectedGroupListItem.displayServerId)
        if (serverListView.selectedPosition != position) {
            serverListView.setSelectedPosition(position)
        }
    }

    /**
     * Returns the items set to the server list adapter.
     */
    private fun initServerList(): List<ServerListItem> {
        // A click applies the server at once: the delayed change is cancelled and focus moves on
        // to the group list.
        serverAdapter.setOnItemClickListener { holder ->
            groupListView.requestFocus()
            serverChangeJob?.cancel()
            onServerClick(holder.item as ServerListItem)
        }
        serverListView.setAdapter(serverAdapter)
        serverListView.setOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int,
            ) {
                val serverListItem =
                    (child as CustomAdapter.CustomViewHolder).item as ServerListItem
                // The listener can fire more than once for the same row; only a real change of row
                // does work.
                if (lastSelectedServerListItem != serverListItem) {
                    lastSelectedServerListItem = serverListItem
                    val server = serverListItem.server
                    debugLog("child view holder selected - $server")

                    serverSelectedJob?.cancel()
                    // Clears the highlight flag on the first row that has it, then sets it on the
                    // new row, and refreshes both rows.
                    serverSelectedJob = CoroutineScope(Dispatchers.Main).launch {
                        serverAdapter.getServerList()?.let { list ->
                            for ((i, item) in list.withIndex()) {
                                if (item.isSelectedGroupServer) {
                                    item.isSelectedGroupServer = false
                                    serverAdapter.notifyItemChanged(i)
                                    break
                                }
                            }
                        }
                        serverListItem.isSelectedGroupServer = true
                        serverAdapter.notifyItemChanged(position)
                    }

                    serverChangeJob?.cancel()
                    // The jump to the server's groups is held back so scrolling past servers
                    // doesn't reset the group list each time.
                    serverChangeJob = CoroutineScope(Dispatchers.Main).launch {
                        delay(DELAY_SELECTED_NORMAL)
                        onServerClick(serverListItem)
                    }
                }
            }
        })

        // setServerList returns the items it built; initGroupList uses them.
        val servers = LiveMgr.get().getEnabledServerList(true)
        return serverAdapter.setServerList(servers)
    }

    private fun initGroupList(servers: List<ServerListItem>) {
        val streamType: StreamType = LiveMgr.get().getLiveStreamType()
        groupAdapter.setGroupList(context, streamType, servers)
        groupAdapter.setOnItemClickListener { holder ->
            val item = holder.item as GroupListItemGroup
            onGroupClick(item.group)
        }
        // As each group row is bound, it is marked selected only if its group is the live group.
        groupAdapter.setViewHolderBoundListener { holder ->
            val item = holder.item
            if (item is GroupListItemGroup) {
                holder.itemView.isSelected = item.group == liveGroup
            }
        }
        groupListView.setAdapter(groupAdapter)
        groupListView.setOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int,
            ) {
                // A newer selection always replaces a pending rebuild, even when no new one is
                // scheduled below.
                groupChangeJob?.cancel()

                val item = (child as CustomAdapter.CustomViewHolder).item as GroupListItemGroup
                val group = item.group
                debugLog("child view holder selected - $group")

                // Keeps the server list on the server this group is shown under. The resulting
                // server selection starts a delayed onServerClick, but that does nothing because
                // the group already belongs to that server.
                if (item.displayServerId != selectedServerListItem.server.id) {
                    serverListView.setSelectedPosition(
                        serverAdapter.getFirstPosition(item.displayServerId)
                    )
                }

                serverGroupListLayout.setServerName(
                    LiveMgr.get().getServer(item.group.serverId).getDisplayName(context)
                )

                if (isRefreshChannelListWhenGroupSelected) {
                    // Example: selecting a locked group waits 1000 ms and an unlocked one 500 ms
                    // before the channel list is checked and rebuilt.
                    groupChangeJob = CoroutineScope(Dispatchers.Main).launch {
                        delay(getGroupChangeDelayMs(group))
                        setChannelListWithConditionCheck(group)
                    }
                }
            }
        })
    }

    private fun initChannelList() {
        // PREVENT keeps the RecyclerView from restoring a saved scroll position before the adapter
        // holds its data.
        channelListAdapter.setStateRestorationPolicy(RecyclerView.Adapter.StateRestorationPolicy.PREVENT)
        channelListAdapter.setOnItemClickListener { holder ->
            val item = holder.item as ChannelListData
            // Requires the adapter to already hold a group; the !! throws if it has none.
            callback?.onChannelClick(channelListAdapter.getGroupOfChannelList()!!, item.channel)
        }
        channelListView.adapter = channelListAdapter
        channelListView.setOnChildViewHolderSelectedListener(object :
            OnChildViewHolderSelectedListener() {
            override fun onChildViewHolderSelected(
                parent: RecyclerView,
                child: RecyclerView.ViewHolder?,
                position: Int,
                subposition: Int,
            ) {
                // A position of -1 means nothing is selected, so nothing is reported.
                if (position > -1) {
                    val channel: Channel = channelListAdapter.getItem(position).channel
                    // Reports each channel only once, even if the same row is selected again, for
                    // example after a rebuild.
                    if (channel != mLastSelectedChannel) {
                        mLastSelectedChannel = channel

                        callback?.onChannelSelected(
                            channelListAdapter.getGroupOfChannelList()!!,
                            channel,
                            child
                        )
                    }
                }
            }
        })
    }

    /**
     * Sets isLive on the row for the given channel and clears it on every other row. Only rows
     * that change are touched. The selected look is updated only for holders that are currently
     * bound; other rows get it from isLive when they are next bound.
     */
    private fun setLiveItemChannel(channel: Channel) {
        for (i in 0 until channelListAdapter.itemCount) {
            val item = channelListAdapter.getItem(i)
            val selected = channel == item.channel
            if (selected != item.isLive) {
                item.isLive = selected
                val holder = channelListAdapter.mBoundHolders.firstOrNull { holder ->
                    val data = (holder as CustomAdapter.CustomViewHolder).item as ChannelListData
                    data.channel == item.channel
                }
                (holder as CustomAdapter.CustomViewHolder?)?.apply {
                    itemView?.isSelected = selected
                }
            }
        }
    }

    /**
     * Rebuilds server and group lists from the enabled servers, then decides which group the
     * channel list should show. It keeps the current group if its server is still enabled and
     * LiveMgr still knows the group, and otherwise falls back to the given live group.
     */
    fun refreshList(liveGroup: Group, liveChannel: Channel) {
        val servers = LiveMgr.get().getEnabledServerList(true)
        val serverList = serverAdapter.setServerList(servers)
        serverAdapter.notifyDataSetChanged()

        val streamType: StreamType = LiveMgr.get().getLiveStreamType()
        groupAdapter.setGroupList(context, streamType, serverList)
        groupAdapter.notifyDataSetChanged()

        // Re-attaches the channel adapter, since cancel detaches it.
        channelListView.adapter = channelListAdapter
        // Prefers the channel the user last moved to over the live channel, so the cursor stays
        // where it was.
        val newChannel = mLastSelectedChannel ?: liveChannel
        setSelectedChannel(newChannel)

        val found =
            serverList.find { it.server.id == channelListAdapter.getGroupOfChannelList().uid.serverId }
        if (found != null) {
            if (LiveMgr.get().getGroup(channelListAdapter.getGroupOfChannelList().uid)
                == null
            ) {
                changeGroup(liveGroup)
            } else {
                setSelectedGroup(channelListAdapter.getGroupOfChannelList())
                // A locked group is reselected but its channel list is not refilled.
                if (!LiveMgr.get().isGroupLocked(channelListAdapter.getGroupOfChannelList())) {
                    refreshChannelList()
                }
            }
        } else {
            changeGroup(liveGroup)
        }

        // Runs last so the live label lands on the lists as they are after rebuilding.
        setLiveItem(liveChannel, liveGroup)
    }

    /**
     * Stops pending delayed server and group changes and detaches the channel adapter; refreshList
     * attaches it again.
     */
    fun cancel() {
        serverChangeJob?.cancel()
        groupChangeJob?.cancel()
        channelListView.setAdapter(null)
    }

    /**
     * Runs the same checks as a user selection: the list is rebuilt only for a different group or
     * a watchlist, and locked groups are cleared.
     */
    fun changeGroup(group: Group) {
        Clog.r(TAG, "changeGroup - $group")
        groupChangeJob?.cancel()

        setSelectedGroup(group)
        setChannelListWithConditionCheck(group)

        debugLog(
            "changeGroup - " + group +
                    ", channelAdapter.groupOfChannelList: " + channelListAdapter.getGroupOfChannelList() +
                    ", channelAdapter.itemCount: " + channelListAdapter.itemCount +
                    ", realChannels size: " + getChListItems(group).size
        )
    }

    /**
     * Skips the condition check: the list is always rebuilt from the group, locked or not, and the
     * live channel is selected.
     */
    fun changeGroupForce(group: Group) {
        Clog.r(TAG, "changeGroupForce - $group")
        groupChangeJob?.cancel()

        setSelectedGroup(group)
        setChannelList(group)
    }

    /**
     * Moves the group row only when it differs, so the selection listener does not fire for
     * nothing.
     */
    fun setSelectedGroup(group: Group) {
        val position = groupAdapter.getPosition(group)
        if (position != groupListView.selectedPosition) {
            groupListView.setSelectedPosition(position)
        }
    }

    /*
     * Refresh a list from the same group.
     */
    fun refreshChannelList() {
        // Keeps the cursor where it is, because the live channel is not selected again.
        setChannelList(channelListAdapter.getGroupOfChannelList(), false)
    }

    fun notifyChListAdapter() {
        channelListAdapter.notifyDataSetChanged()
    }

    private fun setChannelListWithConditionCheck(group: Group) {
        // Rebuilds when no group is shown yet, the group differs, or it is a watchlist group,
        // whose channels change over time, so reselecting it must refresh.
        if (group is WatchlistGroup || channelListAdapter.getGroupOfChannelList() == null || channelListAdapter.getGroupOfChannelList() != group) {
            if (LiveMgr.get().isGroupLocked(group)) {
                // A locked group shows an empty list, and the listener is told isLocked = true and
                // isListEmpty = true.
                clearChannelList()
                callback?.onChannelListChanged(group, true, true)
            } else {
                setChannelList(group)
            }
        }
    }

    /**
     * Builds the rows, swaps them into the adapter, optionally moves the cursor to the live
     * channel, and then tells the listener whether the list is empty.
     */
    private fun setChannelList(group: Group, selectLiveChannel: Boolean = true) {
        val channelList = getChListItems(group)
        Clog.r(
            TAG,
            "setChannelList - " + group + ", channelList size: " + channelList.size
        )

        channelListAdapter.setChannelList(group, channelList)
        channelListAdapter.notifyDataSetChanged()
        if (selectLiveChannel) {
            setSelectedChannel(liveChannel)
        }
        callback?.onChannelListChanged(group, false, channelList.isEmpty())
    }

    private fun clearChannelList() {
        // The adapter keeps the group of the selected group row but gets no rows. This needs a
        // valid group list selection.
        channelListAdapter.setChannelList(selectedGroupListItem.group, null)
        channelListAdapter.notifyDataSetChanged()
    }

    fun setSelectedChannel(channel: Channel) {
        // The position comes from the adapter's findPosition for the channel.
        channelListView.selectedPosition = channelListAdapter.findPosition(channel)
    }

    val selectedChannel: Channel?
        get() {
            val selectedPosition = channelListView.selectedPosition
            // Returns null when nothing is selected or the position lies outside the current rows,
            // such as after a clear.
            if (selectedPosition >= 0 && selectedPosition < channelListAdapter.itemCount) {
                return channelListAdapter.getItem(selectedPosition).channel
            }

            return null
        }

    private val selectedServerListItem: ServerListItem
        get() = serverAdapter.getItem(serverListView.selectedPosition) as ServerListItem

    private val selectedGroupListItem: GroupListItemGroup
        get() {
            val selectedPosition = groupListView.selectedPosition
            // Throws IllegalArgumentException when no group row is selected, rather than failing
            // on a bad index.
            require(selectedPosition >= 0) { "invalid groupList selected position - " + groupListView.selectedPosition }
            return groupAdapter.getItem(groupListView.selectedPosition) as GroupListItemGroup
        }

    val groupOfChannelList: Group
        get() = channelListAdapter.getGroupOfChannelList()

    fun addWatchlistChannels(channels: List<ChannelListData>) {
        channelListAdapter.addWatchlistChannels(channels)
    }

    @JvmOverloads
    fun onServerClick(serverListItem: ServerListItem = selectedServerListItem) {
        val displayServerId = selectedGroupListItem.displayServerId
        if (displayServerId != serverListItem.server.id) {
            groupListView.setSelectedPosition(
                groupAdapter.getFirstPosition(serverListItem.server.id)
            )
            groupListView.requestLayout()
        }
    }

    @JvmOverloads
    fun onGroupClick(group: Group = selectedGroupListItem.group) {
        groupChangeJob?.cancel()
        setChannelListWithConditionCheck(group)
        callback?.onGroupClick(group)
    }

    fun hasServerGroupListFocus(): Boolean {
        return serverGroupListLayout.hasFocus()
    }

    fun showServerGroupList(animate: Boolean) {
        serverGroupListLayout.show(animate)
    }

    fun hideServerGroupList(animate: Boolean) {
        // If a server change is still waiting, the server list is put back on the server of the
        // selected group, so the two lists agree once hidden.
        if (serverChangeJob?.isActive == true) {
            serverListView.setSelectedPosition(
                serverAdapter.getFirstPosition(
                    selectedGroupListItem.displayServerId
                )
            )
        }
        serverChangeJob?.cancel()
        serverGroupListLayout.hide(animate)
    }

    fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only key-down events are handled. Any other key, or a right key nobody takes, returns
        // false so it passes on.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            when (event.getKeyCode()) {
                KeyEvent.KEYCODE_DPAD_LEFT -> return serverGroupListLayout.handleLeftKey()
                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    // When the layout takes the right key, the focused server is applied at once
                    // instead of after the delay.
                    if (serverGroupListLayout.handleRightKey()) {
                        serverChangeJob?.cancel()
                        onServerClick()
                        return true
                    }
                    if (groupListView.hasFocus()) {
                        // The right key on the group list is always consumed, but it only applies
                        // the group when group selection may refresh the channel list.
                        if (isRefreshChannelListWhenGroupSelected) {
                            onGroupClick()
                        }
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Set a live label
     */

    fun setLiveItem(channel: Channel, group: Group) {
        debugLog("setLiveItem - $channel, $group")
        setLiveItemChannel(channel)

        // Marks the group row of the live group among the group rows now on screen.
        setSelectedItem(groupAdapter, groupListView) {
            it is GroupListItemGroup && it.group == group
        }
    }

    fun onChannelOptionChanged(option: ChannelOption, channel: Channel) {
        channelListAdapter.onChannelOptionChanged(option, channel)
    }

    /**
     * The adapter takes the channels from fromPosition out of the current group. The cursor then
     * moves to the first one, which is returned, or null if nothing was taken.
     */
    fun extractChannels(fromPosition: Int): Channel? {
        val items =
            channelListAdapter.extractChannels(fromPosition, channelListAdapter.groupOfChannelList)
        channelListAdapter.notifyDataSetChanged()
        if (items.isNotEmpty()) {
            setSelectedChannel(items[0].channel)
            return items[0].channel
        }
        return null
    }

    val extractedChannels: List<Channel>
        get() = channelListAdapter.extractedChannels

    fun containsExtracted(channel: Channel): Boolean {
        return channelListAdapter.containsExtracted(channel)
    }

    fun isExtractedEmpty(): Boolean {
        return channelListAdapter.isExtractedEmpty()
    }

    val extractedSize: Int
        get() = channelListAdapter.getExtractedSize()

    fun restoreExtractedChannels(): Boolean {
        // Cancels pending delayed changes so a late group rebuild can't replace the restored rows.
        serverChangeJob?.cancel()
        groupChangeJob?.cancel()
        // Returns false, changing nothing, when there was nothing to restore.
        val result = channelListAdapter.hasExtractedChannels()
        if (result) {
            channelListAdapter.restoreChannels()
            channelListAdapter.notifyDataSetChanged()
        }
        return result
    }

    /**
     * Favorite channel filter functions
     */

    fun setFavoriteFilter() {
        channelListAdapter.enableFavFilter(true)
    }

    fun removeFavoriteFilter(liveChannel: Channel) {
        channelListAdapter.enableFavFilter(false)
        // Rows shift when the filter is removed, so the cursor is put back on the live channel.
        setSelectedChannel(liveChannel)
    }

    val isFavFiltered: Boolean
        get() = channelListAdapter.isFavFiltered()

    private fun getGroupChangeDelayMs(group: Group): Long {
        return if (LiveMgr.get().isGroupLocked(group)) DELAY_SELECTED_LOCKED else DELAY_SELECTED_NORMAL
    }

    private val shownChannels: ArrayList<Channel>
        get() {
            // The visible window starts at the selected row and covers one page of rows, as the
            // view counts it.
            val startPos = channelListView.selectedPosition
            val count = channelListView.getItemCountPerPage()
            return channelListAdapter.getShownChannels(startPos, count)
        }

    fun notifyChannelAdapter() {
        // Skips the notify when there are no rows.
        if (channelListAdapter.itemCount > 0) {
            channelListAdapter.notifyItemRangeChanged(0, channelListAdapter.itemCount)
        }
    }

    /**
     * A DisappearedFavChannel is shown disabled in the main list.
     */
    private fun isChannelEnabled(ch: Channel): Boolean {
        return ch !is DisappearedFavChannel
    }

    private fun isPipChannelEnabled(ch: Channel): Boolean {
        // In the PiP list a channel is disabled if it has disappeared, is the main live channel,
        // or fails ChannelBrowser's PiP check against the live and recording channels.
        return ch !is DisappearedFavChannel && ch != LiveMgr.get().liveChannel && ChannelBrowser.isPipAvailable(
            ch,
            LiveMgr.get().liveChannel,
            LiveMgr.getRecController().recChannel
        )
    }

    private val liveChannel: Channel
        get() = if (liveInfoGetter != null && liveInfoGetter.isPipChannelList()) {
            LiveMgr.get().getPipChannel()
        } else LiveMgr.get().getLiveChannel()

    private val liveGroup: Group
        get() = if (liveInfoGetter != null && liveInfoGetter.isPipChannelList()) {
            LiveMgr.get().getPipGroup()
        } else LiveMgr.get().getLiveGroup()

    private fun getChListItems(group: Group): List<ChannelListData> {
        // Watchlist channels are refreshed before rows are built, so the rows reflect them.
        if (group is WatchlistGroup) {
            LiveMgr.get().refreshWatchlistGroupChannels()
        }

        val channelList: ArrayList<ChannelListData>
        if (liveInfoGetter != null && liveInfoGetter.isPipChannelList()) {
            channelList = getChListItemsPip(group)
        } else {
            channelList = ArrayList()
            // Example: with per-group numbering, the third channel gets "3". Its row is enabled
            // unless it has disappeared, and flagged live if it equals liveChannel.
            for (i in group.channels.indices) {
                val ch = group.channels[i]
                val displayNumber = getDisplayNumber(ch, i)
                channelList.add(
                    ChannelListData(
                        ch, displayNumber, isChannelEnabled(ch), ch == liveChannel
                    )
                )
            }
        }
        return channelList
    }

    private fun getChListItemsPip(group: Group): ArrayList<ChannelListData> {
        // Works on a copy of the group's channels.
        val channels: List<Channel> = ArrayList<Channel>(group.channels)
        if (channels.isEmpty()) {
            Clog.e(TAG, "getChListItemsPip has no channels")
            return ArrayList()
        }
        // A group led by a dummy channel gives no PiP rows.
        if (LiveMgr.isDummyChannel(channels[0])) {
            Clog.e(TAG, "getChListItemsPip - dummy channel")
            return ArrayList()
        }
        val channelList = ArrayList<ChannelListData>()
        // Throws IllegalStateException if there is no main live channel, since PiP rows are
        // checked against it.
        checkNotNull(LiveMgr.get().getLiveChannel()) { "invalid live channel" }
        for (i in channels.indices) {
            val ch = channels[i]
            val displayNumber = getDisplayNumber(ch, i)
            channelList.add(ChannelListData(ch, displayNumber, isPipChannelEnabled(ch), ch == liveChannel))
        }
        return channelList
    }

    /**
     * Event Listeners
     */
    fun registerListeners() {
        // Pair with unregisterListeners so WatchlistMgr stops calling back once the list is gone.
        WatchlistMgr.get().registerListener(watchlistListener)
    }

    fun unregisterListeners() {
        WatchlistMgr.get().unregisterListener(watchlistListener)
    }

    private val watchlistListener: WatchlistMgr.WatchlistListener =
        object : WatchlistMgr.WatchlistListener {
            /**
             * @param channels The added watchlist channels
             */
            override fun onNowPlayingAdded(channels: ArrayList<Channel>) {
                val watchlistGroup = groupOfChannelList
                // Added channels are shown only while the channel list is on a watchlist group;
                // otherwise they are ignored.
                if (watchlistGroup is WatchlistGroup) {
                    val channelList = ArrayList<ChannelListData>()
                    // Numbers the new channels as the last positions of the group. Example: the
                    // group now holds 5 channels and 2 were added, so indices 3 and 4 give "4" and
                    // "5" with per-group numbering.
                    for ((i, ch) in channels.withIndex()) {
                        channelList.add(
                            ChannelListData(
                                ch,
                                getDisplayNumber(ch, watchlistGroup.channels.size - channels.size + i),
                                liveInfoGetter == null || !liveInfoGetter.isPipChannelList() || isPipChannelEnabled(
                                    ch
                                ),
                                ch == liveChannel
                            )
                        )
                    }

                    addWatchlistChannels(channelList)
                    // Tells the listener the list changed, with the adapter's extracted-empty
                    // state as the empty flag.
                    callback?.onChannelListChanged(
                        watchlistGroup,
                        false,
                        channelListAdapter.isExtractedEmpty()
                    )
                }
            }
        }

    fun setOnChannelListListener(l: OnChannelListListener) {
        callback = l
    }

    /**
     * Events sent by the policy: a channel click, a list rebuilt or cleared (with lock and empty
     * flags), the cursor moving to a new channel, and a group click.
     */
    interface OnChannelListListener {
        fun onChannelClick(watchlistGroup: Group, ch: Channel)

        fun onChannelListChanged(group: Group, isLocked: Boolean, isListEmpty: Boolean)

        fun onChannelSelected(group: Group, ch: Channel, holder: RecyclerView.ViewHolder?)

        fun onGroupClick(group: Group)
    }
}
