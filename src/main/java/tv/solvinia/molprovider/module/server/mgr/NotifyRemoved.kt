/*
 * Tells each remove-server listener that a server was removed, passing both the server type and
 * the removed entity.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity
import tv.solvinia.molprovider.module.server.config.ServerType

internal fun ServerProvider.notifyRemoved(
    serverType: ServerType,
    serverEntity: ServerEntity
) {
    for (l in removeServerListeners) {
        l.onRemoved(serverType, serverEntity)
    }
}
