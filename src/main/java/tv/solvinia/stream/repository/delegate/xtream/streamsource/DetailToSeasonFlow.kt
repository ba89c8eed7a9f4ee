/*
 * Adapts a paging flow of raw season info into a paging flow of Season models for one detail.
 * Collecting it collects the upstream through a DetailToSeasonFlowCollector, so no mapping happens
 * until something collects.
 */
package tv.solvinia.stream.repository.delegate.xtream.streamsource

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.molprovider.module.db.vod.content.VodContentEntity
import tv.solvinia.molprovider.module.model.vod.XtcVodSeasonInfo
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Season

internal class DetailToSeasonFlow(
    private val upstream: Flow<PagingData<XtcVodSeasonInfo>>,
    private val detail: Detail,
    private val source: XtreamTvStreamSource,
    private val nativeStream: VodContentEntity
) : Flow<PagingData<Season>> {
    /**
     * Each collect call starts its own pass over the upstream, with a new collector built around
     * the caller's collector.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<Season>>) {
        upstream.collect(DetailToSeasonFlowCollector(collector, detail, source, nativeStream))
    }
}
