/*
 * Builds the flows for a TV series on an Xtream-style server: stream to detail, detail to seasons
 * or to a recommended playback, season to episodes, episode to playback, and playback to a media
 * queue and a URI. The detail arrives through a callback flow fed by produceStreamDetail, and
 * buildDetail turns each response into a Detail enriched with TMDb data. Actions are stored as
 * lambdas, so season paging and playback flows are built only when an action runs. The
 * detail-to-playback path picks the season and episode named by the watch history's identifier.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingData
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcDetail
import tv.solvinia.molprovider.module.model.vod.XtcVodEpisodeInfo
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.molprovider.module.server.mgr.ServerProviderListener
import tv.solvinia.molprovider.module.server.mgr.ServerProviderMgr
import tv.solvinia.molprovider.module.server.mgr.ServerProviderReq
import tv.solvinia.stream.core.createIoCallbackFlow
import tv.solvinia.stream.core.createPagerFlow
import tv.solvinia.stream.core.fetchAndMergeDetailIfNeeded
import tv.solvinia.stream.core.fetchAndMergeSeasonIfNeeded
import tv.solvinia.stream.exception.StreamException
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Playback
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.model.Stream
import tv.solvinia.stream.model.wrapper.SeasonWrapper
import tv.solvinia.stream.repository.persistence.PersistenceManager
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * The dependencies are internal rather than private, so module code that is handed this source,
 * such as the paging flows and producers below, can reach them.
 */
@OptIn(ExperimentalCoroutinesApi::class, FlowPreview::class)
internal class XtreamTvStreamSource(
    internal val api: ServerProviderReq,
    internal val manager: ServerProviderMgr,
    internal val callback: ServerProviderListener,
    internal val persistenceManager: PersistenceManager,
    internal val tmdbRetriever: TMDbRetriever,
) : XtreamStreamSource() {

    internal var detailJob: Job? = null
    internal var playbackActionJob: Job? = null

    /**
     * The flow is cold, so each collection runs produceStreamDetail again. Every XtcDetail it
     * sends is mapped to a Detail through buildDetail.
     */
    override fun buildStreamToDetailFlow(stream: Stream, nativeStream: VodContentEntity): Flow<Detail> {
        return callbackFlow { produceStreamDetail(stream, this@XtreamTvStreamSource) }.map { response -> buildDetail(stream, nativeStream, response) }
    }

    suspend fun buildDetail(
        stream: Stream,
        nativeStream: VodContentEntity,
        response: XtcDetail,
    ): Detail {
        // Any detail that is not the TV variant throws. The exception surfaces inside the map step
        // and fails the whole detail flow.
        val tvResponse = (response as? XtcDetail.XtcTvDetail)
            ?: throw StreamException.UnexpectedArgumentException("wrong detail response $response")
        val detail = Detail.createByXtream(
            stream = stream,
            entity = nativeStream,
            detail = tvResponse,
            favoriteHelper = persistenceManager.buildFavoriteHelper(stream.identifier, nativeStream),
            historyHelper = persistenceManager.buildXtreamTvHistoryHelper(stream.identifier, nativeStream),
            newlyConfigHelper = persistenceManager.buildNewlyConfigHelper(),
        )

        // fetch detail
        tmdbRetriever.fetchAndMergeDetailIfNeeded(detail.tmdbId, tmdbRetriever.locale, detail)

        // primary action
        detail.primaryAction = Detail.Action.ActionDetailToSeason {
            // The wrapper is built each time the action runs. configFlow emits the season count,
            // while paging reads the raw server response.
            SeasonWrapper(
                configFlow = buildSeasonConfigFlow(tvResponse),
                pagingDataFlow = buildDetailToSeasonFlow(detail, nativeStream, response),
            )
        }

        // secondary action
        detail.secondaryAction = Detail.Action.ActionDetailToPlayback {
            // getHistory() is called only when the action runs, so the recommended episode follows
            // the history at that moment, not at detail creation.
            buildDetailToPlaybackFlow(detail, detail.getHistory(), nativeStream, tvResponse)
        }

        Timber.d("** Detail ${detail.identifier} / ${detail.streamName} created")

        return detail
    }

    private fun buildDetailToSeasonFlow(
        detail: Detail,
        nativeStream: VodContentEntity,
        response: XtcDetail,
    ): Flow<PagingData<Season>> {
        // The pager pages over the seasons in the server response. The wrapper also gets the
        // detail and this source to shape each page.
        return DetailToSeasonFlow(
            createPagerFlow(pagingSourceFactory = DetailToSeasonPagingSourceFactory(response)), detail, this, nativeStream
        )
    }

    private fun buildPlaybackToMediaQueueFlow(
        playback: Playback,
        seasonDetailResult: TMDbRetriever.Result<SeasonDetailResponse>?,
        nativeStream: VodContentEntity,
        seasonResponse: XtcVodSeasonInfo,
    ): Flow<PagingData<Playback>> {
        // The queue pages only over the episodes of the given season. The optional TMDb season
        // result is handed along with the playback it belongs to.
        return PlaybackMediaQueueFlow(
            upstream = createPagerFlow(pagingSourceFactory = PlaybackMediaQueuePagingSourceFactory(seasonResponse)),
            playback = playback,
            source = this,
            nativeStream = nativeStream,
            nativeSeason = seasonResponse,
            tmdbSeasonDetailResponse = seasonDetailResult,
        )
    }

    fun buildSeasonToEpisodeFlow(
        season: Season,
        seasonDetailResult: TMDbRetriever.Result<SeasonDetailResponse>?,
        nativeStream: VodContentEntity,
        response: XtcVodSeasonInfo,
    ): Flow<PagingData<Episode>> {
        return SeasonEpisodeFlow(
            createPagerFlow(pagingSourceFactory = SeasonEpisodePagingSourceFactory(response)),
            this, season, nativeStream, response, seasonDetailResult
        )
    }

    suspend fun buildDetailToPlaybackFlow(
        detail: Detail,
        history: History,
        nativeStream: VodContentEntity,
        response: XtcDetail.XtcTvDetail,
    ): Flow<Playback> {
        // The history identifier chooses both season and episode. A season matches when seasonId
        // equals its id, or, when the id is empty, its seasonNumber as text; for example, id ""
        // with seasonNumber 2 matches seasonId "2". A null payload counts as empty, and no match
        // makes requireNotNull throw IllegalArgumentException.
        val identifier = history.identifier

        // recommend season
        val seasonResponse = requireNotNull(
            response.payload.orEmpty().firstOrNull { season -> identifier.seasonId == season.id.ifEmpty { season.seasonNumber.toString() } }
        )
        // seasonId uses the same empty-id fallback as the lookup, so this season's identifier
        // agrees with the history identifier that found it.
        val season = Season(
            parent = detail,
            seasonId = seasonResponse.id.ifEmpty { seasonResponse.seasonNumber.toString() },
            seasonNum = seasonResponse.seasonNumber,
            seasonName = seasonResponse.name,
            cover = seasonResponse.cover,
            newlyConfigHelper = persistenceManager.buildNewlyConfigHelper(),
        )

        // recommend episode
        val episodeResponse = requireNotNull(
            seasonResponse.episodeList.orEmpty().firstOrNull { episode -> identifier.episodeId == episode.id }
        )
        // The episode is matched by exact id, and none found throws IllegalArgumentException. Its
        // history helper gets the season's identifier fields with this episode's id added.
        val recommendedEpisode = Episode.create(
            season = season,
            nativeEpisode = episodeResponse,
            historyHelper = persistenceManager.buildXtreamTvHistoryHelper(
                identifier = Identifier.Builder(
                    protocol = season.identifier.protocol,
                    serverId = season.identifier.serverId,
                    categoryId = season.identifier.categoryId,
                    streamType = season.identifier.streamType,
                    streamId = season.identifier.streamId,
                    seasonId = season.identifier.seasonId,
                    episodeId = episodeResponse.id,
                ).build(),
                nativeStream = nativeStream,
                seasonInfo = seasonResponse,
                episodeInfo = episodeResponse,
            ),
        )

        // fetch season detail from TMDB
        val detailResult = tmdbRetriever.fetchAndMergeSeasonIfNeeded(season.tmdbId, season.seasonNum, season)

        // merge season and episode detail from TMDB
        if (detailResult != null) {
            // Merging happens only when TMDb returned a result. Otherwise season and episode keep
            // the server's data alone.
            season.mergeSeasonDetail(detailResult)
            recommendedEpisode.mergeEpisodeDetail(detailResult)
        }

        // The same TMDb season result goes on to the playback, so its media queue works from the
        // data already fetched here.
        return buildEpisodeToPlaybackFlow(
            episode = recommendedEpisode,
            seasonDetailResult = detailResult,
            nativeStream = nativeStream,
            seasonResponse = seasonResponse,
            episodeResponse = episodeResponse,
        )
    }

    fun buildSeasonConfigFlow(response: XtcDetail.XtcTvDetail): Flow<Int> {
        // A null payload yields 0, and the flow emits its single count and completes.
        return flowOf(response.payload?.size ?: 0)
    }

    fun buildEpisodeConfigFlow(response: XtcVodSeasonInfo): Flow<Int> {
        // Same rule for episodes: a null list emits 0 once.
        return flowOf(response.episodeList?.size ?: 0)
    }

    internal fun buildEpisodeToPlaybackFlow(
        episode: Episode,
        seasonDetailResult: TMDbRetriever.Result<SeasonDetailResponse>?,
        nativeStream: VodContentEntity,
        seasonResponse: XtcVodSeasonInfo,
        episodeResponse: XtcVodEpisodeInfo,
    ): Flow<Playback> {
        // The option and history helpers are keyed by the episode's identifier. The season and
        // episode info are passed along so history entries can describe them.
        val playback = Playback(
            breadcrumb = episode,
            optionHelper = persistenceManager.buildOptionHelper(episode.identifier),
            historyHelper = persistenceManager.buildXtreamTvHistoryHelper(
                identifier = episode.identifier,
                nativeStream = nativeStream,
                seasonInfo = seasonResponse,
                episodeInfo = episodeResponse,
            ),
        )

        // media queue
        playback.mediaQueueFlow = buildPlaybackToMediaQueueFlow(
            playback = playback,
            seasonDetailResult = seasonDetailResult,
            nativeStream = nativeStream,
            seasonResponse = seasonResponse,
        )

        // action
        playback.action = Playback.Action.ActionPlaybackToUri {
            // containerExtension is read from the episode response when the playback is built. The
            // URI flow itself is created only when the action runs.
            buildPlaybackToUriFlow(
                playback = playback,
                containerExtension = episodeResponse.containerExtension,
            )
        }

        Timber.d("** ${playback.streamName} episode to playback created ** ")

        // Wrapped in flowOf, so collectors get exactly this one fully wired playback.
        return flowOf(playback)
    }

    fun buildPlaybackToUriFlow(playback: Playback, containerExtension: String): Flow<String> {
        // Each collection creates a new PlaybackToUriProducer for this source, playback and
        // extension, and runs it inside the IO callback flow.
        return createIoCallbackFlow {
            with(PlaybackToUriProducer(this@XtreamTvStreamSource, playback, containerExtension)) { invoke() }
        }
    }
}
