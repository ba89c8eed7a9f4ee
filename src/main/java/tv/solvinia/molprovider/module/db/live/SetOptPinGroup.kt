/*
 * Pins or unpins a group keyed by server, channel type and group id, and stores the given position
 * only when it creates a new pin.
 */
package tv.solvinia.molprovider.module.db.live

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.live.option.LiveOptPinGroupEntity

suspend fun setOptPinGroup(isPin: Boolean, serverId: Int, channelType: Int, groupId: Int, position: Int) {
    if (isPin) {
        val pinData = MolProvider.getLiveDb().optPinGroupDao.getPinGroup(serverId, channelType, groupId)
        // A group that is already pinned keeps its stored position, and the new position is
        // ignored.
        if (pinData == null) {
            val pinGroupEntity = LiveOptPinGroupEntity(0, serverId, channelType, groupId, position)
            MolProvider.getLiveDb().optPinGroupDao.insert(pinGroupEntity)
        }
    } else {
        // Unpinning deletes by key directly, with no lookup, and does not use position.
        MolProvider.getLiveDb().optPinGroupDao
            .delete(serverId, channelType, groupId)
    }
}
