/*
 * Forwards each PagingData it receives to the wrapped collector after running
 * filterBreadcrumbEnabled on it. The filter uses the database and servers of the supplied
 * repository.
 */
package tv.solvinia.stream.repository

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.core.filterBreadcrumbEnabled
import tv.solvinia.stream.model.Stream

class StreamFlowOnCustomCollector (
    private val collector: FlowCollector<PagingData<Stream>>,
    private val repository: StreamRepository
) : FlowCollector<PagingData<Stream>> {
    override suspend fun emit(
        value: PagingData<Stream>
    ) {
        collector.emit(
            value.filterBreadcrumbEnabled(repository.database,
                repository.servers)
        )
    }
}
