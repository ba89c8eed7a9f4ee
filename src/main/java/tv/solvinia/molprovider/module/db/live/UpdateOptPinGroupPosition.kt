/*
 * Passes one pin group's new position, keyed by server, channel type and group id, to
 * optPinGroupDao.updatePosition.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider

internal fun updateOptPinGroupPosition(
    serverId: Int,
    channelType: Int,
    groupId: Int,
    position: Int
) {
    with(MolProvider.liveDb) {
        return optPinGroupDao.updatePosition(serverId, channelType, groupId, position)
    }
}
