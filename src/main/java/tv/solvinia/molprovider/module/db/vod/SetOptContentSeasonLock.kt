/*
 * Saves the lock choice for one season or episode entry, found by all six identifying values; the
 * matching row has only its lock updated, otherwise a new row is inserted.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

suspend fun setOptContentSeasonLock(
	serverId: Int,
	vodType: Int,
	groupId: String,
	vodId: String,
	vodSeasonId: String,
	vodEpisodeId: String,
	isLock: Boolean,
) = with(MolProvider) {
	val optContent = vodDb.optContentDao.getContent(
		serverId, vodType, groupId, vodId, vodSeasonId, vodEpisodeId
	)

	// Lock is stored as 1 for true and 0 for false.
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
			vodSeasonId,
			vodEpisodeId,
			lock,
		)
	} else {
		// The key joins the six values with underscores, for example 2_1_g_v_s1_e4, the same
		// format the season-level hidden and subtitle setters build.
		val newOptContent = VodOptContentEntity(
			key = "${serverId}_${vodType}_${groupId}_${vodId}_${vodSeasonId}_${vodEpisodeId}",
			serverId = serverId,
			vodType = vodType,
			vodGroupId = groupId,
			vodId = vodId,
			vodSeasonId = vodSeasonId,
			vodEpisodeId = vodEpisodeId,
			hidden = 0,
			lock = lock,
			audio = "",
			subtitle = "",
		)

		vodDb.optContentDao.insert(newOptContent)
	}
}
