/*
 * Maps each dashboard UI state to its loaded category and forwards it to the wrapped collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class LoadedCategoryMapCollector(
    private val collector: FlowCollector<DashboardHostViewModel.LoadedCategory>
) : FlowCollector<DashboardHostViewModel.UiState> {
    override suspend fun emit(value: DashboardHostViewModel.UiState) {
        // Unchanged categories are re-emitted; nothing is deduplicated here.
        collector.emit(value.loadedCategory)
    }
}
