/*
 * Wraps a Category with visibility, pinning and pin-order flags, while equality and hashing depend
 * on the category alone.
 */
package tv.solvinia.stream.model.wrapper

import tv.solvinia.stream.model.Category

/**
 * The Int.MAX_VALUE default for pinnedPosition would put unpinned wrappers after pinned ones in an
 * ascending sort.
 */
data class CategoryWrapper(
    val category: Category,
    val isVisible: Boolean = true,
    val isPinned: Boolean = false,
    val pinnedPosition: Int = Int.MAX_VALUE,
) {
    override fun toString(): String =
        "CategoryWrapper(category=$category, isVisible=$isVisible, isPinned=$isPinned, pinnedPosition=$pinnedPosition)"

    // Two wrappers are equal when they wrap the same category, regardless of visibility or pinning.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CategoryWrapper) return false
        return category == other.category
    }

    /**
     * Hashes only the category, so wrappers with different flags but the same category collide, as
     * equals requires.
     */
    override fun hashCode(): Int = category.hashCode()

    companion object {
        // SHOWN and UNLOCK share the value 0, so the pair a code belongs to must come from
        // context.
        const val SHOWN = 0
        const val HIDDEN = 1

        const val UNLOCK = 0
        const val LOCK = 1
    }
}
