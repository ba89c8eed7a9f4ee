/*
 * Sticky header entry titled with the pinned-groups string. Its item is always 0 and isSticky is
 * always true, so two instances are equal only when their resources are equal.
 */
package tv.solvinia.mol3.register.managegroups

import android.content.res.Resources
import tv.solvinia.mol3.register.managegroups.showhide.StickyGridData
import tv.solvinia.stream.R

data class PinStickyGridData(private val resources: Resources) : StickyGridData {
    override val item: Any get() {
        return 0
    }

    override val name: String
        get() = resources.getString(R.string.pinned_groups)

    override val isSticky: Boolean
        get() = true
}
