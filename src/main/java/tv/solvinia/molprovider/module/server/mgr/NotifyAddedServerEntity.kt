/*
 * Passes a newly added ServerEntity to every listener in updateListeners, in iteration order.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal suspend fun ServerProvider.notifyAddedServerEntity(entity: ServerEntity) {
    updateListeners.forEach { listener -> listener.onAddedServerEntity(entity) }
}
