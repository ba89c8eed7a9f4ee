/*
 * Turns a playlist stream and its VOD entity into a chain of single-value flows: detail, then
 * playback, then a URI string. Each step stores a lambda that builds the next flow only when
 * invoked, reusing the same captured entity. Persistence helpers are created again at each step.
 */
package tv.solvinia.stream.repository.delegate.playlist

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.repository.delegate.StreamSource
import tv.solvinia.stream.repository.persistence.PersistenceManager

class PlaylistSource(
    val persistenceManager: PersistenceManager
) : StreamSource {

    override suspend fun actionStreamToDetail(
        stream: Stream,
        entity: VodContentEntity
    ): Flow<Detail> {
        return buildStreamToDetailFlow(stream, entity)
    }

    private fun buildStreamToDetailFlow(
        stream: Stream,
        entity: VodContentEntity
    ): Flow<Detail> {
        val detail = asDetail(stream, entity)
        // flowOf emits this one prebuilt detail and then completes.
        return flowOf(detail)
    }

    private fun asDetail(
        stream: Stream,
        entity: VodContentEntity
    ): Detail {
        val favoriteHelper = persistenceManager.buildFavoriteHelper(stream.identifier, entity)
        val movieHistoryHelper = persistenceManager.buildMovieHistoryHelper(stream.identifier, entity)
        return Detail.createByPlaylist(stream, entity, favoriteHelper, movieHistoryHelper).apply {
            // Inside apply, this is the new Detail, so the playback built later reads that
            // detail's identifier.
            this.primaryAction = Detail.Action.ActionDetailToPlayback { buildDetailToPlaybackFlow(this, entity) }
        }
    }

    private fun buildDetailToPlaybackFlow(
        detail: Detail,
        entity: VodContentEntity
    ): Flow<Playback> {
        // These helpers are keyed by the detail's identifier, not the stream's, and are built anew
        // on each playback request.
        val optionHelper = persistenceManager.buildOptionHelper(detail.identifier)
        val movieHistoryHelper = persistenceManager.buildMovieHistoryHelper(detail.identifier, entity)
        val playback = Playback(detail, optionHelper, movieHistoryHelper).apply {
            this.action = Playback.Action.ActionPlaybackToUri { buildPlaybackToUriFlow(entity) }
        }
        return flowOf(playback)
    }

    private fun buildPlaybackToUriFlow(entity: VodContentEntity): Flow<String> {
        // The emitted URI is the entity's vodId as is, with no further lookup.
        return flowOf(entity.vodId)
    }
}
