/*
 * Wraps a group as a non-sticky checkbox row whose checked state mirrors whether the group is
 * shown.
 */
package tv.solvinia.mol3.register.managegroups.tv

import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.register.managegroups.showhide.NonStickyGridData

class NonStickyGridDataTv(val group: Group) : NonStickyGridData{
	override val name: String
		get() = group.name
	override val isChecked: Boolean
		get() = group.isShown
	override val item: Any
		get() = group
}
