package tv.solvinia.mol3.vod.ui.dashboard

import androidx.paging.PagingData

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.stream.model.Stream

/**
 * Each collect re-collects upstream, so every collector gets its own filtered PagingData sequence.
 */
internal class StreamPagingFlow(
    private val upstream: Flow<Any?>,
    private val model: DashboardHostViewModel,
) : Flow<PagingData<Stream>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        upstream.collect(FilteredPagingMapper(collector, model))
    }
}
