/*
 * Maps each UI state to true only when a stream is selected, a detail payload is loaded, and both
 * carry the same identifier, then forwards that flag to the wrapped collector.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

@Suppress("UNCHECKED_CAST")
class ExpandedSelectionCollector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val uiState = value as StreamSearchHostViewModel.UiState
        val loadedStream = uiState.loadedStream
        // Any loadedStream other than Payload counts as an empty detail, so the result is false.
        val detail =
            if (loadedStream is StreamSearchHostViewModel.LoadedStream.Payload) loadedStream.loadedDetail
            else Detail.EMPTY_DETAIL
        collector.emit(
            uiState.selectedStream != Stream.EMPTY_STREAM &&
                    detail != Detail.EMPTY_DETAIL &&
                    uiState.selectedStream.identifier == detail.identifier
        )
    }
}
