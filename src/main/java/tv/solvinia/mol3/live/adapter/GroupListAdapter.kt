/*
 * Supplies a grid with a flat list that interleaves one header per server with that server's group
 * rows, using one presenter type per row kind. setGroupList rebuilds the list from server items.
 * The lookup methods then map a group or a server id back to a row index, falling back to index 0.
 */
package tv.solvinia.mol3.live.adapter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.live.StreamType
import tv.solvinia.mol3.live.group.DummyGroup
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.server.CustomServer

class GroupListAdapter : CustomAdapter() {

    companion object {
        const val TAG = "GroupListAdapter"

        const val ITEM_VIEW_TYPE_HEADER = 0
        const val ITEM_VIEW_TYPE_GROUP = 1
    }

    private var groups: List<GroupListItem>? = null

    init {
        // PREVENT keeps RecyclerView from restoring saved layout state into this adapter.
        stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT
    }

    override fun getItemViewType(position: Int): Int {
        val item = groups?.get(position)
        // A null list or an unknown item gives -1, which newPresenter rejects with
        // IllegalArgumentException.
        return when (item) {
            is GroupListItemHeader -> ITEM_VIEW_TYPE_HEADER
            is GroupListItemGroup -> ITEM_VIEW_TYPE_GROUP
            else -> -1
        }
    }

    override fun newPresenter(parent: ViewGroup, viewType: Int): CustomPresenter {
        return when (viewType) {
            ITEM_VIEW_TYPE_HEADER -> GroupListHeaderPresenter(parent)
            ITEM_VIEW_TYPE_GROUP -> GroupListPresenter(parent)
            else -> throw IllegalArgumentException()
        }
    }

    override fun getItemCount(): Int {
        return groups?.size ?: 0
    }

    override fun getItem(position: Int): GroupListItem? {
        return groups?.get(position)
    }

    fun setGroupList(context: Context, streamType: StreamType,
                     serverItems: List<ServerListItem>) {
        val groups = ArrayList<GroupListItem>()
        // Example: a custom server A with groups [pinned P, G1] and another server B with only
        // [pinned Q] yields [header A, P, G1, header B, dummy group of B].
        serverItems.forEach { serverItem ->
            groups.add(GroupListItemHeader(serverItem.server.getDisplayName(context)))

            // Pinned groups are listed only for custom servers.
            val groupsOfServer = ArrayList<GroupListItemGroup>()
            serverItem.server.getGroupList(streamType).forEach { group ->
                if (serverItem.server is CustomServer || !group.isPinned) {
                    groupsOfServer.add(GroupListItemGroup(group))
                }
            }

            // A server left with no listed groups still gets one placeholder row under its header.
            if (groupsOfServer.isEmpty()) {
                groups.add(GroupListItemGroup(DummyGroup(serverItem.server.id, streamType)))
            }
            groups.addAll(groupsOfServer)
        }
        this.groups = groups
    }

    fun getPosition(group: Group): Int {
        groups?.forEachIndexed { index, item ->
            if (item is GroupListItemGroup) {
                if (item.group == group) {
                    return index
                }
            }
        }
        // Returns 0 both when the group, compared with ==, is absent and when the list is unset.
        return 0
    }

    fun getFirstPosition(serverId: Int): Int {
        groups?.forEachIndexed { index, item ->
            if (item is GroupListItemGroup) {
                if (item.displayServerId == serverId) {
                    return index
                }
            }
        }
        return 0
    }
}
