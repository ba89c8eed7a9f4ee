/*
 * Keeps the favourite groups for TV and radio in memory, each with its channel list, plus a list
 * of favourite entries that are currently hidden, and mirrors every change to the store through
 * Wrapper.fav. init rebuilds everything from the stored groups and channel rows, resolving each
 * channel through the lookup it is given. Each later change edits memory first, then writes the
 * store, then calls sync, which notifies registered listeners and stamps lastUpdatedTimeMs. Hiding
 * moves entries out of group channel lists into hiddenChannelData, and showing moves them back.
 * Groups must be loaded before their channels are attached, because attaching an entry whose group
 * is unknown throws.
 */
package tv.solvinia.mol3.live.manager

import java.util.concurrent.CopyOnWriteArrayList
import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.channel.DisappearedFavChannel
import tv.solvinia.mol3.live.group.FavGroup
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.mol3.wrapper.Wrapper
import tv.solvinia.mol3.wrapper.WrapperFav

class ChannelMgrFav : FavChController {
    companion object {
        private const val TAG = "ChannelMgrFav"
        /**
         * setFav refuses an addition once a group already holds this many channels; it then
         * returns false without writing the store or calling sync.
         */
        const val MAX_FAV_CHANNEL_SIZE = 500
        private const val DEBUG = false
    }

    private val tvGroupList = ArrayList<FavGroup>()
    private val radioGroupList = ArrayList<FavGroup>()

    /**
     * Entries kept out of their group's channel list but remembered with the group uid, so that
     * showChannels can reattach them; init also puts stored rows with a negative position here.
     */
    internal val hiddenChannelData = ArrayList<FavChannelData>()

    override var lastUpdatedTimeMs = 0L

    /**
     * A copy-on-write list lets a listener register or unregister during the iteration in sync
     * without a ConcurrentModificationException.
     */
    private val callbacks = CopyOnWriteArrayList<FavListener>()

    /**
     * As a data class it compares by group uid and channel, which the contains check in
     * moveChannelsToHide relies on to avoid duplicate hidden entries.
     */
    data class FavChannelData(
        val groupUid: Group.Uid,
        val channel: Channel,
    )

    fun clear() {
        hiddenChannelData.clear()
        tvGroupList.clear()
        radioGroupList.clear()
    }

    internal fun init(getChannel: (Channel.Uid) -> Channel?) {
        val exists = ArrayList<FavChannelData>()
        val disappeared = ArrayList<FavChannelData>()

        // Clearing first stops a repeated init from duplicating groups or hidden entries; groups
        // are loaded before channel rows because initChannels looks the groups up.
        clear()

        Wrapper.fav.getFavGroups().forEach {
            getGroupList(it.streamType).add(it)
        }

        Wrapper.fav.getFavChannelDbData().forEach {
            val channelUid = it.channelUid
            val channel = try {
                getChannel(channelUid)
            } catch (e: Exception) {
                Log.e(TAG, "init - couldn't found channel - $it")
                e.printStackTrace()
                null
            }

            // missing channels with a visible position are appended after the others; missing
            // channels with a hidden position stay hidden
            when {
                // Found with position >= 0 goes to exists, found with a negative position goes to
                // hidden, missing with position >= 0 goes to disappeared, missing with a negative
                // position goes to hidden; a missing channel is replaced by a
                // DisappearedFavChannel built from the stored name, logo and adult flag.
                channel != null && it.position >= 0 -> {
                    exists
                }

                channel != null && it.position < 0 -> {
                    hiddenChannelData
                }

                it.position >= 0 -> {
                    disappeared
                }

                else -> {
                    hiddenChannelData
                }
            }.add(
                FavChannelData(
                    it.favGroupUid,
                    channel ?: DisappearedFavChannel(
                        it.channelUid,
                        it.name,
                        it.logoUrl,
                        it.isAdult
                    )
                )
            )
        }

        // For example, stored rows A(0), X(1, missing), B(2) are attached in the order A, B, X.
        exists.addAll(disappeared)
        initChannels(exists)
        lastUpdatedTimeMs = System.currentTimeMillis()

        Log.d(TAG, "init - tv group size: ${tvGroupList.size}, radio group size: ${radioGroupList.size}" )
    }

    /**
     * Attaches each entry to its group and marks the channel as favourite for that group id if it
     * is not already marked; an unknown group uid throws and stops partway through. Afterwards
     * every group is re-sorted, not only those touched, unless the sort option is 3.
     */
    private fun initChannels(dataList: List<FavChannelData>) {
        dataList.forEach { favData ->
            getGroup(favData.groupUid)?.let {
                it.initChannel(favData.channel)
                if (!favData.channel.containsFavGroup(favData.groupUid.groupId)) {
                    favData.channel.setFavorite(true, favData.groupUid.groupId)
                }
            } ?: throw IllegalArgumentException("failed to found group - favData.groupUid:${favData.groupUid}, favDataList:$dataList, tvGroupList:$tvGroupList")
        }

        val sortOption = ChannelSorter.getSortOption(true)
        if (sortOption != 3) {
            sort(sortOption)
        }
    }

    override fun setFav(
        group: FavGroup,
        channel: Channel,
        isFav: Boolean
    ): Boolean {
        Log.i(TAG, "setFav - before - ${group.toFullString()}, $channel, isFav:$isFav")

        // On the add path the group's channels are re-sorted after the store write; on the remove
        // path memory is changed before the store.
        if (isFav) {
            if (group.channels.size >= MAX_FAV_CHANNEL_SIZE) {
                return false
            }

            addChannel(group, channel)

            val sortOption = ChannelSorter.getSortOption(true)
            if (sortOption != 3) {
                ChannelSorter.sort(group, sortOption)
            }
        } else {
            removeMemoryChannel(group, channel)
            Wrapper.fav.removeChannel(group, channel)
        }

        Log.i(TAG, "setFav - after - ${group.toFullString()}, $channel")

        sync()

        return true
    }

    /**
     * Returns the live field list, so callers that change it change this manager's state; any
     * stream type other than TV or RADIO throws.
     */
    fun getGroupList(streamType: StreamType): ArrayList<FavGroup> {
        return when(streamType) {
            StreamType.TV -> tvGroupList
            StreamType.RADIO -> radioGroupList
            else -> throw java.lang.IllegalArgumentException("getGroupListInternal - invalid stream type: $streamType, $this")
        }
    }

    fun getGroup(uid: Group.Uid): FavGroup? {
        return getGroupList(uid.streamType).find { it.uid == uid }
    }

    override fun addGroup(group: FavGroup) {
        Log.i(TAG, "addGroup - $group")

        getGroupList(group.streamType).apply {
            // The new group goes at the end: with three groups present it gets position 3.
            group.position = this.size
            this.add(group)
        }
        Wrapper.fav.addFavGroup(group)

        sync()
    }

    override fun removeGroup(group: FavGroup) {
        Log.i(TAG, "removeGroup - $group")

        getGroupList(group.streamType).apply {
            remove(group)

            // Clears the favourite mark for this group on every channel it held, before the store
            // rows are deleted below.
            group.channels.forEach {
                it.setFavorite(false, group.id)
            }

            // Positions after the removed group shift down by one, so removing position 1 from 0,
            // 1, 2, 3 turns the old 2 and 3 into 1 and 2.
            forEach {
                if (it.position > group.position) {
                    it.position--
                }
            }
        }

        // Hidden entries of the removed group are dropped too, so showChannels cannot try to
        // reattach them to a group that no longer exists.
        hiddenChannelData.removeIf { it.groupUid == group.uid }

        Wrapper.fav.removeFavGroup(group)
        Wrapper.fav.removeChannels(group)

        sync()
    }

    override fun checkDefaultGroup(defaultGroupName: String) {
        // A default group is created only when a stream type has none; addGroup overwrites the
        // passed position with the list size, which is 0 here.
        if (tvGroupList.isEmpty()) {
            addGroup(
                FavGroup(
                    0,
                    StreamType.TV,
                    defaultGroupName,
                    0
                )
            )
        }

        if (radioGroupList.isEmpty()) {
            addGroup(
                FavGroup(
                    0,
                    StreamType.RADIO,
                    defaultGroupName,
                    0
                )
            )
        }
    }

    override fun updateGroupPosition(
        fromPosition: Int,
        toPosition: Int,
        streamType: StreamType
    ) {
        // Both indexes must be valid for the list, otherwise the lookups throw before anything
        // changes.
        val groupList = getGroupList(streamType)
        val fromGroup = groupList[fromPosition]
        val toGroup = groupList[toPosition]

        // The two groups' position fields are swapped, while in the list the group at fromPosition
        // is removed and reinserted at toPosition.
        fromGroup.position = toPosition
        toGroup.position = fromPosition

        groupList.removeAt(fromPosition)
        groupList.add(toPosition, fromGroup)

        Wrapper.fav.updateFavGroupPosition(
            fromGroup,
            fromPosition,
            toGroup,
            toPosition
        )

        sync()
    }

    override fun swapChannelPosition(
        group: FavGroup,
        fromPosition: Int,
        toPosition: Int
    ) {
        val channels = group.channels
        // Both channels are captured before the update, because afterwards the two positions refer
        // to other channels; the store swap uses the captured ones.
        val fromSortedChannel = group.getUserSortedChannel(fromPosition)
        val toSortedChannel = group.getUserSortedChannel(toPosition)

        group.updateChannelPosition(
            fromPosition,
            toPosition,
            ChannelSorter.getSortOption(true) == 3
        )

        Wrapper.fav.swapFavChannelPosition(
            group,
            fromSortedChannel,
            toSortedChannel
        )

        sync()
    }

    override fun updateFavChannelPosition(
        group: FavGroup,
        fromPosition: Int,
        toPosition: Int
    ) {
        val oldChannels = group.getUserSortedChannels()
        // The copy keeps the old order so the store receives both the order before and the order
        // after the move.
        val oldChannelList = oldChannels.toList()
        // A move, not a swap: with A, B, C, D and from 0 to 2, removeAt gives A, leaving B, C, D,
        // and inserting at 2 gives B, C, A, D.
        val newChannels = ArrayList<Channel>().apply {
            addAll(oldChannels)
            add(toPosition, removeAt(fromPosition))
        }

        group.setChannels(newChannels)

        Wrapper.fav.updateFavChannelPosition(
            group.id,
            oldChannelList,
            newChannels
        )

        sync()
    }

    override fun replaceFavChannels(
        favGroup: FavGroup,
        channels: ArrayList<Channel>
    ) {
        Log.i(TAG, "replaceFavChannels - $favGroup, channel size: ${channels.size}")

        getGroup(favGroup.uid)?.let { group ->
            group.channels.forEach {
                it.setFavorite(false, favGroup.id)
            }
            group.setChannels(channels)
            group.channels.forEach {
                it.setFavorite(true, favGroup.id)
            }

            // The store receives the group together with only its hidden channels, collected from
            // hiddenChannelData.
            Wrapper.fav.replaceGroupChannels(
                group,
                ArrayList<Channel>().apply {
                    val hiddenChannels = hiddenChannelData.filter {
                        it.groupUid == favGroup.uid
                    }
                    addAll(hiddenChannels.map { it.channel })
                }
            )

            sync()
        } ?: throw IllegalArgumentException("replaceFavChannels - invalid group: $favGroup")
    }

    override fun updateGroupName(
        group: FavGroup,
        name: String
    ) {
        // Throws a NullPointerException when the group is not managed here, before the store is
        // written.
        getGroup(group.uid)!!.also {
            it.name = name
        }

        Wrapper.fav.updateFavGroupName(
            group,
            name
        )

        sync()
    }

    override fun isExistGroupName(
        name: String,
        streamType: StreamType
    ): Boolean {
        // Compares names exactly, and only within the given stream type.
        getGroupList(streamType).forEach {
            if (it.name == name) {
                return true
            }
        }

        return false
    }

    override fun removeChannels(serverId: Int) {
        // The no-op callback means channels of the server are dropped from every TV and radio
        // group without being kept as hidden; hiddenChannelData is not changed here.
        removeMemoryChannelIf(StreamType.TV, { _, favChannel -> favChannel.serverId == serverId }, { _, _ -> /* do nothing */ })
        removeMemoryChannelIf(StreamType.RADIO, { _, favChannel -> favChannel.serverId == serverId }, { _, _ -> /* do nothing */ })

        Wrapper.fav.removeChannels(serverId)

        sync()
    }

    override fun hideChannels(ottGroup: OttGroup) {
        hideChannels(ArrayList<OttGroup>().apply {
            this.add(ottGroup)
        })
    }

    override fun hideChannels(ottGroups: ArrayList<OttGroup>) {
        // Collects each favourite group that lost channels, so that only those groups get their
        // stored positions rewritten.
        val groupList = ArrayList<FavGroup>()

        ottGroups.forEach { group ->
            moveChannelsToHide(group.streamType, groupList) {
                // Matches favourite channels by their own groupUid against the uid of the hidden
                // source group.
                group.uid == it.groupUid
            }
        }

        updateDbChannelsPosition(groupList)

        Log.i(TAG, "hideChannels group - hidden channel size:${hiddenChannelData.size}")

        sync()
    }

    override fun hideChannels(serverId: Int) {
        val groupList = ArrayList<FavGroup>()

        moveChannelsToHide(StreamType.TV, groupList) { it.serverId == serverId }
        moveChannelsToHide(StreamType.RADIO, groupList) { it.serverId == serverId }

        updateDbChannelsPosition(groupList)

        Log.i(TAG, "hideChannels server - hidden channel size:${hiddenChannelData.size}")

        sync()
    }

    override fun showChannels(ottGroup: OttGroup) {
        showChannels(ArrayList<OttGroup>().apply {
            this.add(ottGroup)
        })
    }

    override fun showChannels(ottGroups: ArrayList<OttGroup>) {
        val groupUidList = ArrayList<Group.Uid>().apply {
            ottGroups.forEach {
                add(it.uid)
            }
        }
        // Reattaches every hidden entry whose channel belongs to one of the given source groups.
        modeChannelToShown {
            groupUidList.contains(it.channel.groupUid)
        }

        sync()
    }

    override fun showChannels(
        serverId: Int,
        shownOttGroups: List<OttGroup>
    ) {
        modeChannelToShown {
            var isShownGroup = false
            shownOttGroups.forEach { group ->
                if (group.uid == it.channel.groupUid) {
                    isShownGroup = true
                }
            }

            // An entry is shown only when its channel comes from this server and its source group
            // is in the shown list.
            it.channel.serverId == serverId && isShownGroup
        }

        sync()
    }

    /**
     * Removes matching channels from the groups of one stream type, unmarking them, records each
     * as hidden once, and adds each affected group to the caller's list once.
     */
    private fun moveChannelsToHide(
        type: StreamType,
        toUdpateDbGroupList: ArrayList<FavGroup>,
        predicate: (Channel) -> Boolean,
    ) {
        removeMemoryChannelIf(
            type,
            { _, favChannel -> predicate(favChannel) },
            { favGroup, favChannel ->
                FavChannelData(favGroup.uid, favChannel).let {
                    if (!hiddenChannelData.contains(it)) {
                        hiddenChannelData.add(it)
                    }
                }

                if (!toUdpateDbGroupList.contains(favGroup)) {
                    toUdpateDbGroupList.add(favGroup)
                }
            }
        )
    }

    private fun modeChannelToShown(
        predicate: (FavChannelData) -> Boolean
    ) {
        val shownData = ArrayList<FavChannelData>()
        val toUpdatePositionGroup = ArrayList<FavGroup>()

        // removeIf both filters the hidden list and collects what leaves it; requireNotNull throws
        // if an entry's group no longer exists.
        hiddenChannelData.removeIf {
            val isShown = predicate(it)
            if (isShown) {
                shownData.add(it)
                requireNotNull(getGroup(it.groupUid)).also { favGroup ->
                    if (!toUpdatePositionGroup.contains(favGroup)) {
                        toUpdatePositionGroup.add(favGroup)
                    }
                }
            }
            isShown
        }

        Log.i(TAG, "modeChannelToShown - need show fav size:${shownData.size}")

        // Reattaches and re-marks the entries and re-sorts the groups; only then are the stored
        // positions rewritten for the affected groups.
        initChannels(shownData)

        updateDbChannelsPosition(toUpdatePositionGroup)
    }

    /**
     * Pairs each group with its hidden channels as they are in hiddenChannelData at call time, so
     * callers update that list first.
     */
    private fun updateDbChannelsPosition(groupUidList: ArrayList<FavGroup>) {
        Wrapper.fav.updateGroupChannelsPosition(
            ArrayList<WrapperFav.FavGroupToDb>().apply {
                groupUidList.forEach { favGroup ->
                    add(
                        WrapperFav.FavGroupToDb(
                            favGroup,
                            ArrayList<Channel>().apply {
                                hiddenChannelData.forEach {
                                    if (it.groupUid == favGroup.uid) {
                                        add(it.channel)
                                    }
                                }
                            }
                        )
                    )
                }
            }
        )
    }

    /**
     * Sorts every TV and radio group with the same option.
     */
    fun sort(sortOption: Int) {
        tvGroupList.forEach {
            ChannelSorter.sort(it, sortOption)
        }
        radioGroupList.forEach {
            ChannelSorter.sort(it, sortOption)
        }
    }

    private fun addChannel(group: FavGroup, channel: Channel) {
        Log.i(TAG, "addChannel - $group, $channel")

        // Does not check for duplicates; the store write follows the memory change.
        group.addChannel(channel)
        channel.setFavorite(true, group.id)

        Wrapper.fav.addChannel(group, channel)
    }

    /**
     * Changes memory only; callers write the store themselves.
     */
    private fun removeMemoryChannel(group: FavGroup, channel: Channel) {
        val curMills = System.currentTimeMillis()

        Log.i(TAG, "removeMemoryChannel - $group, $channel")

        group.removeChannel(channel)
        channel.setFavorite(false, group.id)

        Log.d(TAG, "removeMemoryChannel -  end - ${System.currentTimeMillis() - curMills}ms")
    }

    private fun removeMemoryChannelIf(
        type: StreamType,
        predicate: (FavGroup, Channel) -> Boolean,
        doOnRemoved: (FavGroup, Channel) -> Unit,
    ) {
        getGroupList(type).forEach { group ->
            val removeList = ArrayList<Channel>()
            group.channels.forEach { channel ->
                if (predicate(group, channel)) {
                    removeList.add(channel)
                }
            }

            removeList.forEach { channel ->
                removeMemoryChannel(group, channel)
                doOnRemoved(group, channel)
            }
        }
    }

    private fun sync() {
        // Listeners run before the timestamp is updated, so one reading lastUpdatedTimeMs during
        // its callback sees the previous value.
        callbacks.forEach {
            it.onFavChanged()
        }
        lastUpdatedTimeMs = System.currentTimeMillis()
    }

    override fun registerListener(l: FavListener) {
        // The contains check stops the same listener from being notified twice per sync.
        if (!callbacks.contains(l)) {
            callbacks.add(l)
        }
    }

    override fun unregisterListener(l: FavListener) {
        callbacks.remove(l)
    }
}
