/*
 * Grid data that says whether it acts as a sticky header.
 */
package tv.solvinia.mol3.register.managegroups.showhide

import tv.solvinia.mol3.register.GridData

interface StickableGridData : GridData {
	val isSticky: Boolean
}
