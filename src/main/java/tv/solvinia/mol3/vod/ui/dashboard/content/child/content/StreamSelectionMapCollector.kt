/*
 * Forwards each UI state's stream selection to the wrapped collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class StreamSelectionMapCollector(
    private val collector: FlowCollector<DashboardHostViewModel.UiAction.StreamSelection>
) : FlowCollector<DashboardHostViewModel.UiState> {
    override suspend fun emit(value: DashboardHostViewModel.UiState) {
        // Identical selections from successive states are forwarded again, not deduplicated.
        collector.emit(value.streamSelection)
    }
}
