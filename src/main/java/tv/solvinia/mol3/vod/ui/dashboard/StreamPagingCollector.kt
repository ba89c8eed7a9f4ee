/*
 * Filters each emitted page set of streams with a StreamPagingFilter built from the view model and
 * forwards the filtered PagingData downstream.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import androidx.paging.PagingData
import androidx.paging.filter
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Stream

class StreamPagingCollector(
    private val collector: FlowCollector<PagingData<Stream>>,
    private val viewModel: DashboardHostViewModel
) : FlowCollector<PagingData<Stream>> {
    override suspend fun emit(value: PagingData<Stream>) {
        // A new filter instance is built for every emitted PagingData.
        value.filter(
            StreamPagingFilter(
                viewModel = viewModel
            )
        ).run {
            collector.emit(this)
        }
    }
}
