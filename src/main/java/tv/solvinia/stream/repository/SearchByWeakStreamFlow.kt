/*
 * Wraps a paging flow so that every PagingData it emits is filtered before reaching the collector.
 * Collection is cold and is delegated to upstream.
 */
package tv.solvinia.stream.repository

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Stream

internal class SearchByWeakStreamFlow(
    private val upstream: Flow<PagingData<Stream>>,
    private val repository: StreamRepository,
) : Flow<PagingData<Stream>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        // Each collect call gets its own wrapping collector, so every collection filters on its
        // own.
        upstream.collect(SearchByWeakStreamFlowCollector(collector, repository))
    }
}
