package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.group.OttGroup

interface PinnedGroupController {
    /**
     * An ArrayList, so callers can change the list directly.
     */
    val pinnedGroups: ArrayList<OttGroup>
    fun setPinnedGroup(group: OttGroup, pinned: Boolean)
    fun replacePinGroupPosition(
        fromGroup: OttGroup,
        toGroup: OttGroup,
        fromPos: Int,
        toPos: Int
    )

    fun changePinnedGroupPosition(
        group: OttGroup,
        changeTo: OttGroup,
        targetIdx: Int,
        changeToIdx: Int
    )

    /**
     * Hide and show come as position, list and single-group variants.
     */
    fun hidePinnedGroups(position: Int)
    fun hidePinnedGroups(groups: ArrayList<OttGroup>)
    fun showPinnedGroups(position: Int)
    fun showPinnedGroups(groups: ArrayList<OttGroup>)
    fun showPinnedGroup(group: OttGroup)
    fun hidePinnedGroup(group: OttGroup)
}
