package tv.solvinia.molprovider.module.server.mgr

/**
 * Passes only the id; with no listeners this does nothing.
 */
internal fun ServerProvider.notifyServerDisabled(
    serverId: Int
) {
    for (l in updateListeners) {
        l.onServerDisabled(serverId)
    }
}
