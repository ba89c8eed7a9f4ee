/*
 * Gives two ways to project the dashboard UI-state stream onto its loaded category: an operator
 * built on map, and a hand-written Flow.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal fun Flow<DashboardHostViewModel.UiState>.loadedCategoryFlow(): Flow<DashboardHostViewModel.LoadedCategory> {
    return this.map { uiState ->
        uiState.loadedCategory
    }
}

/**
 * Each collect subscribes to upstream anew, passing the downstream collector wrapped in
 * LoadedCategoryMapCollector.
 */
class LoadedCategoryFlow(
    private val upstream: Flow<DashboardHostViewModel.UiState>
) : Flow<DashboardHostViewModel.LoadedCategory> {
    override suspend fun collect(collector: FlowCollector<DashboardHostViewModel.LoadedCategory>) {
        upstream.collect(LoadedCategoryMapCollector(collector))
    }
}
