/*
 * Maps each UiState to a Boolean and emits it to the wrapped Boolean collector.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.UiState
import tv.solvinia.stream.model.Stream

internal class TitleHasSelectionCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<UiState> {
    override suspend fun emit(value: UiState) {
        // Emits true for any selected stream other than Stream.EMPTY_STREAM.
        collector.emit(value.selectedStream != Stream.EMPTY_STREAM)
    }
}
