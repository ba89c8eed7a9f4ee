/*
 * Wraps one category as a checkable row that starts checked when the category is visible;
 * isChecked mirrors isSelected, and an unnamed category shows UNKNOWN.
 */
package tv.solvinia.mol3.register.managegroups.vod

import tv.solvinia.mol3.register.commongrid.Selectable
import tv.solvinia.mol3.register.managegroups.showhide.NonStickyGridData
import tv.solvinia.stream.model.wrapper.CategoryWrapper

class NonStickyGridDataVod(private val payload: CategoryWrapper) : NonStickyGridData, Selectable {
    override var isSelected: Boolean = payload.isVisible

    override val name: String get() {
        return payload.category.categoryName ?: "UNKNOWN"
    }

    override val item: Any get() {
        return payload
    }

    override val isChecked: Boolean get() {
        return isSelected
    }
}
