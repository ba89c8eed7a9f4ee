/*
 * Forwards the category selection from each dashboard UI state to the wrapped collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class CategorySelectionFlowCollector<T>(
    private val collector: FlowCollector<DashboardHostViewModel.UiAction.CategorySelection>
) : FlowCollector<T> {

    /**
     * Values that are not a UiState make the cast throw.
     */
    override suspend fun emit(value: T) {
        (value as DashboardHostViewModel.UiState).categorySelection.let {
            collector.emit(it)
        }
    }

}
