package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptPinGroupEntity

/**
 * Pinning inserts only when no row exists, so pinning again keeps the old position. Unpinning
 * deletes the row.
 */
suspend fun setPinGroup(
	isPin: Boolean,
	serverId: Int,
	vodType: Int,
	groupId: String,
	position: Int,
) = with(MolProvider) {
	if (isPin) {
		val entity = vodDb.optPinGroupDao.getPinGroup(serverId, vodType, groupId)

		if (entity == null) {
			vodDb.optPinGroupDao.insert(
				VodOptPinGroupEntity(
					key = "${serverId}_${vodType}_${groupId}",
					serverId = serverId,
					vodType = vodType,
					vodGroupId = groupId,
					position = position,
				)
			)
		}

	} else {
		vodDb.optPinGroupDao.delete(serverId, vodType, groupId)
	}
}
