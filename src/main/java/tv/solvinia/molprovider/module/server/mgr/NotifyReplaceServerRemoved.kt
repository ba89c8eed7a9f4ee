/*
 * Calls onReplaceServerRemoved with the given entity on each update listener, visiting the
 * listeners one by one.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal fun ServerProvider.notifyReplaceServerRemoved(
    serverEntity: ServerEntity
) {
    for (l in updateListeners) {
        l.onReplaceServerRemoved(serverEntity)
    }
}
