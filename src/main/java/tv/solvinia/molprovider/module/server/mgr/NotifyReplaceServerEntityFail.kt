/*
 * Calls onReplaceServerEntityFail with the given entity on each update listener, one listener
 * after another.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal fun ServerProvider.notifyReplaceServerEntityFail(
    serverEntity: ServerEntity
) {
    for (l in updateListeners) {
        l.onReplaceServerEntityFail(serverEntity)
    }
}
