/*
 * Wraps a Boolean collector so it can receive DashboardContentHostViewModel.UiState, passing on
 * only the isOverviewExpanded flag of each state, one emission per state.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

internal class BindHostStateOverviewExpandedCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<DashboardContentHostViewModel.UiState> {
    override suspend fun emit(value: DashboardContentHostViewModel.UiState) {
        collector.emit(value.isOverviewExpanded)
    }
}
