/*
 * Makes any checkbox grid entry report itself as never sticky.
 */
package tv.solvinia.mol3.register.managegroups.showhide

import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData

interface NonStickyGridData : StickableGridData, CheckBoxGridData {
	override val isSticky: Boolean
		get() = false
}
