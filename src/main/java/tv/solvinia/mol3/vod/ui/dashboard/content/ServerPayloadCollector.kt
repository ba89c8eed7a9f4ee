/*
 * Reduces each dashboard UI state to those of its servers that are ServerState.Payload, in their
 * original order; an empty list is still emitted.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class ServerPayloadCollector(
    private val downstream: FlowCollector<List<DashboardHostViewModel.ServerState.Payload>>
) : FlowCollector<DashboardHostViewModel.UiState> {
    override suspend fun emit(value: DashboardHostViewModel.UiState) {
        downstream.emit(value.servers.mapNotNull { it as? DashboardHostViewModel.ServerState.Payload })
    }
}
