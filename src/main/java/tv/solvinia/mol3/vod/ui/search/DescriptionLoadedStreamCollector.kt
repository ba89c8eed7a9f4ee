/*
 * Adapts a collector of UiState into one of LoadedStream by forwarding each state's loadedStream,
 * one emission per state.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.FlowCollector

internal class DescriptionLoadedStreamCollector(
    private val downstream: FlowCollector<StreamSearchHostViewModel.LoadedStream>,
) : FlowCollector<StreamSearchHostViewModel.UiState> {

    override suspend fun emit(value: StreamSearchHostViewModel.UiState) {
        downstream.emit(value.loadedStream)
    }
}
