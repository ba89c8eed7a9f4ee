/*
 * Converts each page of StkVodEpisode items into Episodes for one season and passes the result
 * downstream. The persistence manager and native stream come from the same source that builds each
 * episode.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.model.vod.StkVodEpisode
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Episode
import tv.solvinia.stream.model.Season
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class SeasonToEpisodeFlowCollector(
    private val collector: FlowCollector<PagingData<Episode>>,
    private val source: StalkerMultiSeriesStreamSource,
    private val season: Season,
    private val seasonDetailResponse: TMDbRetriever.Result<SeasonDetailResponse>?,
    private val detail: Detail
) : FlowCollector<PagingData<StkVodEpisode>> {
    override suspend fun emit(value: PagingData<StkVodEpisode>) {
        // PagingData.map applies buildEpisode to items as their pages load, so this call only
        // wraps the data.
        val episodePagingData = value.map { stkEpisode ->
            source.buildEpisode(
                persistenceManager = source.persistenceManager,
                nativeStream = source.nativeStream,
                season = season,
                seasonDetailResponse = seasonDetailResponse,
                detail = detail,
                stkEpisode = stkEpisode
            )
        }

        // The emit runs in the caller's coroutine, so upstream waits until downstream accepts the
        // page.
        collector.emit(episodePagingData)
    }
}
