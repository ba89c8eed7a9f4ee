/*
 * Maps a host UiState flow to its streamSelection values, where each collect call runs a fresh
 * upstream collection through BindTitleStreamSelectionCollector, so repeated selections are
 * emitted again.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class BindTitleStreamSelectionFlow(
    private val upstream: Flow<DashboardHostViewModel.UiState>
) : Flow<DashboardHostViewModel.UiAction.StreamSelection> {
    override suspend fun collect(
        collector: FlowCollector<DashboardHostViewModel.UiAction.StreamSelection>
    ) {
        upstream.collect(BindTitleStreamSelectionCollector(collector))
    }
}
