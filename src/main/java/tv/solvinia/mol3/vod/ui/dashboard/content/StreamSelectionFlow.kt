/*
 * Maps dashboard UI states to stream selection actions by collecting upstream through a
 * StreamSelectionFlowCollector that wraps the caller's collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class StreamSelectionFlow(private val upstream: Flow<DashboardHostViewModel.UiState>) :
    Flow<DashboardHostViewModel.UiAction.StreamSelection> {

    /**
     * Each call starts a fresh collection of upstream.
     */
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.UiAction.StreamSelection>) {
        upstream.collect(StreamSelectionFlowCollector(collector))
    }

}
