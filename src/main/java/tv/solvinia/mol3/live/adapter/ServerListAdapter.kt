/*
 * Shows servers as list rows: setServerList wraps each Server in a ServerListItem, and the
 * presenter creates a ServerListItemView per row and hands it its item. Before any list is set,
 * the count is 0 and the lookups return null or 0.
 */
package tv.solvinia.mol3.live.adapter

import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import tv.solvinia.mol3.live.server.Server
import tv.solvinia.mol3.live.view.ServerListItemView

class ServerListAdapter: CustomAdapter() {


    private var serverList: List<ServerListItem>? = null

    fun getServerList(): List<ServerListItem>? {
        return serverList
    }

    override fun getItemCount(): Int {
        return serverList?.size?: 0
    }

    override fun newPresenter(parent: ViewGroup, size: Int): CustomPresenter {

        return object : CustomPresenter(parent) {

            override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
                val context = parent.context
                val view = ServerListItemView(context)
                return Presenter.ViewHolder(view)
            }

            override fun onBindViewHolder(vh: Presenter.ViewHolder, item: Any) {
                (vh.view as ServerListItemView).setItem(item as ServerListItem)
            }
        }
    }


    /**
     * Each call builds fresh items with isSelectedGroupServer false, discarding flags set on the
     * previous list.
     */
    fun setServerList(servers: List<Server>): List<ServerListItem> {
        val itemList = mutableListOf<ServerListItem>()
        servers.forEach {
            itemList.add(ServerListItem(it))
        }
        this.serverList = itemList
        return itemList
    }

    override fun getItem(position: Int): ServerListItem? {
        // Returns null only before a list is set; an out-of-range position throws.
        return serverList?.get(position)
    }

    /**
     * Returns the first row whose server id equals groupId, or 0 when none match, which cannot be
     * told apart from a match at row 0.
     */
    fun getFirstPosition(groupId: Int): Int {
        serverList?.forEachIndexed { index, item ->
            if (item.server.id == groupId) {
                return index
            }
        }
        return 0
    }

    fun getPosition(item: ServerListItem): Int {
        // indexOf uses data-class equality on both server and flag, and returns -1 when the item
        // is absent; 0 only when no list is set.
        return serverList?.indexOf(item)?:0
    }
}
