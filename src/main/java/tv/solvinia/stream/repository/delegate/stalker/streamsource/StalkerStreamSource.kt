/*
 * Base for Stalker VOD stream sources that turn a stream and its provider entity into one Detail.
 * The detail gets a favourite helper and a history helper, plus a newly-config helper only for
 * series. TMDb data is then merged under the tv or movie key, and only after that are subclasses
 * asked for the primary and secondary actions. Subclasses supply the history helper, both actions,
 * name and isSeries.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.fetchAndMergeDetailIfNeeded
import tv.solvinia.stream.core.getTMDbId
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.repository.delegate.StreamSource
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever

internal abstract class StalkerStreamSource(
    internal val nativeStream: VodContentEntity,
    internal val tmdbRetriever: TMDbRetriever,
    internal val persistenceManager: PersistenceManager,
) : StreamSource {
    /**
     * Read on use, so the subclass's isSeries is already set.
     */
    private val tmdbStreamType get() = if (isSeries) StreamType.Tv.key else StreamType.Movie.key

    override suspend fun actionStreamToDetail(
        stream: Stream,
        entity: VodContentEntity,
    ): Flow<Detail> = buildStreamToDetailFlow(stream, entity)

    abstract fun getDetailHistoryHelper(
        stream: Stream,
        entity: VodContentEntity,
    ): HistoryHelper

    /**
     * Returns null by default, so there is no secondary action unless a subclass overrides this.
     */
    open suspend fun getDetailSecondaryAction(detail: Detail): Detail.Action? = null

    abstract suspend fun getDetailPrimaryAction(detail: Detail): Detail.Action

    private suspend fun buildStreamToDetailFlow(
        stream: Stream,
        entity: VodContentEntity,
    ): Flow<Detail> {
        val detail =
            Detail.createByStalker(
                stream = stream,
                entity = entity,
                favoriteHelper = persistenceManager.buildFavoriteHelper(stream.identifier, entity),
                historyHelper = getDetailHistoryHelper(stream, entity),
                newlyConfigHelper = if (isSeries) persistenceManager.buildNewlyConfigHelper() else null,
            )

        // This call is awaited before the actions are chosen, so whatever it merges is already in
        // the detail that subclasses receive.
        tmdbRetriever.fetchAndMergeDetailIfNeeded(
            tmdbId = getTMDbId(entity),
            locale = tmdbRetriever.locale,
            detail = detail,
            streamKey = tmdbStreamType,
        )

        detail.primaryAction = getDetailPrimaryAction(detail)
        // The secondary action is set after the primary one, which means each subclass call sees
        // the detail with its primary action already in place.
        detail.secondaryAction = getDetailSecondaryAction(detail)
        Timber.d("** Detail ${detail.identifier} / ${detail.streamName} created")

        // All the work above happens before the flow is returned, not when it is collected. The
        // flow then emits just this one detail.
        return flowOf(detail)
    }

    abstract val name: String

    abstract val isSeries: Boolean
}
