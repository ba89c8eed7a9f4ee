/*
 * Turns a UiState collector into one that forwards each state's optionSelection to a collector of
 * option selections.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiState

internal class OptionSelectionCollector(
    private val collector: FlowCollector<UiAction.OptionSelection>,
) : FlowCollector<UiState> {

    override suspend fun emit(value: UiState) {
        // Every state is forwarded, even when its selection equals the previous one.
        collector.emit(value.optionSelection)
    }
}
