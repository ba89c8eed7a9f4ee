package tv.solvinia.mol3.sports

/**
 * Binds one data item to a reusable grid cell view.
 */
interface ItemView {
    // throw IllegalArgumentException() if the item is unmatched
    fun onItemSet(item: Any)
}
