/*
 * Adapts a LoadedStream collector to take DashboardHostViewModel.UiState, forwarding the
 * loadedStream of every state, including repeats of the same value.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class BindTitleLoadedStreamCollector(
    private val collector: FlowCollector<DashboardHostViewModel.LoadedStream>
) : FlowCollector<DashboardHostViewModel.UiState> {
    override suspend fun emit(value: DashboardHostViewModel.UiState) {
        collector.emit(value.loadedStream)
    }
}
