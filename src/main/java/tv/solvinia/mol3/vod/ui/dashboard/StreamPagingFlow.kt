/*
 * Wraps a flow of PagingData of Stream so that each collection hands every upstream snapshot to a
 * StreamPagingCollector built with the view model.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Stream

/**
 * The type is public, but only code in the same module can create it because the constructor is
 * internal.
 */
public class StreamPagingFlow internal constructor(
    private val upstream: Flow<PagingData<Stream>>,
    private val viewModel: DashboardHostViewModel
) : Flow<PagingData<Stream>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Stream>>) {
        upstream.collect(
            StreamPagingCollector(
                collector = collector,
                viewModel = viewModel
            )
        )
    }
}
