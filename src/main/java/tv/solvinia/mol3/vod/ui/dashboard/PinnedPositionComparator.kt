/*
 * Orders CategoryWrapper items by ascending pinnedPosition using compareValues, which ranks null
 * before any non-null value.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.stream.model.wrapper.CategoryWrapper

internal class PinnedPositionComparator : Comparator<CategoryWrapper> {
    override fun compare(
        first: CategoryWrapper,
        second: CategoryWrapper,
    ): Int {
        return compareValues(first.pinnedPosition, second.pinnedPosition)
    }
}
