package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.tmdb.TMDbRetriever

/**
 * Cold flow: every collect collects upstream again and emits each PagingData converted to Episode
 * items using this season, detail and an optional TMDb result.
 */
internal class SeasonToEpisodeFlow(
    private val upstream: Flow<PagingData<StkVodEpisode>>,
    private val source: StalkerMultiSeriesStreamSource,
    private val season: Season,
    private val seasonDetailResponse: TMDbRetriever.Result?,
    private val detail: Detail
) : Flow<PagingData<Episode>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Episode>>) {
        upstream.collect(
            SeasonToEpisodeFlowCollector(
                collector = collector,
                source = source,
                season = season,
                seasonDetailResponse = seasonDetailResponse,
                detail = detail
            )
        )
    }
}
