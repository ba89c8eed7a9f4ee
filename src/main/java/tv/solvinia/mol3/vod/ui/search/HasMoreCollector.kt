/*
 * Forwards the hasMore field of each UiState it receives to the wrapped Boolean collector, one
 * emission per value.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class HasMoreCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as StreamSearchHostViewModel.UiState).hasMore)
    }
}
