/*
 * Exposes the loaded servers of the dashboard UI state as a list flow, collecting upstream through
 * a ServerPayloadCollector on every collect call.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class ServerPayloadFlow(private val upstream: Flow<DashboardHostViewModel.UiState>) :
    Flow<List<DashboardHostViewModel.ServerState.Payload>> {
    override suspend fun collect(collector: FlowCollector<List<DashboardHostViewModel.ServerState.Payload>>) {
        upstream.collect(ServerPayloadCollector(collector))
    }
}
