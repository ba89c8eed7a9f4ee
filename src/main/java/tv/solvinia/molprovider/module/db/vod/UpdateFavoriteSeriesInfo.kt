package tv.solvinia.molprovider.module.db.vod

import tv.solvinia.molprovider.module.db.MolProvider

/**
 * Only forwards the counts and timestamp to the favorite entry. This function never inserts a row.
 */
suspend fun updateFavoriteSeriesInfo(
	protocol: String,
	serverId: Int,
	categoryId: String,
	streamType: Int,
	streamId: String,
	seasonCount: Int,
	episodeCount: Int,
	lastUpdateTimeMs: Long,
) = with(MolProvider) {
	vodDb.favoriteDao.updateSeriesInfo(
		protocol,
		serverId,
		categoryId,
		streamType,
		streamId,
		seasonCount,
		episodeCount,
		lastUpdateTimeMs
	)
}
