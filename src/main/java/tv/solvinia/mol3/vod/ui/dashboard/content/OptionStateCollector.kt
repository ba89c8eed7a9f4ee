/*
 * Reduces each content host UI state to its isOverviewOptionsEnabled flag and forwards it, one
 * emission per state, repeated values included.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.FlowCollector

class OptionStateCollector(private val downstream: FlowCollector<Boolean>) :
    FlowCollector<DashboardContentHostViewModel.UiState> {
    override suspend fun emit(value: DashboardContentHostViewModel.UiState) {
        downstream.emit(value.isOverviewOptionsEnabled)
    }
}
