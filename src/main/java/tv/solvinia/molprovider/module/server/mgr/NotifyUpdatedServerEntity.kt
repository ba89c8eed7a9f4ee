/*
 * Calls onUpdatedServerEntity on each update listener, passing the old entity first and the new
 * entity second.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal fun ServerProvider.notifyUpdatedServerEntity(
    oldEntity: ServerEntity,
    serverEntity: ServerEntity,
) {
    for (l in updateListeners) {
        l.onUpdatedServerEntity(oldEntity, serverEntity)
    }
}
