/*
 * Forwards each emitted value's loadedStream to the wrapped collector. Each value must be a
 * UiState, or the cast throws ClassCastException.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector

internal class SubscriptDetailLoadedStreamCollector<T> internal constructor(
    private val collector: FlowCollector<StreamSearchHostViewModel.LoadedStream>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val stream = (value as StreamSearchHostViewModel.UiState).loadedStream
        collector.emit(stream)
    }
}
