/*
 * Cold flow wrapping an upstream of native season pages. Each collect starts a fresh upstream
 * collection that feeds a new SeasonMapCollector, so downstream receives app Season pages in the
 * upstream's order.
 */
package tv.solvinia.stream.repository.delegate.stalker.streamsource

import androidx.paging.PagingData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.molprovider.module.model.vod.StkVodSeason
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season

internal class SeasonMapFlow(
    private val upstream: Flow<PagingData<StkVodSeason>>,
    private val detail: Detail,
    private val streamSource: StalkerMultiSeriesStreamSource
) : Flow<PagingData<Season>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Season>>) {
        upstream.collect(
            SeasonMapCollector(
                collector = collector,
                detail = detail,
                streamSource = streamSource
            )
        )
    }
}
