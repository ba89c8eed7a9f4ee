/*
 * Acts as the user's own server, building TV group lists from a watchlist group, favourite groups
 * held by favMgr, and groups pinned from other OTT servers. The inner controller keeps two
 * in-memory lists, shown pinned groups and hidden ones, and mirrors pin changes to persisted
 * positions through Wrapper.group, where a negative position marks a hidden group.
 * initPinnedGroups, directly or through refreshPinnedGroup, must run before the other pin
 * operations have any groups to work on. Watchlist changes re-sort the group by the current live
 * sort option, except removal.
 */
package tv.solvinia.mol3.live.server

import android.content.Context
import tv.solvinia.mol3.live.Log
import tv.solvinia.mol3.live.R
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.channel.Channel
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.mol3.live.group.WatchlistGroup
import tv.solvinia.mol3.live.manager.ChannelMgrFav
import tv.solvinia.mol3.live.manager.ChannelSorter
import tv.solvinia.mol3.live.manager.PinnedGroupController
import tv.solvinia.mol3.wrapper.Wrapper

class CustomServer : Server(
    SERVER_ID, ServerType.CUSTOM, TAG
) {
    companion object {
        /**
         * Used both as this server's id and as a bit mask in getGroup to recognise group uids
         * belonging to favourite groups.
         */
        const val SERVER_ID = 32768
        const val TAG = "CustomServer"
    }

    override val tag: String
        get() = TAG

    /**
     * Always true, with no state behind it.
     */
    override val isRegistered: Boolean
        get() {
        return true
    }

    internal val favMgr = ChannelMgrFav()
    private val watchlistGroup = WatchlistGroup()
    val pinnedGroupController = PinnedGroupControllerImpl()

    /**
     * Order is watchlist, then favourite groups, then pinned groups; for non-TV streams only the
     * favourite groups are returned.
     */
    override fun getGroupList(streamType: StreamType): List<Group> {
        var groupList = ArrayList<Group>()
        if (streamType.isTv) {
            groupList.add(watchlistGroup)
        }
        groupList.addAll(favMgr.getGroupList(streamType))
        if (streamType.isTv) {
            groupList.addAll(pinnedGroupController.getPinnedTvGroupList())
        }
        return groupList
    }

    override fun getDisplayName(context: Context): String {
        return context.getString(R.string.my_groups)
    }

    internal fun initFav(getChannel: (Channel.Uid) -> Channel?) {
        favMgr.init(getChannel)
    }

    /**
     * The watchlist uid is checked first and any other uid goes to favMgr. A missing group yields
     * null only when the uid lacks the SERVER_ID bit, so an unknown uid of another server returns
     * null while a missing favourite throws.
     */
    fun getGroup(uid: Group.Uid): Group? {
        return if (uid == watchlistGroup.uid) {
            watchlistGroup
        } else {
            val group = favMgr.getGroup(uid)

            if (group == null) {
                // A uid carrying the custom server bit must resolve to a fav group
                if ((uid.serverId and SERVER_ID) != 0) {
                    throw IllegalArgumentException("getGroup - group uid was fav but couldn't found fav group - $uid")
                }
            }

            group
        }
    }

    /**
     * sortFav picks which collection is sorted; for the watchlist, sortOption goes to
     * ChannelSorter unchanged.
     */
    fun sort(sortOption: Int, sortFav: Boolean) {
        if (sortFav) {
            favMgr.sort(sortOption)
        } else {
            sortWatchlistChannels(sortOption)
        }
    }

    /**
     * Replaces the watchlist contents, then re-sorts with the live sort option so the group is
     * ordered the same way as after additions.
     */
    fun setWatchlistChannels(channels: ArrayList<Channel>) {
        watchlistGroup.setChannels(channels)
        sortWatchlistChannels(ChannelSorter.getSortOptionLive())
    }

    fun addWatchlistChannel(channels: ArrayList<Channel>) {
        channels.forEach {
            watchlistGroup.addChannel(it)
        }
        sortWatchlistChannels(ChannelSorter.getSortOptionLive())
    }

    /**
     * No re-sort here, because dropping an element keeps the remaining order.
     */
    fun removeWatchlistChannel(channel: Channel) {
        watchlistGroup.removeChannel(channel)
    }

    private fun sortWatchlistChannels(sortOption: Int) {
        ChannelSorter.sort(watchlistGroup, sortOption)
    }

    inner class PinnedGroupControllerImpl : PinnedGroupController {
        /**
         * Shown pinned groups in display order; an index in this list is the position persisted
         * through Wrapper.group.
         */
        private val pinnedTvGroupList: ArrayList<OttGroup> = ArrayList()
        /**
         * Groups whose persisted position is negative; they keep their pin record but are not
         * listed as pinned.
         */
        private val hiddenPinnedTvGroupList: ArrayList<OttGroup> =
            ArrayList()

        fun getPinnedTvGroupList(): ArrayList<OttGroup> {
            return pinnedTvGroupList
        }

        /**
         * Rebuilds both lists from scratch: it gathers the TV groups of registered servers, then
         * matches each persisted pin record by uid. Shown groups follow the order of the persisted
         * records, not the server order.
         */
        fun initPinnedGroups(serverList: List<OttServer>) {
            pinnedTvGroupList.clear()
            hiddenPinnedTvGroupList.clear()

            val tvGroupList = ArrayList<OttGroup>()
            serverList.forEach { ottServer ->
                if (ottServer.isRegistered) {
                    ottServer.getOrgGroupList(StreamType.TV).forEach { group ->
                        tvGroupList.add(group)
                    }
                }
            }
            Wrapper.group.getPinnedGroupDataList().forEach { pinnedGroupData ->
                tvGroupList.forEach { group ->
                    if (pinnedGroupData.groupUid == group.uid) {
                        // A negative position marks a hidden pin, as written by
                        // movePinnedGroupShownToHidden.
                        if (pinnedGroupData.position < 0) {
                            hiddenPinnedTvGroupList.add(group)
                        } else {
                            group.isPinned = true
                            if (pinnedTvGroupList.contains(group).not()) {
                                pinnedTvGroupList.add(group)
                            }
                        }
                    }
                }
            }
        }

        override fun setPinnedGroup(
            group: OttGroup,
            isPinned: Boolean
        ) {
            // Pinning a group already in the list, or unpinning one not in it, is rejected.
            if (isPinned == pinnedTvGroupList.contains(group)) {
                throw IllegalArgumentException(
                    "setPinnedGroup - $group, pinned:$isPinned, pinnedTvGroupList:$pinnedTvGroupList"
                )
            }
            group.isPinned = isPinned
            if (isPinned) {
                pinnedTvGroupList.add(group)
            } else {
                pinnedTvGroupList.remove(group)
            }
            // When pinning, the index is the last slot. When unpinning, the group was just
            // removed, so indexOf gives -1.
            Wrapper.group.setPinnedGroup(group.uid, isPinned, pinnedTvGroupList.indexOf(group))

            Log.i(TAG, "setPinnedGroup - $group, isPinned:${group.isPinned}")
        }

        override fun hidePinnedGroup(group: OttGroup) {
            val groupList = ArrayList<OttGroup>()
            groupList.add(group)
            hidePinnedGroups(groupList)
        }

        override fun hidePinnedGroups(groups: ArrayList<OttGroup>) {
            movePinnedGroupShownToHidden(filter = { group ->
                groups.contains(group)
            })
        }

        override fun hidePinnedGroups(serverId: Int) {
            movePinnedGroupShownToHidden(filter = { group ->
                group.serverId == serverId
            })
        }

        override fun showPinnedGroup(group: OttGroup) {
            val groupList = ArrayList<OttGroup>()
            groupList.add(group)
            showPinnedGroups(groupList)
        }

        override fun showPinnedGroups(groups: ArrayList<OttGroup>) {
            movePinnedGroupHiddenToShown(filter = { group ->
                groups.contains(group)
            })
        }

        override fun showPinnedGroups(serverId: Int) {
            // Unlike the list overload, this also requires group.isShown.
            movePinnedGroupHiddenToShown(filter = { group ->
                (group.serverId == serverId) && group.isShown
            })
        }

        override val pinnedGroups: ArrayList<OttGroup>
            get() = pinnedTvGroupList

        override fun changePinnedGroupPosition(
            fromGroup: OttGroup,
            toGroup: OttGroup,
            fromPosition: Int,
            toPosition: Int
        ) {
            // Moves the group in memory first; Wrapper.group receives both groups and both
            // positions to update its own copy.
            pinnedTvGroupList.removeAt(fromPosition)
            pinnedTvGroupList.add(toPosition, fromGroup)

            Wrapper.group.changePinnedGroupPosition(
                fromGroup,
                toGroup,
                fromPosition,
                toPosition
            )
        }

        override fun replacePinGroupPosition(
            fromGroup: OttGroup,
            toGroup: OttGroup,
            fromIndex: Int,
            toIndex: Int
        ) {
            pinnedTvGroupList.removeAt(fromIndex)
            pinnedTvGroupList.add(toIndex, fromGroup)

            // Only the span between the two indices changes, so just that slice is sent with its
            // start index. Example: [A,B,C,D,E] moved from 1 to 3 becomes [A,C,D,B,E] and sends
            // [C,D,B] with start 1.
            Wrapper.group.replacePinGroupPosition(
                ArrayList<OttGroup>().apply {
                    val (start, end) = if (fromIndex < toIndex) {
                        fromIndex to toIndex
                    } else {
                        toIndex to fromIndex
                    }
                    for (i in start..end) {
                        add(pinnedTvGroupList[i])
                    }
                },
                minOf(fromIndex, toIndex)
            )
        }

        /**
         * Persisted records whose server is in the list but no longer has the group are unpinned
         * in storage, keeping their old position. Records of servers absent from the list are left
         * alone. Both lists are then rebuilt.
         */
        fun refreshPinnedGroup(serverList: List<OttServer>) {
            Wrapper.group.getPinnedGroupDataList().forEach {
                val server = serverList.firstOrNull { server ->
                    server.id == it.groupUid.serverId
                }
                if (server != null && server.getGroup(it.groupUid) == null) {
                    Log.i(TAG, "pinned group does not exist in refreshed server group list - $it")
                    Wrapper.group.setPinnedGroup(it.groupUid, false, it.position)
                }
            }
            initPinnedGroups(serverList)
        }

        /**
         * Only the in-memory lists are cleared; persisted pin records stay, so a later
         * initPinnedGroups can restore them.
         */
        fun clearGroups(serverId: Int) {
            pinnedTvGroupList.removeIf { group ->
                group.serverId == serverId
            }
            hiddenPinnedTvGroupList.removeIf { group ->
                group.serverId == serverId
            }
        }

        private fun movePinnedGroupShownToHidden(
            filter: (group: OttGroup) -> Boolean
        ) {
            // Each matching group is unpinned, moved to the hidden list and persisted with
            // position -1.
            pinnedTvGroupList.removeIf { group ->
                if (filter(group)) {
                    group.isPinned = false
                    hiddenPinnedTvGroupList.add(group)
                    Wrapper.group.setPinnedGroupPosition(group, -1)
                    true
                } else {
                    false
                }
            }
            // Renumbers the remaining shown groups so persisted positions stay contiguous: hiding
            // B from [A,B,C] stores A at 0 and C at 1.
            for (i in pinnedTvGroupList.indices) {
                Wrapper.group.setPinnedGroupPosition(pinnedTvGroupList[i], i)
            }
        }

        private fun movePinnedGroupHiddenToShown(
            filter: (group: OttGroup) -> Boolean
        ) {
            // Restored groups are appended after the current shown groups, and each is persisted
            // at its new last index.
            hiddenPinnedTvGroupList.removeIf { group ->
                if (filter(group)) {
                    group.isPinned = true
                    pinnedTvGroupList.add(group)
                    Wrapper.group.setPinnedGroupPosition(group, pinnedTvGroupList.size - 1)
                    true
                } else {
                    false
                }
            }
        }
    }
}
