/*
 * Turns a content-host UiState flow into a flow of the expand flag by routing each collection
 * through BindHostStateOverviewExpandedCollector, with no deduplication, so unchanged flags
 * repeat.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

internal class BindHostStateOverviewExpandedFlow(
    private val upstream: Flow<DashboardContentHostViewModel.UiState>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        upstream.collect(BindHostStateOverviewExpandedCollector(collector))
    }
}
