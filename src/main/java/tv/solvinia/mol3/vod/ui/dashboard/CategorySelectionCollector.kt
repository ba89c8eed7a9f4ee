/*
 * Filters a collector so that only UiAction.CategorySelection values get through to the wrapped
 * collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction

internal class CategorySelectionCollector<T>(
    private val collector: FlowCollector<T>,
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any other value is dropped, and nothing is emitted for it.
        when(value) {
            is UiAction.CategorySelection -> {
                collector.emit(value)
            }

            else -> {}
        }
    }
}
