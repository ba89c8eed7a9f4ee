package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState

/**
 * Maps each upstream UiState to its option selection; every collect call collects the upstream
 * again.
 */
class OptionSelectionFlow(
    private val upstream: Flow<UiState>,
) : Flow<UiAction.OptionSelection> {

    override suspend fun collect(collector: FlowCollector<UiAction.OptionSelection>) {
        upstream.collect(
            collector = OptionSelectionCollector(collector)
        )
    }
}
