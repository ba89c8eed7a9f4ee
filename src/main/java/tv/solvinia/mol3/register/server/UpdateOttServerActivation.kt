package tv.solvinia.mol3.register.server

internal fun ServerCategoryFragment.updateOttServerActivation(serverId: Int, isActive: Boolean) {
    // Applies the activation change to the OTT item with this serverId.
    updateOttServerItem(serverId, activatedItemUpdate(isActive, this))
}
