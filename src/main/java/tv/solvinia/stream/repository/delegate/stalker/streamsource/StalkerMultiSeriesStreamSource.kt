/*
 * Serves a multi-series video-on-demand entry from a Stalker server as a chain of flows: a detail
 * leads to a paged season list, a season to a paged episode list, an episode to its qualities, a
 * quality to a playback, and a playback to a play URL and a media queue. Each paged list needs two
 * config payloads fetched before its pager is built: one for page 1 and one for the last page,
 * which is the same object when there is only one page. The secondary action skips the season and
 * episode lists and goes straight from the saved history to that episode's qualities, rebuilding
 * both paging sources on the way. The mutable seasonPagingSource, episodePagingSource and
 * playbackActionJob fields carry state between these steps, and the producers receive this
 * instance itself.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.flowOf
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
 * nativeStream, persistenceManager and tmdbRetriever go to StalkerStreamSource, and the methods
 * below read them back from there; api, manager and callback are kept here and handed to every
 * paging source built by this class.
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
     * Only one play-URL request is meant to run at a time. buildPlaybackToUriFlow cancels the
     * old job before storing a new one.
     */
    internal var playbackActionJob: Job? = null

    /**
     * Written only by buildDetailToQualityFlow, which cancels any earlier source before assigning
     * a new one.
     */
    internal var seasonPagingSource: StalkerMultiSeasonPagingSource? = null
    /**
     * Assigned by buildDetailToQualityFlow and by each episode list. buildPlaybackToMediaQueueFlow
     * dereferences it with !!, so it throws until one of them has run.
     */
    internal var episodePagingSource: StalkerMultiEpisodePagingSource? = null

    /**
     * The helper is keyed by the series identifier alone, without the season and episode numbers
     * that buildQualityToPlaybackFlow adds to its own helper.
     */
    override fun getDetailHistoryHelper(
        stream: Stream,
        nativeStream: VodContentEntity,
    ): HistoryHelper {
        return persistenceManager.buildStalkerMultiTvHistoryHelper(stream.identifier, nativeStream)
    }

    /**
     * The season config requests run only when the action's block is invoked, not when the detail
     * is built.
     */
    override suspend fun getDetailPrimaryAction(detail: Detail): Detail.Action {
        return Detail.Action.ActionDetailToSeason {
            SeasonWrapper(buildSeasonConfigFlow(detail), buildDetailToSeasonFlow(detail))
        }
    }

    private suspend fun buildDetailToSeasonFlow(
        detail: Detail,
    ): Flow<PagingData<Season>> {
        // The first request asks for page 1. If its totalPageCount is 1, the same payload is
        // reused and no second request is made. Otherwise a second request asks for the last
        // page. requireNotNull throws if either config flow completes without emitting.
        val firstConfigPayload = requireNotNull(buildSeasonConfigPayload(detail, StalkerPagingSource.Payload.STARTING_PAGE_INDEX))
        val allConfigPayload = requireNotNull(
            if (firstConfigPayload.totalPageCount == 1) {
                firstConfigPayload
            } else {
                buildSeasonConfigPayload(detail, firstConfigPayload.totalPageCount)
            }
        )

        // For example, a totalPageCount of 5 means pages 1 and 5 are requested, and both payloads
        // go to SeasonPagingSourceProvider. A count of 1 means a single request, with the same
        // payload passed twice.
        return SeasonMapFlow(
            createPagerFlow(
                jumpThreshold = true,
                pagingSourceFactory = SeasonPagingSourceProvider(this, detail, firstConfigPayload, allConfigPayload)
            ),
            detail,
            this
        )
    }

    /**
     * The history is read when the action is built, but the network requests run only when the
     * block is invoked.
     */
    override suspend fun getDetailSecondaryAction(detail: Detail): Detail.Action {
        return Detail.Action.ActionDetailToQuality { buildDetailToQualityFlow(detail, detail.getHistory()) }
    }

    private suspend fun buildDetailToQualityFlow(
        detail: Detail,
        history: History,
    ): Flow<List<Quality>> {
        // The history's identifier is used for the season config, the episode config and the
        // quality list alike.
        val seasonFirstConfigPayload = requireNotNull(buildSeasonConfigPayload(history.identifier, StalkerPagingSource.Payload.STARTING_PAGE_INDEX))
        val seasonAllConfigPayload = requireNotNull(
            if (seasonFirstConfigPayload.totalPageCount == 1) {
                seasonFirstConfigPayload
            } else {
                buildSeasonConfigPayload(history.identifier, seasonFirstConfigPayload.totalPageCount)
            }
        )
        // The season source is replaced before the episode config is requested. If an episode
        // requireNotNull then throws, the new season source stays, while episodePagingSource keeps
        // its previous value.
        seasonPagingSource?.cancel()
        seasonPagingSource = StalkerMultiSeasonPagingSource(
            identifier = history.identifier,
            api = api,
            manager = manager,
            callback = callback,
            startPagePayload = seasonFirstConfigPayload,
            endPagePayload = seasonAllConfigPayload
        )

        val episodeFirstConfigPayload = requireNotNull(buildEpisodeConfigPayload(history.identifier, StalkerPagingSource.Payload.STARTING_PAGE_INDEX))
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
        // The source stored here is the one that buildPlaybackToMediaQueueFlow copies when a
        // playback's queue is collected.
        episodePagingSource?.cancel()
        episodePagingSource = StalkerMultiEpisodePagingSource(
            identifier = history.identifier,
            api = api,
            manager = manager,
            callback = callback,
            startPagePayload = episodeFirstConfigPayload,
            endPagePayload = episodeAllConfigPayload,
        )

        // The season number comes from the history, so the TMDb data matches the resumed episode's
        // season.
        val tmdbResult = tmdbRetriever.fetchSeasonDetail(
            detail.tmdbId,
            history.seasonNumber
        )

        // Each quality of the history's episode carries the history's season and episode.
        return QualityMapFlow(buildQualityFlow(history.identifier), detail, history, this, tmdbResult)
    }

    /**
     * Shared by the history path and by buildEpisodeToQualityFlow; only the identifier passed in
     * differs.
     */
    internal fun buildQualityFlow(
        parentId: Identifier
    ): Flow<List<StkVodQuality>> {
        // The first page of the episode's qualities; a failure ends the flow with its error.
        return createIoCallbackFlow { QualityProducer(parentId, this@StalkerMultiSeriesStreamSource).produce(this) }
    }

    /**
     * The factory builds a new StalkerMultiEpisodePagingSource on each call because Paging does
     * not allow a PagingSource instance to be reused after it is invalidated.
     */
    private fun buildPlaybackToMediaQueueFlow(
        playback: Playback,
        tmdbResult: TMDbRetriever.Result<SeasonDetailResponse>?,
    ): Flow<PagingData<Playback>> {
        // Every generation of this pager gets a new source with the series, season and pages of
        // episodePagingSource, the one set by buildDetailToQualityFlow or by the latest episode list.
        return PlaybackMediaQueueFlow(
            createPagerFlow(pagingSourceFactory = {
                episodePagingSource!!.let { StalkerMultiEpisodePagingSource(it.identifier, api, manager, callback, it.startPagePayload, it.endPagePayload) }
            }),
            playback,
            this,
            tmdbResult
        )
    }

    private fun buildSeasonConfigFlow(
        detail: Detail,
    ): Flow<Int> {
        // Emits only the season count.
        return createIoCallbackFlow { seasonConfigFlowProducer(this@StalkerMultiSeriesStreamSource, detail) }
    }

    internal fun buildEpisodeConfigFlow(
        season: Season,
    ): Flow<Int> {
        // Emits only the episode count for the season, from its first page.
        return createIoCallbackFlow { collectEpisodeConfig(season, this@StalkerMultiSeriesStreamSource) }
    }

    /**
     * Uses the detail's identifier, so the season list covers the whole series.
     */
    private suspend fun buildSeasonConfigPayload(
        detail: Detail,
        requestedPage: Int
    ): StalkerPagingSource.ConfigPayload<StkVodSeason>? {
        return buildSeasonConfigPayload(detail.identifier, requestedPage)
    }

    /**
     * firstOrNull keeps only the first emission and stops collecting after it. It returns null if
     * the producer finishes without emitting, which the callers turn into an exception with
     * requireNotNull. An error raised by the producer propagates out of this call.
     */
    private suspend fun buildSeasonConfigPayload(
        identifier: Identifier,
        requestedPage: Int
    ): StalkerPagingSource.ConfigPayload<StkVodSeason>? {
        return createIoCallbackFlow {
            seasonConfigPayloadProducer(this@StalkerMultiSeriesStreamSource, identifier, requestedPage)
        }.firstOrNull()
    }

    /**
     * Uses the season's identifier, so the payload counts that season's episodes.
     */
    private suspend fun buildEpisodeConfigPayload(
        season: Season,
        requestedPage: Int
    ): StalkerPagingSource.ConfigPayload<StkVodEpisode>? {
        return buildEpisodeConfigPayload(season.identifier, requestedPage)
    }

    private suspend fun buildEpisodeConfigPayload(
        identifier: Identifier,
        requestedPage: Int
    ): StalkerPagingSource.ConfigPayload<StkVodEpisode>? {
        // The season's identifier names the series and season of the request.
        return createIoCallbackFlow {
            collectEpisodeConfigPayload(identifier, this@StalkerMultiSeriesStreamSource, requestedPage)
        }.firstOrNull()
    }

    /**
     * Returns a flow with exactly one Playback. Its history helper is keyed by the quality
     * identifier together with the season and episode numbers, and a null episode name is stored
     * as an empty string.
     */
    internal fun buildQualityToPlaybackFlow(
        detail: Detail,
        quality: Quality,
        tmdbResult: TMDbRetriever.Result<SeasonDetailResponse>?,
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
                    episodeName ?: ""
                ),
            ).apply {
                // Built at creation time; it reads episodePagingSource when the queue is collected.
                mediaQueueFlow = buildPlaybackToMediaQueueFlow(
                    this,
                    tmdbResult
                )
                // The block runs only when the action is invoked, and each invocation starts a new
                // request with the quality's cmd.
                action = Playback.Action.ActionPlaybackToUri {
                    buildPlaybackToUriFlow(
                        this,
                        nativeQuality.cmd
                    )
                }
                // The log runs once, when the flow's single Playback is built.
                Timber.d("** Playback $this created **")
            }
        )
    }

    /**
     * A null vodCmd is passed on as an empty string.
     */
    internal fun buildPlaybackToUriFlow(
        playback: Playback,
        vodCmd: String?,
    ): Flow<String> {
        // A new play-URL request cancels the previous one still running.
        return createIoCallbackFlow {
            PlaybackToUriProducer(playback, this@StalkerMultiSeriesStreamSource, vodCmd ?: "").produce(this)
        }
    }

    /**
     * The qualities are requested with the episode's identifier. The native episode and the TMDb
     * result are passed through to EpisodeToQualityFlow unchanged.
     */
    internal fun buildEpisodeToQualityFlow(
        detail: Detail,
        episode: Episode,
        nativeEpisode: StkVodEpisode,
        tmdbResult: TMDbRetriever.Result<SeasonDetailResponse>?,
    ): Flow<List<Quality>> {
        return EpisodeToQualityFlow(buildQualityFlow(episode.identifier), episode, this, detail, tmdbResult, nativeEpisode)
    }

    internal suspend fun buildSeasonToEpisodeFlow(
        detail: Detail,
        season: Season,
        tmdbResult: TMDbRetriever.Result<SeasonDetailResponse>?
    ): Flow<PagingData<Episode>> {
        // Same two-step config as for seasons: page 1, then the last page only if
        // totalPageCount is not 1.
        val textCorrectionPayload = requireNotNull(buildEpisodeConfigPayload(season, StalkerPagingSource.Payload.STARTING_PAGE_INDEX))
        // textCorrectionPayload holds page 1 and debugCorrectionPayload the last page. When
        // totalPageCount is 1, debugCorrectionPayload is the same object, for example.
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

        // The pager is built only after both config requests succeed; a failure in either throws
        // before any paging starts.
        return SeasonToEpisodeFlow(
            createPagerFlow(
                jumpThreshold = true,
                pagingSourceFactory = seasonEpisodePagingSourceFactory(season, textCorrectionPayload, debugCorrectionPayload)
            ),
            this,
            season,
            tmdbResult,
            detail
        )
    }
}
