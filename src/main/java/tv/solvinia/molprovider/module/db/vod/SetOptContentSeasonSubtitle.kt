/*
 * Saves the chosen subtitle for one season or episode entry; an existing row gets only its
 * subtitle replaced, otherwise a new row is inserted.
 */
package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider
import tv.solvinia.molprovider.module.db.vod.option.VodOptContentEntity

suspend fun setOptContentSeasonSubtitle(
	serverId: Int,
	vodType: Int,
	groupId: String,
	vodSeasonId: String,
	vodEpisodeId: String,
	vodId: String,
	subtitle: String,
) = with(MolProvider) {
	val optContent = vodDb.optContentDao.getContent(
		serverId, vodType, groupId, vodId, vodSeasonId, vodEpisodeId
	)

	// The subtitle string is passed through as given, with no check for empty text.
	if (optContent != null) {
		vodDb.optContentDao.updateSubtitle(
			serverId,
			vodType,
			groupId,
			vodId,
			vodSeasonId,
			vodEpisodeId,
			subtitle,
		)

	} else {
		// New rows default to visible, unlocked and with empty audio.
		val newOptContent = VodOptContentEntity(
			key = "${serverId}_${vodType}_${groupId}_${vodId}_${vodSeasonId}_${vodEpisodeId}",
			serverId = serverId,
			vodType = vodType,
			vodGroupId = groupId,
			vodId = vodId,
			vodSeasonId = vodSeasonId,
			vodEpisodeId = vodEpisodeId,
			hidden = 0,
			lock = 0,
			audio = "",
			subtitle = subtitle,
		)

		vodDb.optContentDao.insert(newOptContent)
	}
}
