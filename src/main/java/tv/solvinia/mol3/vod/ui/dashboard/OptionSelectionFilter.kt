/*
 * Forwards only UiAction.OptionSelection values to the wrapped collector and drops every other
 * upstream value, including null.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction

internal class OptionSelectionFilter(private val collector: FlowCollector<UiAction.OptionSelection>) :
    FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (value is UiAction.OptionSelection) {
            collector.emit(value)
        }
    }
}
