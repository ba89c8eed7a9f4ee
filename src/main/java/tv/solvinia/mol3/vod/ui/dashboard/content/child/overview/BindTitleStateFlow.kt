/*
 * A Boolean flow that maps each upstream UiState to chained-and-category-matched through
 * BindTitleStateCollector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class BindTitleStateFlow(
    private val upstream: Flow<DashboardHostViewModel.UiState>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect subscribes to upstream again with a new wrapper.
        upstream.collect(BindTitleStateCollector(collector))
    }
}
