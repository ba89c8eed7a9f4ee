/*
 * Hands the given ServerEntity to each update listener's onReplaceDbRemoved callback.
 */
package tv.solvinia.molprovider.module.server.mgr

import tv.solvinia.molprovider.module.db.etc.server.ServerEntity

internal suspend fun ServerProvider.notifyReplaceDbRemoved(entity: ServerEntity) {
    updateListeners.forEach { listener -> listener.onReplaceDbRemoved(entity) }
}
