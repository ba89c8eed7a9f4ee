/*
 * Shows a live group's channels in a grid of ContentGridItemViewTv cells. onGroupSelected wraps
 * each channel of a Group in ContentGridDataTv and swaps the list into the shared adapter, whose
 * presenter builds the cells. getContentCount reads the same channel list but never touches the
 * adapter. clearItems empties that adapter again and tells the grid to redraw.
 */
package tv.solvinia.mol3.register.commongrid

import android.content.Context
import android.view.View
import androidx.leanback.widget.Presenter
import androidx.recyclerview.widget.RecyclerView
import tv.solvinia.mol3.favoriteeditor.BaseAdapter
import tv.solvinia.mol3.favoriteeditor.BasePresenter
import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.mol3.register.GridData

open class ContentGridHelperImplTv : ContentGridHelper {
    override val isDataLoadSynced = true

    /**
     * One adapter lives as long as the helper does, and each selection replaces its items instead
     * of building a new adapter.
     */
    private val adapter: BaseAdapter = object : BaseAdapter() {
        override fun newPresenter(): Presenter {
            return object : BasePresenter() {
                override fun getItemView(context: Context): View {
                    return ContentGridItemViewTv(context)
                }
            }
        }
    }

    override fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder> {
        return adapter
    }

    override suspend fun onGroupSelected(groupData: GridData): Int {
        // A non-Group item returns 0 and leaves the adapter's current items in place, so only
        // clearItems empties it.
        if (groupData.item is Group) {
            val items = mutableListOf<ContentGridData>().apply {
                (groupData.item as Group).channels.forEach {
                    add(ContentGridDataTv(it))
                }
            }
            adapter.setItems(items)
            adapter.notifyDataSetChanged()
            return adapter.getItemCount()

        }
        return 0
    }

    override suspend fun getContentCount(groupData: GridData): Int {
        return if (groupData.item is Group) (groupData.item as Group).channels.size else 0
    }

    override fun isAdult(groupData: GridData): Boolean {
        // Only an OttGroup can be adult. Any other item, including a plain Group, gives false.
        return if (groupData.item is OttGroup) (groupData.item as OttGroup).isAdult else false
    }

    override fun clearItems() {
        adapter.clearItems()
        adapter.notifyDataSetChanged()
    }
}
