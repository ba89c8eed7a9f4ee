/*
 * Stores a new position for one pinned group, keyed by server, VOD type and group id.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

internal fun updatePinGroupPosition(serverId: Int, vodType: Int, groupId: String, position: Int) {
    MolProvider.vodDb.optPinGroupDao.updatePosition(serverId, vodType, groupId, position)
}
