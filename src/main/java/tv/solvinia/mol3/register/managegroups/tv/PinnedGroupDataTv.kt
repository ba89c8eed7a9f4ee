/*
 * Wraps an OTT group for the pinned grid, reading its name and pinned flag from the group on each
 * access.
 */
package tv.solvinia.mol3.register.managegroups.tv

import tv.solvinia.mol3.live.group.OttGroup
import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData

class PinnedGroupDataTv(private val group: OttGroup) : PinnedGridData {
	override val isPinned: Boolean
		get() = group.isPinned
	override val name: String
		get() = group.name
	override val item: Any
		get() = group
}
