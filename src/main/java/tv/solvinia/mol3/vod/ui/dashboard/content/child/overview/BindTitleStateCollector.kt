package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

// Emits whether the title payload should be shown: the state must be chained and its category matched.
class BindTitleStateCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<DashboardHostViewModel.UiState> {

    /**
     * Emits once per upstream state, even when the result equals the previous one; repeated values
     * reach downstream unfiltered.
     */
    override suspend fun emit(value: DashboardHostViewModel.UiState) {
        val state = value
        val categoryMatched = DashboardHostViewModel.isCategoryMatched(state)
        val chained = DashboardHostViewModel.isChained(state)

        downstream.emit(chained && categoryMatched)
    }
}
