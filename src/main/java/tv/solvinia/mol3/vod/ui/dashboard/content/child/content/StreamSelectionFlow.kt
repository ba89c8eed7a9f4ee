/*
 * Cold flow exposing the stream-selection part of every dashboard UI state, one output per
 * upstream state.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class StreamSelectionFlow(
    private val upstream: Flow<DashboardHostViewModel.UiState>
) : Flow<DashboardHostViewModel.UiAction.StreamSelection> {
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.UiAction.StreamSelection>) {
        // Each collect subscribes anew, and upstream waits while downstream handles each
        // selection.
        upstream.collect(StreamSelectionMapCollector(collector))
    }
}
