/*
 * Adapts a Boolean collector to accept DashboardHostViewModel.UiState, emitting isAllMatched for
 * each state received, so one input gives exactly one output.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class BindHostStateIsAllMatchedCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<DashboardHostViewModel.UiState> {
    override suspend fun emit(value: DashboardHostViewModel.UiState) {
        collector.emit(DashboardHostViewModel.isAllMatched(value))
    }
}
