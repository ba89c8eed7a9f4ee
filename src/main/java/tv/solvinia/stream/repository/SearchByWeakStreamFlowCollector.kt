/*
 * Passes each PagingData from upstream through filterBreadcrumbEnabled, using the repository's
 * database and servers, then forwards the result downstream.
 */
package tv.solvinia.stream.repository

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.core.filterBreadcrumbEnabled
import tv.solvinia.stream.model.Stream

internal class SearchByWeakStreamFlowCollector(
    private val collector: FlowCollector<PagingData<Stream>>,
    private val repository: StreamRepository,
) : FlowCollector<PagingData<Stream>> {
    override suspend fun emit(value: PagingData<Stream>) {
        // Database and servers are read from the repository on every emission rather than captured
        // once.
        val data = value.filterBreadcrumbEnabled(repository.database, repository.servers)
        collector.emit(data)
    }
}
