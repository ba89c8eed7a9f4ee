/*
 * Cold flow that maps native quality lists to app Quality lists. Each call to collect starts a
 * fresh collection of the upstream and routes every emission through a new QualityMapCollector
 * bound to that downstream collector. Nothing runs until collection begins, and separate
 * collectors never share a collector instance.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.molprovider.module.model.vod.StkVodQuality
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.History
import tv.solvinia.stream.model.Quality
import tv.solvinia.stream.tmdb.TMDbRetriever
import tv.solvinia.stream.tmdb.response.SeasonDetailResponse

internal class QualityMapFlow(
    private val upstream: Flow<List<StkVodQuality>>,
    private val detail: Detail,
    private val history: History,
    private val streamSource: StalkerMultiSeriesStreamSource,
    private val externalResponse: TMDbRetriever.Result<SeasonDetailResponse>?
) : Flow<List<Quality>> {
    override suspend fun collect(collector: FlowCollector<List<Quality>>) {
        upstream.collect(
            QualityMapCollector(
                collector = collector,
                detail = detail,
                history = history,
                streamSource = streamSource,
                externalResponse = externalResponse
            )
        )
    }
}
