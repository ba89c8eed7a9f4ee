/*
 * Exposes a UiState flow as a Boolean flow of whether the selected stream matches the loaded
 * detail; each collect call starts a fresh collection of the upstream.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ExpandedSelectionFlow(
    private val upstream: Flow<StreamSearchHostViewModel.UiState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val selectionCollector: FlowCollector<StreamSearchHostViewModel.UiState> = ExpandedSelectionCollector(collector)
        upstream.collect(selectionCollector)
    }
}
