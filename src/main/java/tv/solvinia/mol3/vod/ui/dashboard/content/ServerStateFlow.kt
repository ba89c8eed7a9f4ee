package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

/**
 * Each collect starts its own collection of upstream and emits the payload servers of every
 * UiState it receives.
 */
internal class ServerStateFlow(private val upstream: Flow<DashboardHostViewModel.UiState>) :
    Flow<List<DashboardHostViewModel.ServerState.Payload>> {

    override suspend fun collect(collector: FlowCollector<List<DashboardHostViewModel.ServerState.Payload>>) {
        upstream.collect(ServerPayloadCollector(collector))
    }
}
