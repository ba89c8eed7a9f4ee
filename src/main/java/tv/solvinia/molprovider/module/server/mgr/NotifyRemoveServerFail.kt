/*
 * Reports a failed server removal by calling onFail with the entity on each remove-server listener
 * in turn.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal fun ServerProvider.notifyRemoveServerFail(
    serverEntity: ServerEntity,
) {
    for (l in removeServerListeners) {
        l.onFail(serverEntity)
    }
}
