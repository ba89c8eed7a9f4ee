/*
 * Adapts an upstream PagingData flow. Each collect call collects the upstream through a
 * StreamFlowByCollector, so the caller's collector receives breadcrumb-filtered data only.
 */
package tv.solvinia.stream.repository

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Stream

class StreamFlowByFlow (
    private val upstream: Flow<PagingData<Stream>>,
    private val repository: StreamRepository
) : Flow<PagingData<Stream>> {

    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) =
        upstream.collect(
            StreamFlowByCollector(collector, repository)
        )
}
