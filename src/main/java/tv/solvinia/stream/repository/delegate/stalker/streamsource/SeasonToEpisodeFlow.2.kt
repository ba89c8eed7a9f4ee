package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

/**
 * Maps a paged flow of episode names into paged Episodes for a single season. The nullable series
 * entity and TMDb result are passed on unchanged to every episode.
 */
internal class SeasonToEpisodeFlow(
    private val upstream: Flow<PagingData<String>>,
    private val source: StalkerTvStreamSource,
    private val season: Season,
    private val nativeSeries: VodContentEntity?,
    private val seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
) : Flow<PagingData<Episode>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Episode>>) {
        upstream.collect(
            collector = SeasonToEpisodeCollector(
                collector = collector,
                source = source,
                season = season,
                nativeSeries = nativeSeries,
                seasonDetailResponse = seasonDetailResponse
            )
        )
    }
}
