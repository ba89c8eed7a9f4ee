/*
 * Applies group changes by casting each grid item to OttGroup, so any other item type throws
 * ClassCastException. Show changes go to both Wrapper.group and LiveMgr. Pin changes go only to
 * LiveMgr.
 */
package tv.solvinia.mol3.register.commongrid

import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.mol3.live.manager.LiveMgr
import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData
import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData
import tv.solvinia.mol3.wrapper.Wrapper

interface OnGroupChangedListenerImplTv : OnGroupChangedListener {
    override fun onShown(data: CheckBoxGridData, isShown: Boolean) {
        val group = data.item as OttGroup
        // The flag is set on the group before either call receives it.
        group.isShown = isShown
        Wrapper.group.setGroupShown(group, isShown)
        LiveMgr.get().showOttGroup(group, isShown)
    }

    override fun onShown(data: ArrayList<CheckBoxGridData>, isShown: Boolean) {
        val groups = ArrayList<OttGroup>()
        // The batch flips every group's flag, then makes one call to each receiver with the whole
        // list. An empty list still makes both calls.
        data.forEach {
            val group = it.item as OttGroup
            group.isShown = isShown
            groups.add(group)
        }
        Wrapper.group.setGroupShown(groups, isShown)
        LiveMgr.get().showOttGroups(groups, isShown)
    }

    override fun onPinned(data: PinnedGridData, isPinned: Boolean) {
        LiveMgr.get().setPinnedGroup(data.item as OttGroup, isPinned)
    }

    override fun onPinnedPositionChanged(
        currData: PinnedGridData,
        swapData: PinnedGridData,
        currPos: Int,
        swapPos: Int
    ) {
        LiveMgr.get().changePinnedGroupPosition(
            currData.item as OttGroup,
            swapData.item as OttGroup,
            currPos,
            swapPos
        )
    }
}
