/*
 * Turns each UiState into a Boolean saying whether the loaded detail belongs to the currently
 * selected stream.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Detail
import tv.solvinia.stream.model.Stream

internal class DescriptionSelectedCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<StreamSearchHostViewModel.UiState> {

    override suspend fun emit(value: StreamSearchHostViewModel.UiState) {
        // Any loadedStream other than Payload counts as an empty detail, which makes the result
        // false.
        val loadedDetail = when (val loadedStream = value.loadedStream) {
            is StreamSearchHostViewModel.LoadedStream.Payload -> loadedStream.loadedDetail
            else -> Detail.EMPTY_DETAIL
        }

        // True only when both values are non-empty and their identifiers match, so an empty
        // selection paired with an empty detail still yields false.
        downstream.emit(
            value.selectedStream != Stream.EMPTY_STREAM &&
                loadedDetail != Detail.EMPTY_DETAIL &&
                value.selectedStream.identifier == loadedDetail.identifier
        )
    }
}
