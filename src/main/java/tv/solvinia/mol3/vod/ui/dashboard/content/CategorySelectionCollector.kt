/*
 * Passes on only the values that are CategorySelection.Payload instances and drops every other
 * value, null included, so an untyped stream can feed a typed collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class CategorySelectionCollector(
    private val downstream: FlowCollector<DashboardHostViewModel.UiAction.CategorySelection.Payload>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is DashboardHostViewModel.UiAction.CategorySelection.Payload) {
            downstream.emit(value)
        }
    }
}
