/*
 * Saves a title-level lock choice: an existing option row gets only its lock updated, otherwise a
 * new row is inserted with default values.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

suspend fun setOptContentLock(
	serverId: Int,
	vodType: Int,
	groupId: String,
	vodId: String,
	isLock: Boolean,
) = with(MolProvider) {
	val optContent = vodDb.optContentDao.getContent(serverId, vodType, groupId, vodId)

	val lock = if (isLock) {
		1
	} else {
		0
	}

	if (optContent != null) {
		vodDb.optContentDao.updateLock(
			serverId,
			vodType,
			groupId,
			vodId,
			lock
		)
	} else {
		// Season and episode are fixed to "0", so serverId 3, vodType 1, group "g" and vod "v"
		// give the key "3_1_g_v_0_0".
		val newOptContent = VodOptContentEntity(
			key = "${serverId}_${vodType}_${groupId}_${vodId}_0_0",
			serverId = serverId,
			vodType = vodType,
			vodGroupId = groupId,
			vodId = vodId,
			vodSeasonId = "0",
			vodEpisodeId = "0",
			hidden = 0,
			lock = lock,
			audio = "",
			subtitle = "",
		)

		vodDb.optContentDao.insert(newOptContent)
	}
}
