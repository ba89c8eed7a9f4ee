/*
 * Turns a Stalker VOD entry, whose episodes are listed as comma-separated ids in its stkSeries
 * value, into a browsable series with exactly one season. A detail leads either to that season,
 * then a paged list of its episodes, then a playback, or straight to a playback resumed from
 * history. Every playback carries a media queue of all the ids and an action that resolves a
 * stream URI through the server API. Season and episode data from TMDb, when found, is merged into
 * each item. All URI requests share the one playbackActionJob field, so starting a new request
 * cancels the one before it.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.StkServer
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.FlexiblePagingSource
import tv.solvinia.stream.core.StreamType
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.core.createPagerFlow
import tv.solvinia.stream.core.fetchAndMergeSeasonIfNeeded
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.model.wrapper.EpisodeWrapper
import tv.solvinia.stream.model.wrapper.SeasonWrapper
import tv.solvinia.stream.repository.delegate.callback.TvUriCallback
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class StalkerFlatSeriesStreamSource(
    nativeStream: VodContentEntity,
    internal val api: ServerProviderReq,
    internal val manager: ServerProviderMgr,
    internal val callback: ServerProviderListener,
    persistenceManager: PersistenceManager,
    tmdbRetriever: TMDbRetriever,
) : StalkerStreamSource(nativeStream, tmdbRetriever, persistenceManager) {

    override val isSeries: Boolean = true
    override val name: String
        get() = "Flat Movie"
    /**
     * Null becomes an empty string, and an empty string splits into a single empty id, so every id
     * list built from this value has at least one entry.
     */
    private val series = nativeStream.stkSeries ?: ""
    internal val command = nativeStream.stkCmd ?: ""
    /**
     * Shared by every URI flow of this source and holds only the newest play-URL request; see
     * buildPlaybackToUriFlow.
     */
    internal var playbackActionJob: Job? = null

    override fun getDetailHistoryHelper(stream: Stream, nativeStream: VodContentEntity): HistoryHelper {
        return persistenceManager.buildStalkerFlatTvHistoryHelper(stream.identifier, nativeStream)
    }

    override suspend fun getDetailPrimaryAction(detail: Detail): Detail.Action {
        // The wrapper is built lazily inside the action, so no season flow or TMDb lookup starts
        // until the action is invoked.
        return Detail.Action.ActionDetailToSeason {
            SeasonWrapper(
                configFlow = buildSeasonConfigFlow(),
                pagingDataFlow = buildDetailToSeasonFlow(detail)
            )
        }
    }

    override suspend fun getDetailSecondaryAction(detail: Detail): Detail.Action {
        // Resumes playback at the episode recorded in the detail's history instead of opening the
        // season list.
        return Detail.Action.ActionDetailToPlayback {
            val history = detail.getHistory()
            val episodeIds = series.split(",").toList()
            buildDetailToPlaybackFlow(
                detail,
                history,
                nativeStream,
                episodeIds
            )
        }
    }

    private suspend fun buildDetailToPlaybackFlow(
        detail: Detail,
        history: History,
        entity: VodContentEntity,
        episodeIds: List<String>,
    ): Flow<Playback> {
        val historyIdentifier = history.identifier
        // The season number is -1 here and in buildDetailToSeasonFlow, because the entry has no
        // real season; the season takes the history's stream id.
        val season = Season(
            detail,
            historyIdentifier.streamId,
            -1,
            detail.streamName,
            newlyConfigHelper = persistenceManager.buildNewlyConfigHelper()
        )

        // Matches the history's episode id against the listed ids, e.g. ids "3,4,5" and a history
        // episode id of "4" select "4", while a history id missing from the list gives null.
        val targetEpisodeId = episodeIds.firstOrNull { it == historyIdentifier.episodeId }
        val episode = targetEpisodeId?.let {
            val helper = persistenceManager.buildStalkerFlatTvHistoryHelper(
                Identifier.Builder(
                    season.identifier.protocol,
                    serverId = season.identifier.serverId,
                    categoryId = season.identifier.categoryId,
                    streamType = season.identifier.streamType,
                    streamId = season.identifier.streamId,
                    seasonId = season.identifier.seasonId,
                    episodeId = targetEpisodeId
                ).build(),
                entity,
                targetEpisodeId.toInt()
            )
            Episode.create(season, targetEpisodeId, helper)
        }

        // Throws IllegalArgumentException when the history points to no listed episode, so the
        // playback flow is never built from a missing episode.
        requireNotNull(episode)

        // A null result, with nothing found, leaves the season and episode with only their own
        // fields.
        val result = tmdbRetriever.fetchAndMergeSeasonIfNeeded(
            season.tmdbId,
            season.seasonNum,
            season
        )

        result?.let {
            season.mergeSeasonDetail(it)
            episode.mergeEpisodeDetail(it)
        }

        return buildEpisodeToPlaybackFlow(episode, result)
    }

    private fun buildDetailToSeasonFlow(detail: Detail): Flow<PagingData<Season>> {
        return createPagerFlow {
            // The paging source holds just the stream name, so the pager emits exactly one season;
            // the !! throws if the detail has no stream name.
            FlexiblePagingSource(listOf(detail.streamName!!))
        }.map { pagingData ->
            pagingData.map { seasonName ->
                val season = Season(
                    detail,
                    detail.identifier.streamId,
                    -1,
                    seasonName,
                    newlyConfigHelper = persistenceManager.buildNewlyConfigHelper()
                )

                // This runs once for each mapped season, and the same result is passed on so
                // episodes and playbacks merge from it without fetching again.
                val result = tmdbRetriever.fetchAndMergeSeasonIfNeeded(
                    season.tmdbId,
                    season.seasonNum,
                    season
                )

                // Deferred like the detail action: the episode pager is created only when this
                // season is opened.
                season.action = Season.Action.ActionSeasonToEpisode {
                    EpisodeWrapper(
                        configFlow = buildEpisodeConfigFlow(),
                        pagingDataFlow = buildSeasonToEpisodeFlow(season, result)
                    )
                }

                Timber.d("** Season ${season.identifier} / ${season.streamName} / ${season.seasonName} created")
                return@map season
            }
        }
    }

    private fun buildPlaybackToMediaQueueFlow(
        playback: Playback,
        result: TMDbRetriever.Result<SeasonDetailResponse>?
    ): Flow<PagingData<Playback>> {
        // The queue lists every id in the series, not only the ones after the current playback, in
        // the stored order.
        return createPagerFlow {
            FlexiblePagingSource(series.split(",").toList())
        }.map { pagingData ->
            Timber.d("** ${playback.streamName} MediaQueue created ** ")
            // Each id becomes its own Playback with a generic name such as "Episode 7" and an
            // episode number parsed from the id, so an id that is not a whole number throws
            // NumberFormatException here.
            pagingData.map { mappedId ->
                Playback(
                    playback,
                    mappedId,
                    episodeNum = mappedId.toInt(),
                    episodeName = "Episode $mappedId",
                    description = "",
                    posterUrl = "",
                    optionHelper = persistenceManager.buildOptionHelper(playback.identifier),
                    historyHelper = persistenceManager.buildStalkerFlatTvHistoryHelper(
                        playback.identifier,
                        nativeStream,
                        mappedId.toInt()
                    )
                ).also {
                    // TMDb detail, when present, may replace the generic name, description and
                    // poster set above.
                    result?.let { r -> it.mergeEpisodeDetail(r) }
                    // Each queued item resolves its own URI, so switching to it in the queue
                    // issues a fresh play-URL request.
                    it.action = Playback.Action.ActionPlaybackToUri {
                        buildPlaybackToUriFlow(it)
                    }
                }
            }
        }
    }

    internal fun buildSeasonToEpisodeFlow(
        season: Season,
        result: TMDbRetriever.Result<SeasonDetailResponse>?
    ): Flow<PagingData<Episode>> {
        return createPagerFlow {
            // One page item per id, in the order the ids appear in stkSeries.
            FlexiblePagingSource(series.split(",").toList())
        }.map { pagingData ->
            pagingData.map { episodeId ->
                val helper = persistenceManager.buildStalkerFlatTvHistoryHelper(
                    Identifier.Builder(
                        season.identifier.protocol,
                        serverId = season.identifier.serverId,
                        categoryId = season.identifier.categoryId,
                        streamType = season.identifier.streamType,
                        streamId = season.identifier.streamId,
                        seasonId = season.identifier.seasonId,
                        episodeId = episodeId
                    ).build(),
                    nativeStream,
                    episodeId.toInt()
                )
                Episode.create(season, episodeId, helper).apply {
                    result?.let { mergeEpisodeDetail(it) }
                }.also {
                    // Builds the playback only when the episode is chosen, reusing the season's
                    // TMDb result.
                    it.action = Episode.Action.ActionEpisodeToPlayback {
                        buildEpisodeToPlaybackFlow(it, result)
                    }
                    Timber.d("** Episode ${it.identifier} / ${it.streamName} / ${it.seasonName} / ${it.episodeName} created")
                }

            }
        }
    }

    private fun buildSeasonConfigFlow(): Flow<Int> {
        // Stalker = single season
        return flowOf(1)
    }

    internal fun buildEpisodeConfigFlow(): Flow<Int> {
        // The episode count is the number of comma-separated ids, e.g. "3,4,5" gives 3 and an
        // empty value gives 1.
        val episodeIds = series.split(",").toList()
        return flowOf(episodeIds.size)
    }

    internal fun buildEpisodeToPlaybackFlow(
        episode: Episode,
        result: TMDbRetriever.Result<SeasonDetailResponse>?
    ): Flow<Playback> {
        // Returns a flow of exactly one Playback, with its history helper tied to the episode's
        // number.
        return Playback(
            episode,
            persistenceManager.buildOptionHelper(episode.identifier),
            persistenceManager.buildStalkerFlatTvHistoryHelper(
                episode.identifier,
                nativeStream,
                episode.episodeNum
            )
        ).apply {
            // The queue is set on the playback itself, so the player can page through the rest of
            // the series from it.
            mediaQueueFlow = buildPlaybackToMediaQueueFlow(this, result)
            action = Playback.Action.ActionPlaybackToUri {
                buildPlaybackToUriFlow(this)
            }
            Timber.d("** Playback $this created ** ")
        }.let {
            flowOf(it)
        }
    }

    internal fun buildPlaybackToUriFlow(playback: Playback): Flow<String> = createIoCallbackFlow {
        // The listener is registered before the request is sent, so a URL delivered by the
        // callback reaches this flow through trySend; an error from the callback closes the flow.
        val uriCallback = TvUriCallback(playback.identifier, { trySend(it) }, { cancel(it) })
        callback.registerListener(uriCallback)
        var requestJob: Job? = null
        (manager.getServer(playback.identifier.serverId)?.let { server ->
            if (server is StkServer) {
                // Cancelling the previous job keeps only one play-URL request running for this
                // source, even across different playbacks.
                playbackActionJob?.cancel()
                // The boolean is true only for Tv stream types; the season argument is always "-1"
                // and the episode is chosen by the playback's episode number together with the
                // entry's command.
                playbackActionJob = api.stkVodEpisodePlayUrl(
                    server,
                    playback.identifier.streamType is StreamType.Tv,
                    playback.identifier.streamId,
                    "-1",
                    playback.episodeNum,
                    command
                ).also { requestJob = it }
            } else {
                // Servers of any other type close the flow with this exception instead of sending
                // a request.
                cancel(StreamException.UnexpectedArgumentException("this server does not supported: $server"))
            }
        } ?: run {
            // An unknown server id closes the flow the same way.
            cancel(StreamException.UnexpectedArgumentException("server must not be null"))
        })
        awaitClose {
            // Clears the shared job only if it is still this flow's request, so closing an older
            // flow does not drop a newer flow's job; the listener is always removed.
            if (playbackActionJob === requestJob) playbackActionJob = null
            callback.unregisterListener(uriCallback)
        }
    }
}
