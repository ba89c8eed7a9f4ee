/*
 * Exposes only the hasMore flag of a host view model UI state flow, emitting one Boolean per
 * upstream state.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

internal class ScrollStateHasMoreFlow(
    private val upstream: Flow<DashboardContentHostViewModel.UiState>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Duplicate flags are not filtered here.
        upstream.collect(ScrollStateHasMoreCollector(collector))
    }
}
