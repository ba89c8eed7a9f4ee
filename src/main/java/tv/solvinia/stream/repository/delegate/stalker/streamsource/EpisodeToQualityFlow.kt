/*
 * Turns a flow of native quality lists into a flow of Quality lists. It wraps the downstream
 * collector in a QualityListCollector, which receives each upstream list.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class EpisodeToQualityFlow(
    private val upstream: Flow<List<StkVodQuality>>,
    private val episode: Episode,
    private val source: StalkerMultiSeriesStreamSource,
    private val detail: Detail,
    private val seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
    private val nativeEpisode: StkVodEpisode,
) : Flow<List<Quality>> {
    /**
     * Nothing runs until collect is called. Each collect starts a new collection of upstream with
     * its own QualityListCollector, which gets the episode, source, detail and optional season
     * data.
     */
    override suspend fun collect(collector: FlowCollector<List<Quality>>) {
        upstream.collect(
            QualityListCollector(
                collector, episode, source, detail, seasonDetailResponse, nativeEpisode
            )
        )
    }
}
