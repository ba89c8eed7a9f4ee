/*
 * Wraps a VOD category as a checkbox cell that keeps its own selection state.
 */
package tv.solvinia.mol3.register.groupsetup.vod

import tv.solvinia.mol3.register.commongrid.Selectable
import tv.solvinia.mol3.register.groupsetup.CheckBoxGridData
import tv.solvinia.stream.model.wrapper.CategoryWrapper

data class CheckBoxGridDataMovie constructor(private val wrapper: CategoryWrapper) : CheckBoxGridData,
    Selectable {
    /**
     * Seeded once from the wrapper's visibility; toggles change only this field, which isChecked
     * mirrors.
     */
    override var isSelected: Boolean = wrapper.isVisible

    override val isChecked: Boolean
        get() = isSelected

    override val name: String
        get() = wrapper.category.categoryName ?: "UNKNOWN"

    override val item: Any
        get() = wrapper

}
