/*
 * Grid item data that also carries a checked state for checkbox rows.
 */
package tv.solvinia.mol3.register.groupsetup

import tv.solvinia.mol3.register.GridData

interface CheckBoxGridData : GridData {
    val isChecked: Boolean
}
