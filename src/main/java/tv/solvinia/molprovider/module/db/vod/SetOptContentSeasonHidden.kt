/*
 * Saves whether one season or episode entry of a title is hidden, found by server, type, group,
 * title, season and episode; an existing row has only its hidden value changed, otherwise a new
 * row is created.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

suspend fun setOptContentSeasonHidden(
	serverId: Int,
	vodType: Int,
	groupId: String,
	vodSeasonId: String,
	vodEpisodeId: String,
	vodId: String,
	isHidden: Boolean,
) = with(MolProvider) {
	val optContent = vodDb.optContentDao.getContent(
		serverId, vodType, groupId, vodId, vodSeasonId, vodEpisodeId
	)

	val hidden = if (isHidden) {
		1
	} else {
		0
	}

	if (optContent != null) {
		vodDb.optContentDao.updateHidden(
			serverId,
			vodType,
			groupId,
			vodId,
			vodSeasonId,
			vodEpisodeId,
			hidden,
		)

	} else {
		// A new row starts unlocked with empty audio and subtitle, so only the hidden choice is
		// recorded.
		val newOptContent = VodOptContentEntity(
			key = "${serverId}_${vodType}_${groupId}_${vodId}_${vodSeasonId}_${vodEpisodeId}",
			serverId = serverId,
			vodType = vodType,
			vodGroupId = groupId,
			vodId = vodId,
			vodSeasonId = vodSeasonId,
			vodEpisodeId = vodEpisodeId,
			hidden = hidden,
			lock = 0,
			audio = "",
			subtitle = "",
		)

		vodDb.optContentDao.insert(newOptContent)
	}
}
