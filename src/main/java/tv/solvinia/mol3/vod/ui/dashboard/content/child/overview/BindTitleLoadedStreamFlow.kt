/*
 * Exposes the loadedStream of each host UiState as its own flow, where every collect call collects
 * upstream anew through BindTitleLoadedStreamCollector, unfiltered and in upstream order.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class BindTitleLoadedStreamFlow(
    private val upstream: Flow<DashboardHostViewModel.UiState>
) : Flow<DashboardHostViewModel.LoadedStream> {
    override suspend fun collect(
        collector: FlowCollector<DashboardHostViewModel.LoadedStream>
    ) {
        upstream.collect(BindTitleLoadedStreamCollector(collector))
    }
}
