/*
 * Forwards the selectedStream of each UiState to the wrapped Stream collector, emitting even when
 * it equals the previous one or Stream.EMPTY_STREAM.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Stream

@Suppress("UNCHECKED_CAST")
class TitleStreamCollector<T>(
    private val collector: FlowCollector<Stream>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        collector.emit((value as StreamSearchHostViewModel.UiState).selectedStream)
    }
}
