/*
 * Passes on the loadedStream of each incoming UiState to the wrapped collector; the unchecked cast
 * expects every value to be a UiState.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector

@Suppress("UNCHECKED_CAST")
class LoadedStreamCollector<T>(
    private val collector: FlowCollector<StreamSearchHostViewModel.LoadedStream>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as StreamSearchHostViewModel.UiState).loadedStream)
    }
}
