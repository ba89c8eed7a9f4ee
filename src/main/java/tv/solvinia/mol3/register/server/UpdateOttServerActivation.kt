package tv.solvinia.mol3.register.server

internal fun ServerCategoryFragment.updateOttServerActivation(serverId: Int, isActive: Boolean) {
    // Applies the activation change to the OTT item with this serverId.
    updateOttServerItem(serverId, activatedItemUpdate(isActive, this))
}

/**
 * An activated server gets its status recomputed and its row redrawn; a deactivated one also loses
 * its EPG and refresh flags.
 */
private fun activatedItemUpdate(
    isActive: Boolean,
    fragment: ServerCategoryFragment
): (ServerCategoryItemData, Int) -> Unit = if (isActive) {
    { data, index ->
        EnableServerUiAction(true)(data)
        (fragment.gridView.adapter as tv.solvinia.mol3.favoriteeditor.BaseAdapter).notifyItemChanged(index)
    }
} else {
    DisableServerUiAction(false, fragment)
}
