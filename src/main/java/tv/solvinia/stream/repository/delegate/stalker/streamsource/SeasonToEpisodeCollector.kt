/*
 * Turns each page of episode-name strings into Episode objects and emits the mapped paging data
 * downstream. For every name it builds a history helper keyed by an identifier copied from the
 * season with the name as episodeId, creates the Episode, merges external season details when
 * present and attaches a playback action. The conversion happens inside PagingData.map, so
 * episodes are built as pages are consumed rather than when emit runs.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import timber.log.Timber
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Identifier
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class SeasonToEpisodeCollector(
    private val collector: FlowCollector<PagingData<Episode>>,
    private val source: StalkerTvStreamSource,
    private val season: Season,
    private val nativeSeries: VodContentEntity,
    private val seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?
) : FlowCollector<PagingData<String>> {

    override suspend fun emit(value: PagingData<String>) {
        // Names that do not parse as integers, such as "1a", give the history helper episode
        // number 1, while the raw name still becomes the episodeId.
        val episodePagingData = value.map { name ->

            val historyHelper =
                source.persistenceManager.buildStalkerTvHistoryHelper(
                    identifier = Identifier.Builder(
                        protocol = season.identifier.protocol,
                        serverId = season.identifier.serverId,
                        categoryId = season.identifier.categoryId,
                        streamType = season.identifier.streamType,
                        streamId = season.identifier.streamId,
                        seasonId = season.identifier.seasonId,
                        episodeId = name
                    ).build(),
                    nativeStream = source.nativeStream,
                    parentContent = nativeSeries,
                    episodeNum = name.toIntOrNull() ?: 1
                )

            val episode = Episode.create(
                season = season,
                nativeEpisodeNumberString = name,
                historyHelper = historyHelper
            )

            // A null detail result skips merging, leaving the episode with only its native data.
            if (seasonDetailResponse != null) {
                episode.mergeEpisodeDetail(
                    externalEpisode = seasonDetailResponse
                )
            }

            // The playback flow is built only when the action is invoked, using this episode, the
            // same detail result and the native series.
            episode.action = Episode.Action.ActionEpisodeToPlayback {
                source.buildEpisodeToPlaybackFlow(
                    episode = episode,
                    result = seasonDetailResponse,
                    nativeSeason = nativeSeries
                )
            }

            Timber.d("** Episode ${episode.identifier} / ${episode.streamName} / ${episode.seasonName} / ${episode.episodeName} created")
            episode
        }

        collector.emit(episodePagingData)
    }
}
