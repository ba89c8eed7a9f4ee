/*
 * Presents a Stalker VOD entry as a TV series. The detail screen's primary action opens a paged
 * season list together with a season count. The secondary action resumes playback from the stored
 * history: it loads the series list once, finds the season and episode named by the history
 * identifier, merges any TMDb season detail into both, and wraps them in a single Playback.
 * Episode ids come from a season entity's comma-separated series field, and that same list feeds
 * both the episode pager and the playback media queue.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.FlexiblePagingSource
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.core.createPagerFlow
import tv.solvinia.stream.core.fetchAndMergeSeasonIfNeeded
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.model.wrapper.SeasonWrapper
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerTvPagingSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.evaluate
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class StalkerTvStreamSource(
    nativeStream: VodContentEntity,
    internal val api: ServerProviderReq,
    internal val manager: ServerProviderMgr,
    internal val callback: ServerProviderListener,
    persistenceManager: PersistenceManager,
    tmdbRetriever: TMDbRetriever,
) : StalkerStreamSource(nativeStream, tmdbRetriever, persistenceManager) {

    override val name: String
        get() = "Tv"

    override val isSeries: Boolean
        get() = true

    internal var playbackActionJob: Job? = null

    /**
     * Holds the latest season paging source so the next pager factory call can cancel it before
     * creating a replacement.
     */
    private var tvPagingSource: StalkerTvPagingSource? = null

    override suspend fun getDetailSecondaryAction(detail: Detail): Detail.Action {
        return Detail.Action.ActionDetailToPlayback {
            // The series list is awaited with first() each time the action runs, so the list
            // reflects the server at that moment rather than a cached copy.
            buildDetailToPlaybackFlow(
                detail, detail.getHistory(), nativeStream, buildSeriesFlow(detail).first()
            )
        }
    }

    override suspend fun getDetailPrimaryAction(detail: Detail): Detail.Action {
        return Detail.Action.ActionDetailToSeason {
            SeasonWrapper(
                buildSeasonConfigFlow(detail),
                buildDetailToSeasonFlow(detail)
            )
        }
    }

    override fun getDetailHistoryHelper(stream: Stream, nativeStream: VodContentEntity): HistoryHelper {
        return persistenceManager.buildStalkerTvHistoryHelper(stream.identifier, nativeStream)
    }

    /**
     * Every failure path returns a flow holding Playback.EMPTY_PLAYBACK instead of throwing, so
     * callers always receive exactly one Playback.
     */
    private suspend fun buildDetailToPlaybackFlow(
        detail: Detail,
        history: History,
        nativeStream: VodContentEntity,
        nativeSeries: List<VodContentEntity>
    ): Flow<Playback> {
        val identifier = history.identifier

        // Each series entity's id is computed with its own evaluated generator and compared to the
        // history's seasonId. The return inside run is non-local and ends the whole function.
        val nativeSeason =
            nativeSeries.firstOrNull { identifier.seasonId == it.evaluate().idGenerator(it) }
                ?: run {
                    Timber.d("$identifier detail to playback failed. cause by season not found")
                    return flowOf(Playback.EMPTY_PLAYBACK)
                }

        // A season whose number generator yields null gets season number -1.
        val season = Season(
            detail,
            nativeSeason.evaluate().idGenerator(nativeSeason),
            nativeSeason.evaluate().numberGenerator(nativeSeason) ?: -1,
            nativeSeason.vodName,
            null,
            persistenceManager.buildNewlyConfigHelper()
        )

        // The history's episodeId must appear in the season's comma-split episode list. The
        // episode's own history helper is keyed by a fresh identifier that copies the season's
        // fields and adds the episode id.
        val episode = getEpisodes(nativeSeason).firstOrNull { identifier.episodeId == it }
            ?.let { ep ->
                val episodeHistoryHelper = persistenceManager.buildStalkerTvHistoryHelper(
                    Identifier.Builder(
                        season.identifier.protocol,
                        serverId = season.identifier.serverId,
                        categoryId = season.identifier.categoryId,
                        streamType = season.identifier.streamType,
                        streamId = season.identifier.streamId,
                        seasonId = season.identifier.seasonId,
                        episodeId = ep
                    ).build(),
                    nativeStream,
                    nativeSeason,
                    ep.toInt()
                )
                Episode.create(season, ep, episodeHistoryHelper)
            } ?: run {
            Timber.d("$identifier detail to playback failed. cause by episode not found")
            return flowOf(Playback.EMPTY_PLAYBACK)
        }

        // The TMDb result may be null. Only a non-null result is merged into both season and
        // episode, and the result is also passed on so later episode and queue flows can reuse it.
        val result = tmdbRetriever.fetchAndMergeSeasonIfNeeded(
            season.tmdbId,
            season.seasonNum,
            season
        )?.also {
            season.mergeSeasonDetail(it)
            episode.mergeEpisodeDetail(it)
        }

        return buildEpisodeToPlaybackFlow(episode, result, nativeSeason)
    }

    private fun buildDetailToSeasonFlow(detail: Detail): Flow<PagingData<Season>> {
        return createPagerFlow {
            // Only one season paging source is kept alive at a time
            tvPagingSource?.cancel()
            // The new paging source is recorded before it is returned, so the cancel above always
            // targets the most recent one.
            StalkerTvPagingSource(detail, api, manager, callback)
                .also { tvPagingSource = it }
        }.let { DetailToSeasonFlowMap(it, detail, this) }
    }

    private fun buildSeriesFlow(detail: Detail): Flow<List<VodContentEntity>> {
        // Series entities are produced through a callback flow that runs on I/O. It wraps
        // buildStalkerSeriesFlow with this source as its context.
        return createIoCallbackFlow { buildStalkerSeriesFlow(detail, this@StalkerTvStreamSource) }
    }

    private fun buildPlaybackToMediaQueueFlow(
        playback: Playback,
        result: TMDbRetriever.Result<SeasonDetailResponse>?,
        nativeSeason: VodContentEntity
    ): Flow<PagingData<Playback>> {
        // The media queue pages over every episode id of the same season, which lets playback move
        // on to the other episodes.
        return PlaybackMediaQueueFlowMap(
            createPagerFlow { FlexiblePagingSource(getEpisodes(nativeSeason)) },
            playback,
            this,
            nativeSeason,
            result
        )
    }

    private fun buildSeasonConfigFlow(detail: Detail): Flow<Int> {
        // The season count is the size of each emitted series list. For example, three season
        // entities give 3.
        return buildSeriesFlow(detail).map { it.size }
    }

    fun buildSeasonToEpisodeFlow(
        season: Season,
        result: TMDbRetriever.Result<SeasonDetailResponse>?,
        nativeSeason: VodContentEntity
    ): Flow<PagingData<Episode>> {
        // Each episode id becomes an Episode with its history, TMDb detail and playback action.
        return SeasonToEpisodeFlow(
            createPagerFlow { FlexiblePagingSource(getEpisodes(nativeSeason)) },
            this,
            season,
            nativeSeason,
            result
        )
    }

    fun buildEpisodeConfigFlow(list: List<String>): Flow<Int> {
        return flowOf(list.size)
    }

    /**
     * The returned flow emits one ready-built Playback. Its media queue and URI action are
     * attached before emission, so collectors see them already set.
     */
    fun buildEpisodeToPlaybackFlow(
        episode: Episode,
        result: TMDbRetriever.Result<SeasonDetailResponse>?,
        nativeSeason: VodContentEntity
    ): Flow<Playback> {
        return Playback(
            episode,
            persistenceManager.buildOptionHelper(episode.identifier),
            persistenceManager.buildStalkerTvHistoryHelper(
                episode.identifier,
                nativeStream,
                nativeSeason,
                episode.episodeNum
            )
        ).also {
            it.mediaQueueFlow = buildPlaybackToMediaQueueFlow(it, result, nativeSeason)
            it.action = Playback.Action.ActionPlaybackToUri {
                // The stream URI is resolved lazily, only when the playback action is invoked,
                // using the season's stkCmd.
                buildPlaybackToUriFlow(it, nativeSeason.stkCmd ?: "")
            }
            Timber.d("** Playback $it created **")
        }.let {
            flowOf(it)
        }
    }

    fun buildPlaybackToUriFlow(playback: Playback, cmd: String): Flow<String> {
        return createIoCallbackFlow { playbackToUri(playback, this@StalkerTvStreamSource, cmd) }
    }

    /**
     * Splits the series field on commas without trimming. For example, "1,2,3" gives three ids. A
     * null field is split as an empty string, which yields a one-element list rather than an empty
     * one.
     */
    fun getEpisodes(nativeSeason: VodContentEntity): List<String> {
        return (nativeSeason.stkSeries ?: "").split(",").toList()
    }
}
