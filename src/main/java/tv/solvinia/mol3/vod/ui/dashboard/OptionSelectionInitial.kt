/*
 * Emits the stored initial UiAction once into whichever collector it is invoked with.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction

internal class OptionSelectionInitial(private val initialValue: UiAction) {
    suspend operator fun invoke(collector: FlowCollector<UiAction>) {
        collector.emit(initialValue)
    }
}
