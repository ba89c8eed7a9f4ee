package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

/**
 * Writes the subtitle for the row whose season and episode are "0". An existing row keeps its
 * hidden and lock flags.
 */
suspend fun setOptContentSubtitle(
	serverId: Int,
	vodType: Int,
	groupId: String,
	vodId: String,
	subtitle: String,
) = with(MolProvider) {
	val optContent = vodDb.optContentDao.getContent(serverId, vodType, groupId, vodId)

	if (optContent != null) {
		vodDb.optContentDao.updateSubtitle(
			serverId,
			vodType,
			groupId,
			vodId,
			subtitle,
		)

	} else {
		// A new row starts unhidden and unlocked and holds only this subtitle.
		val newOptContent = VodOptContentEntity(
			key = "${serverId}_${vodType}_${groupId}_${vodId}_0_0",
			serverId = serverId,
			vodType = vodType,
			vodGroupId = groupId,
			vodId = vodId,
			vodSeasonId = "0",
			vodEpisodeId = "0",
			hidden = 0,
			lock = 0,
			audio = "",
			subtitle = subtitle,
		)

		vodDb.optContentDao.insert(newOptContent)
	}
}
