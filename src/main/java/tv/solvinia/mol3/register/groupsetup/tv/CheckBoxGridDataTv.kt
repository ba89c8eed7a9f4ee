/*
 * Wraps a live TV group as a checkbox grid cell, reading its check state and label from the group
 * on each access.
 */
package tv.solvinia.mol3.register.groupsetup.tv

import tv.solvinia.mol3.live.group.Group
import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData

data class CheckBoxGridDataTv constructor(private val group: Group) : CheckBoxGridData {
    override val isChecked: Boolean
        get() = group.isShown

    override val name: String
        get() = group.name

    override val item: Any
        get() = group

}
