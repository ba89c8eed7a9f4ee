/*
 * Forwards only StreamSelection.Payload values to the typed downstream collector; any other value,
 * null included, is dropped without emitting.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

class StreamSelectionCollector(
    private val downstream: FlowCollector<DashboardHostViewModel.UiAction.StreamSelection.Payload>
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is DashboardHostViewModel.UiAction.StreamSelection.Payload) {
            downstream.emit(value)
        }
    }
}
