/*
 * Adapts a StreamSelection collector to take DashboardHostViewModel.UiState, emitting the
 * streamSelection of each state as it arrives, with no filtering.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class BindTitleStreamSelectionCollector(
    private val collector: FlowCollector<DashboardHostViewModel.UiAction.StreamSelection>
) : FlowCollector<DashboardHostViewModel.UiState> {
    override suspend fun emit(value: DashboardHostViewModel.UiState) {
        collector.emit(value.streamSelection)
    }
}
