/*
 * Declares the operations for managing pinned OttGroups: the pinned list, pinning or unpinning a
 * group, two ways to move a group between positions, and hiding or showing groups by server id, by
 * list or singly.
 */
package tv.solvinia.mol3.live.manager

import tv.solvinia.mol3.live.group.OttGroup

interface PinnedGroupController {
    /**
     * Exposed as a mutable ArrayList, so callers can change its contents directly.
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
        fromGroup: OttGroup,
        toGroup: OttGroup,
        fromPosition: Int,
        toPosition: Int
    )

    /**
     * Hide and show come as server id, list and single-group variants.
     */
    fun hidePinnedGroups(serverId: Int)
    fun hidePinnedGroups(groups: ArrayList<OttGroup>)
    fun showPinnedGroups(serverId: Int)
    fun showPinnedGroups(groups: ArrayList<OttGroup>)
    fun showPinnedGroup(group: OttGroup)
    fun hidePinnedGroup(group: OttGroup)
}
