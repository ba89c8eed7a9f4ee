package tv.solvinia.stream.repository.delegate.stalker.streamsource

import android.net.Uri
import android.os.SystemClock
import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.core.createPagerFlow
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.support.HistoryHelper
import tv.solvinia.stream.model.wrapper.SeasonWrapper
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerMultiEpisodePagingSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerMultiSeasonPagingSource
import tv.solvinia.stream.repository.delegate.stalker.streamsource.pagingsource.StalkerPagingSource
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * Series source for Stalker multi-series content: detail leads to seasons, seasons to episodes,
 * episodes to qualities, and a quality to playback. It keeps mutable per-instance state, namely
 * the position job and the latest season and episode paging sources.
 */
internal class StalkerMultiSeriesStreamSource(
    nativeStream: VodContentEntity,
    internal val api: ServerProviderReq,
    internal val manager: ServerProviderMgr,
    internal val callback: ServerProviderListener,
    persistenceManager: PersistenceManager,
    tmdbRetriever: TMDbRetriever,
) : StalkerStreamSource(
    nativeStream = nativeStream,
    persistenceManager = persistenceManager,
    tmdbRetriever = tmdbRetriever,
) {
    override val name: String = "Multi Series"

    override val isSeries: Boolean = true

    /**
     * Only one position-keeping job is meant to run at a time. buildPlaybackToUriFlow cancels the
     * old job before storing a new one.
     */
    internal var playbackActionJob: Job? = null

    internal var seasonPagingSource: StalkerMultiSeasonPagingSource? = null
    /**
     * Assigned by buildDetailToQualityFlow. buildPlaybackToMediaQueueFlow dereferences it with !!,
     * so it throws until that method has run.
     */
    internal var episodePagingSource: StalkerMultiEpisodePagingSource? = null

    override fun getDetailHistoryHelper(
        stream: Stream,
        nativeStream: VodContentEntity,
    ): HistoryHelper {
        return persistenceManager.buildStalkerMultiTvHistoryHelper(stream.identifier, nativeStream)
    }

    override suspend fun getDetailPrimaryAction(detail: Detail): Detail.Action {
        return Detail.Action.ActionDetailToSeason {
            SeasonWrapper(buildSeasonConfigFlow(detail), buildDetailToSeasonFlow(detail))
        }
    }

    private suspend fun buildDetailToSeasonFlow(
        detail: Detail,
    ): Flow<PagingData<Season>> {
        // The first request uses page size 1. If its totalPageCount is 1, the same payload is
        // reused and no second request is made. Otherwise a second request is sent with that count
        // as the page size. requireNotNull throws if either config flow completes without
        // emitting.
        val firstConfigPayload = requireNotNull(buildSeasonConfigPayload(detail, 1))
        val allConfigPayload = requireNotNull(
            if (firstConfigPayload.totalPageCount == 1) {
                firstConfigPayload
            } else {
                buildSeasonConfigPayload(detail, firstConfigPayload.totalPageCount)
            }
        )

        return createPagerFlow(
            useRefreshIndicator = true,
            supportPagingPreload = true,
            pagingSourceBlock = {
                StalkerMultiSeasonPagingSource(
                    parentId = detail.identifier,
                    api = api,
                    manager = manager,
                    callback = callback,
                    textCorrectionPayload = firstConfigPayload,
                    debugCorrectionPayload = allConfigPayload
                )
            }
        ).map {
            // Season identifiers are nested under the detail identifier. Episode identifiers are
            // nested under the season identifier in the same way.
            it.map { nativeSeason ->
                Season(
                    identifier = Identifier(detail.identifier, nativeSeason.id),
                    name = nativeSeason.name,
                    seasonNumber = nativeSeason.number,
                )
            }
        }
    }

    override suspend fun getDetailSecondaryAction(detail: Detail): Detail.Action {
        return Detail.Action.ActionDetailToQuality { buildDetailToQualityFlow(detail, detail.getHistory()) }
    }

    private suspend fun buildDetailToQualityFlow(
        detail: Detail,
        history: History,
    ): Flow<List<Quality>> {
        // The lists are built from the history entry's identifier, not the detail's, so they
        // follow the season or episode stored in history.
        val seasonFirstConfigPayload = requireNotNull(buildSeasonConfigPayload(history.identifier, 1))
        val seasonAllConfigPayload = requireNotNull(
            if (seasonFirstConfigPayload.totalPageCount == 1) {
                seasonFirstConfigPayload
            } else {
                buildSeasonConfigPayload(history.identifier, seasonFirstConfigPayload.totalPageCount)
            }
        )
        // The previous source is cancelled before it is replaced, so only the latest one stays in
        // use.
        seasonPagingSource?.cancel()
        seasonPagingSource = StalkerMultiSeasonPagingSource(
            parentId = history.identifier,
            api = api,
            manager = manager,
            callback = callback,
            textCorrectionPayload = seasonFirstConfigPayload,
            debugCorrectionPayload = seasonAllConfigPayload
        )

        val episodeFirstConfigPayload = requireNotNull(buildEpisodeConfigPayload(history.identifier, 1))
        val episodeAllConfigPayload = requireNotNull(
            if (episodeFirstConfigPayload.totalPageCount == 1) {
                episodeFirstConfigPayload
            } else {
                buildEpisodeConfigPayload(
                    history.identifier,
                    episodeFirstConfigPayload.totalPageCount
                )
            }
        )
        episodePagingSource?.cancel()
        episodePagingSource = StalkerMultiEpisodePagingSource(
            parentId = history.identifier,
            api = api,
            manager = manager,
            callback = callback,
            textCorrectionPayload = episodeFirstConfigPayload,
            debugCorrectionPayload = episodeAllConfigPayload,
        )

        // Fetched once here and shared by every quality emission below.
        val tmdbResult = tmdbRetriever.fetchSeasonDetail(
            detail.tmdbId,
            history.seasonNumber
        )

        return buildQualityFlow(history.identifier).map {
            // History is used only when the detail still matches it and the season number agrees.
            // Otherwise the stored history is removed and qualities are shown without it.
            if (detail.isSameWithHistory() && detail.getHistory().seasonNumber == history.seasonNumber) {
                // first() throws NoSuchElementException when the quality list is empty.
                getPlaybackCandidate(tmdbResult, it.first(), it, history)
            } else {
                persistenceManager.removeHistory(detail.nativeId, detail.isFavorite())
                getQualityWithoutHistory(it, null, null, null)
            }
        }
    }

    private fun buildQualityFlow(
        parentId: Identifier
    ): Flow<List<StkVodQuality>> {
        return createIoCallbackFlow {
            val begin = SystemClock.elapsedRealtime()
            try {
                // A page size of Int.MAX_VALUE requests every quality in one call. On failure the
                // error goes to callback.errorHandling and nothing is emitted.
                emit(api.getVodQualities(Int.MAX_VALUE, parentId.extractChildId()))
                Timber.d("** fetchQuality completed: ${SystemClock.elapsedRealtime() - begin} **")
            } catch (t: Throwable) {
                Timber.d("** error: ${t.message} **")
                callback.errorHandling(t)
            }
        }
    }

    private fun buildPlaybackToMediaQueueFlow(
        playback: Playback,
        tmdbResult: TMDbRetriever.Result<SeasonDetailResponse>,
    ): Flow<PagingData<Playback>> {
        // Every generation of this pager returns the same episodePagingSource instance, the one
        // set by buildDetailToQualityFlow.
        return createPagerFlow(
            pagingSourceBlock = { episodePagingSource!! }
        ).map { data ->
            data.map { nativeEpisode ->
                // each queue item keeps the current detail and quality with its own episode history
                val episodeIdentifier = Identifier(playback.detail.identifier, nativeEpisode.id)
                Playback(
                    playback.detail,
                    playback.quality,
                    persistenceManager.buildOptionHelper(episodeIdentifier),
                    persistenceManager.buildStalkerMultiTvHistoryHelper(episodeIdentifier, nativeStream),
                )
            }
        }
    }

    private fun buildSeasonConfigFlow(
        detail: Detail,
    ): Flow<Int> {
        return createIoCallbackFlow {
            // Emits only the season count, fetched with an unbounded page size.
            emit(api.getVodSeasons(Int.MAX_VALUE, detail.identifier.extractChildId()).size)
        }
    }

    internal fun buildEpisodeConfigFlow(
        season: Season,
    ): Flow<Int> {
        return createIoCallbackFlow {
            // Emits only the episode count for the season, from a single unbounded request.
            emit(
                api.getVodEpisodes(
                    pageSize = Int.MAX_VALUE,
                    parentId = season.identifier.extractParentId(),
                    childId = season.identifier.extractChildId()
                ).size
            )
        }
    }

    private suspend fun buildSeasonConfigPayload(
        detail: Detail,
        pageSize: Int
    ): StalkerPagingSource.ConfigPayload<StkVodSeason>? {
        return buildSeasonConfigPayload(detail.identifier, pageSize)
    }

    private suspend fun buildSeasonConfigPayload(
        identifier: Identifier,
        pageSize: Int
    ): StalkerPagingSource.ConfigPayload<StkVodSeason>? {
        // firstOrNull keeps only the first emission and returns null if the flow completes empty.
        return createIoCallbackFlow {
            val seasons = api.getVodSeasons(pageSize, identifier.extractChildId())
            emit(StalkerPagingSource.ConfigPayload(seasons, seasons.size))
        }.firstOrNull()
    }

    private suspend fun buildEpisodeConfigPayload(
        season: Season,
        pageSize: Int
    ): StalkerPagingSource.ConfigPayload<StkVodEpisode>? {
        return buildEpisodeConfigPayload(season.identifier, pageSize)
    }

    private suspend fun buildEpisodeConfigPayload(
        identifier: Identifier,
        pageSize: Int
    ): StalkerPagingSource.ConfigPayload<StkVodEpisode>? {
        // The identifier is split into its parent part and child part for the request.
        return createIoCallbackFlow {
            val episodes = api.getVodEpisodes(
                pageSize = pageSize,
                parentId = identifier.extractParentId(),
                childId = identifier.extractChildId()
            )
            emit(StalkerPagingSource.ConfigPayload(episodes, episodes.size))
        }.firstOrNull()
    }

    /**
     * Wraps a single Playback whose history helper records the given season, episode number and
     * name. The URI is resolved only when the action runs.
     */
    private fun buildQualityToPlaybackFlow(
        detail: Detail,
        quality: Quality,
        tmdbResult: TMDbRetriever.Result<SeasonDetailResponse>,
        seasonNumber: Int,
        episodeNumber: Int,
        episodeName: String?,
        nativeQuality: StkVodQuality,
    ): Flow<Playback> {
        return flowOf(
            Playback(
                detail,
                quality,
                persistenceManager.buildOptionHelper(quality.identifier),
                persistenceManager.buildStalkerMultiTvHistoryHelper(
                    quality.identifier,
                    nativeStream,
                    seasonNumber,
                    episodeNumber,
                    episodeName
                ),
            ).apply {
                // Built at creation time, so it relies on episodePagingSource already being set.
                mediaQueueFlow = buildPlaybackToMediaQueueFlow(
                    this,
                    tmdbResult
                )
                action = Playback.Action.ActionPlaybackToUri {
                    buildPlaybackToUriFlow(
                        this,
                        nativeQuality.cmd
                    )
                }
                Timber.d("** Playback $this created **")
            }
        )
    }

    private fun buildPlaybackToUriFlow(
        playback: Playback,
        vodCmd: String?,
    ): Flow<String> {
        return createIoCallbackFlow {
            // The URI is fetched before the previous job is cancelled. Until that fetch returns,
            // the earlier playback keeps recording its position.
            val uri = api.getVodUri(vodCmd)

            // cancel, previous action if running
            playbackActionJob?.cancel()

            // keep playback position in a timely manner.
            playbackActionJob = persistenceManager.keepPlaybackPosition(
                playback = playback,
                detail = playback.detail,
                contentUri = Uri.parse(uri)
            )

            emit(uri)
        }
    }

    internal fun buildEpisodeToQualityFlow(
        detail: Detail,
        episode: Episode,
        nativeEpisode: StkVodEpisode,
        tmdbResult: TMDbRetriever.Result<SeasonDetailResponse>,
    ): Flow<List<Quality>> {
        return buildQualityFlow(episode.identifier).map {
            // A matching episode uses the stored history to pick the candidate. For any other
            // episode its history is removed, and the description is passed lazily.
            if (episode.isSameWithHistory()) {
                getPlaybackCandidate(
                    tmdbResult = tmdbResult,
                    defaultQuality = it.first(),
                    qualities = it,
                    history = detail.getHistory()
                )
            } else {
                episode.removeHistory(detail.nativeId, detail.isFavorite())
                getQualityWithoutHistory(
                    qualities = it,
                    episode = episode,
                    season = null
                ) { nativeEpisode.description }
            }
        }
    }

    internal suspend fun buildSeasonToEpisodeFlow(
        detail: Detail,
        season: Season,
        tmdbResult: TMDbRetriever.Result<SeasonDetailResponse>
    ): Flow<PagingData<Episode>> {
        // Same two-step config as for seasons: one request of size 1, then a full request only if
        // totalPageCount is not 1.
        val textCorrectionPayload = requireNotNull(buildEpisodeConfigPayload(season, 1))
        val debugCorrectionPayload: StalkerPagingSource.ConfigPayload<StkVodEpisode> = requireNotNull(
            if (textCorrectionPayload.totalPageCount == 1) {
                textCorrectionPayload
            } else {
                buildEpisodeConfigPayload(
                    season,
                    textCorrectionPayload.totalPageCount
                )
            }
        )

        return createPagerFlow(
            useRefreshIndicator = true,
            supportPagingPreload = true,
            pagingSourceBlock = {
                StalkerMultiEpisodePagingSource(
                    api = api,
                    manager = manager,
                    callback = callback,
                    parentId = season.identifier,
                    textCorrectionPayload = textCorrectionPayload,
                    debugCorrectionPayload = debugCorrectionPayload
                )
            }
        ).map { data ->
            data.map { nativeEpisode ->
                Episode(
                    identifier = Identifier(season.identifier, nativeEpisode.id),
                    name = nativeEpisode.name,
                    episodeNumber = nativeEpisode.number,
                    description = nativeEpisode.description,
                    posterImageUri = nativeEpisode.cover
                ).also {
                    // Each episode carries its detail and its own quality flow, so choosing it can
                    // go straight to qualities.
                    it.detail = detail
                    it.qualityFetchingFlow = buildEpisodeToQualityFlow(
                        detail = detail,
                        episode = it,
                        nativeEpisode = nativeEpisode,
                        tmdbResult = tmdbResult
                    )
                }
            }
        }
    }
}
