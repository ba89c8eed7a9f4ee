/*
 * Wraps an item mutation so that, after changing the item, the grid adapter redraws the row at the
 * given index.
 */
package tv.solvinia.mol3.register.server

import tv.solvinia.mol3.favoriteeditor.BaseAdapter

internal fun ServerCategoryFragment.itemChangeNotifier(
    update: (ServerCategoryItemData) -> Unit
): (ServerCategoryItemData, Int) -> Unit {
    return { item, index ->
        update(item)
        (gridView.adapter as BaseAdapter).notifyItemChanged(index)
    }
}
