/*
 * Builds the VOD group grids for the manage-groups screens from one in-memory category list. It
 * also keeps that list in step as groups are shown, hidden, pinned and reordered. Each callback
 * swaps an edited copy into the entry's own slot. The grid builders then filter and group the list
 * by server on every call.
 */
package tv.solvinia.mol3.register.managegroups.vod

import android.content.res.Resources
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import tv.solvinia.mol3.register.GridData
import tv.solvinia.mol3.register.commongrid.ContentGridHelperImplVod
import tv.solvinia.mol3.register.commongrid.VodStreamListener
import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData
import tv.solvinia.mol3.register.managegroups.GridHelper
import tv.solvinia.mol3.register.managegroups.PinStickyGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData
import tv.solvinia.mol3.register.managegroups.showhide.StickableGridData
import tv.solvinia.stream.model.wrapper.CategoryWrapper
import tv.solvinia.stream.repository.StreamRepository

abstract class GridHelperVod(repo: StreamRepository) : ContentGridHelperImplVod(repo), GridHelper,
    VodStreamListener {
    /**
     * Blocks the constructing thread on the IO dispatcher until the categories for getStreamType()
     * arrive, so they are read once per instance.
     */
    private var categories: MutableList<CategoryWrapper> = runBlocking(Dispatchers.IO) {
        repo.getCategories(getStreamType()).toMutableList()
    }

    override fun getGroupGridData(): ArrayList<StickableGridData> {
        val data = ArrayList<StickableGridData>()
        val servers = repo.servers
        servers.forEach { server ->
            // 서버는 따로 보여주기위해 넣어줌
            data.add(StickyGridDataVod(server))
            // Each server gets a sticky header, then its own categories in list order; the
            // server's all-category entry is dropped.
            data.addAll(
                categories.filter { it.category.identifier.serverId == server.identifier.serverId }
                    .filterNot { it.category.isAll }
                    .map { NonStickyGridDataVod(it) }
            )
        }
        return data
    }

    override fun getGroupGridDataShown(resources: Resources): ArrayList<GridData> {
        val data = ArrayList<GridData>()

        // pin 데이터 우선 넣어줌
        data.addAll(getGroupGridDataPinned())
        // The pin header goes in front only when at least one pinned group exists, so an empty pin
        // section shows no header.
        if (data.isNotEmpty()) {
            // pin 데이터 넣어줬으면, 화면표시위해서, 더미테이터 하나 추가
            data.add(0, PinStickyGridData(resources))
        }

        val servers = repo.servers
        servers.forEach { server ->
            // 서버는 따로 보여주기위해 넣어줌
            data.add(StickyGridDataVod(server))
            // Pinned categories are left out because they already appear in the pin section above,
            // and hidden ones are skipped too.
            data.addAll(
                categories.filter { it.category.identifier.serverId == server.identifier.serverId }
                    .filterNot { it.category.isAll || it.isPinned }
                    .filter { it.isVisible }
                    .map { PinnedGroupDataVod(it) }
            )
        }
        return data
    }

    /**
     * Ordered by pinnedPosition, so slots set by onPinned and swapped by onPinnedPositionChanged
     * decide the order.
     */
    override fun getGroupGridDataPinned(): ArrayList<GridData> {
        return ArrayList(
            categories.filter { it.isVisible && it.isPinned && it.category.isAll.not() }
                .sortedBy { it.pinnedPosition }.map { PinnedGroupDataVod(it) }
        )
    }

    override fun getGroupGridDataSizeWithoutServerData(): Int {
        // Counts across all servers; server headers and all-category entries are not counted.
        return categories.filterNot { it.category.isAll }.count()
    }

    override fun getShownGroupGridDataSizeWithoutServerData(): Int {
        // Unlike the shown grid, this count still includes pinned categories as long as they are
        // visible.
        return categories.filter { it.isVisible }.filterNot { it.category.isAll }.count()
    }

    override fun onShown(data: ArrayList<CheckBoxGridData>, visibility: Boolean) {
        super.onShown(data, visibility)
        // Every category takes the new visibility, whatever is in data.
        categories = categories.map { it.copy(isVisible = visibility) }.toMutableList()
    }

    override fun onShown(data: CheckBoxGridData, visibility: Boolean) {
        super.onShown(data, visibility)

        val item = data.item
        if (item is CategoryWrapper) {
            item.let {
                // indexOf matches by equals, so the item must still equal an entry in categories;
                // an index of -1 would make removeAt throw.
                val idx = categories.indexOf(item)
                categories.removeAt(idx)
                categories.add(idx, item.copy(isVisible = visibility))
            }
        }
    }

    override fun onPinned(data: PinnedGridData, pinned: Boolean) {
        super.onPinned(data, pinned)

        val item = data.item
        if (item is CategoryWrapper) {
            // A newly pinned group goes one past the highest pinned position, or to 0 when none is
            // pinned; with 0 and 2 taken it gets 3.
            val maxPinnedPosition = if (pinned) {
                categories.filter { it.isPinned }
                    .maxByOrNull { it.pinnedPosition }?.let { it.pinnedPosition + 1 } ?: 0
            } else {
                // Unpinning resets the position to Int.MAX_VALUE instead of keeping the old slot.
                Int.MAX_VALUE
            }

            item.let {
                val idx = categories.indexOf(item)
                categories.removeAt(idx)
                categories.add(
                    idx, item.copy(
                        isPinned = pinned, pinnedPosition = maxPinnedPosition
                    )
                )
            }
        }
    }

    override fun onPinnedPositionChanged(
        fromData: PinnedGridData,
        toData: PinnedGridData,
        fromPos: Int,
        toPos: Int
    ) {
        super.onPinnedPositionChanged(fromData, toData, fromPos, toPos)

        val fromItem = fromData.item
        if (fromItem is CategoryWrapper) {
            // The two groups trade positions: a drag from 1 to 3 gives the moved group 3 and the
            // other group 1.
            val idx = categories.indexOf(fromItem)
            categories.removeAt(idx)
            categories.add(idx, fromItem.copy(pinnedPosition = toPos))
        }
        val toItem = toData.item
        if (toItem is CategoryWrapper) {
            val idx = categories.indexOf(toItem)
            categories.removeAt(idx)
            categories.add(idx, toItem.copy(pinnedPosition = fromPos))
        }
    }

    override fun containsToBeRemovedData(data: StickableGridData): Boolean {
        // No VOD group is ever reported as pending removal.
        return false
    }
}
