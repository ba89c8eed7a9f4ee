package tv.solvinia.mol3.register.managegroups.vod

import tv.solvinia.mol3.register.managegroups.pinned.PinnedGridData
import tv.solvinia.stream.model.wrapper.CategoryWrapper

/**
 * A VOD category in the pin grid. Pin state is read from the wrapper on every access.
 */
class PinnedGroupDataVod(private val payload: CategoryWrapper) : PinnedGridData {
    override val isPinned: Boolean
        get() = payload.isPinned

    override val name: String get() {
        // Falls back to "UNKNOWN" when the category has no name, as the other VOD rows do.
        return payload.category.categoryName ?: "UNKNOWN"
    }

    override val item: Any get() {
        return payload
    }
}
