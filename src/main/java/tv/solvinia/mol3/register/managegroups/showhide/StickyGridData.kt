/*
 * Defaults isSticky to true, so implementers act as sticky header entries.
 */
package tv.solvinia.mol3.register.managegroups.showhide

interface StickyGridData : StickableGridData {
	override val isSticky: Boolean
		get() = true
}
