/*
 * Casts each incoming value to PagingData of Stream and forwards a copy filtered by a
 * StreamFlowFilter built from the view model.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import androidx.paging.PagingData
import androidx.paging.filter

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.stream.model.Stream

internal class FilteredPagingMapper(
    private val collector: FlowCollector<PagingData<Stream>>,
    private val model: DashboardHostViewModel,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // Any value that is not PagingData fails this cast and throws.
        val data = value as PagingData<Stream>
        collector.emit(data.filter(StreamFlowFilter(model)))
    }
}
