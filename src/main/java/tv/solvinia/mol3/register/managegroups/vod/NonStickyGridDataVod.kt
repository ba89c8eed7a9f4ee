package tv.solvinia.mol3.register.managegroups.vod

import tv.solvinia.mol3.register.commongrid.Selectable
import tv.solvinia.mol3.register.managegroups.showhide.NonStickyGridData
import tv.solvinia.stream.model.wrapper.CategoryWrapper

/**
 * The checked state starts from the category's visibility and afterwards follows isSelected only.
 */
class NonStickyGridDataVod(private val payload: CategoryWrapper) : NonStickyGridData, Selectable {
    override var isSelected: Boolean = payload.isVisible

    override fun getName(): String {
        // Falls back to "UNKNOWN" when the category has no name.
        return payload.category.categoryName ?: "UNKNOWN"
    }

    override fun getItem(): Any {
        return payload
    }

    override fun isChecked(): Boolean {
        return isSelected
    }
}
