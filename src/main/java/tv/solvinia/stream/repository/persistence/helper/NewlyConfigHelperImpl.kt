/*
 * Tracks seasons that are marked as newly added and that the user has not yet confirmed, using the
 * favorite-season DAO. Every query is keyed by server id, provider key, category id and stream id,
 * in that order, and calls for a single season also pass the season number. A season counts as new
 * only while it is flagged as added and not confirmed, and confirming or deleting rows clears that
 * state.
 */
package tv.solvinia.stream.repository.persistence.helper

import tv.solvinia.molprovider.module.db.vod.content.VodFavoriteSeasonDao
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.NewlyConfigHelper

internal class NewlyConfigHelperImpl : BasePersistenceHelper(), NewlyConfigHelper {
    /**
     * Unlike the base getter, the DAO is fetched once when the helper is built and kept for the
     * helper's lifetime.
     */
    private val dao: VodFavoriteSeasonDao = database.favoriteSeasonDao

    /**
     * Sets the user-confirm flag to 1 for one season and returns true whether or not any row
     * changed.
     */
    override suspend fun confirmInternal(season: Season): Boolean {
        dao.updateUserConfirm(
            season.identifier.serverId,
            season.identifier.streamType.providerKey,
            season.identifier.categoryId,
            season.identifier.streamId,
            season.seasonNum,
            1
        )

        return true
    }

    override suspend fun isNewlyAddedInternal(season: Season): Boolean {
        val seasons = dao.getSeason(
            season.identifier.serverId,
            season.identifier.streamType.providerKey,
            season.identifier.categoryId,
            season.identifier.streamId,
            season.seasonNum
        )

        // A missing row gives false, and a row that is new but already confirmed also gives false.
        return seasons?.let { it.isNewAdded() && !it.isUserConfirm() } == true
    }

    /**
     * One unconfirmed new season among all of a series' seasons is enough to return true.
     */
    override suspend fun hasNewlyAddedInternal(detail: Detail): Boolean {
        val seasons = dao.getSeasons(
            detail.identifier.serverId,
            detail.identifier.streamType.providerKey,
            detail.identifier.categoryId,
            detail.identifier.streamId
        )

        // for discover new seasons
        return seasons.firstOrNull { it.isNewAdded() && !it.isUserConfirm() } != null
    }

    /**
     * Uses the same rule as the Detail overload, keyed from the stream's identifier.
     */
    override suspend fun hasNewlyAddedInternal(stream: Stream): Boolean {
        val seasons = dao.getSeasons(
            stream.identifier.serverId,
            stream.identifier.streamType.providerKey,
            stream.identifier.categoryId,
            stream.identifier.streamId
        )

        // for discover new seasons
        return seasons.firstOrNull { it.isNewAdded() && !it.isUserConfirm() } != null
    }

    /**
     * Deletes every favorite-season row for the series, which removes its newly added state.
     */
    override suspend fun removeNewlyAddedInternal(detail: Detail) {
        dao.delete(
            detail.identifier.serverId,
            detail.identifier.streamType.providerKey,
            detail.identifier.categoryId,
            detail.identifier.streamId
        )
    }

    /**
     * Uses the same deletion as the Detail overload, keyed from the stream's identifier.
     */
    override suspend fun removeNewlyAddedInternal(stream: Stream) {
        dao.delete(
            stream.identifier.serverId,
            stream.identifier.streamType.providerKey,
            stream.identifier.categoryId,
            stream.identifier.streamId
        )
    }
}
