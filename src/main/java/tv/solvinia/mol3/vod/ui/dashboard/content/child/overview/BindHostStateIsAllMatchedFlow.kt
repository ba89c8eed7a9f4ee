/*
 * Presents a UiState flow as a Boolean flow with no operators, where each collect call collects
 * upstream again through BindHostStateIsAllMatchedCollector, keeping upstream order.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class BindHostStateIsAllMatchedFlow(
    private val upstream: Flow<DashboardHostViewModel.UiState>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        upstream.collect(BindHostStateIsAllMatchedCollector(collector))
    }
}
