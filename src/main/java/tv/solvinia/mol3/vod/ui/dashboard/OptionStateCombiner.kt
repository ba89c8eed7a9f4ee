/*
 * Builds an OptionState from a category selection plus the sort and filter option lists.
 */
package tv.solvinia.mol3.vod.ui.dashboard

import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.OptionState
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.stream.model.OptionWrapper

internal class OptionStateCombiner {
    operator fun invoke(
        payload: UiAction.CategorySelection,
        sortOptions: List<OptionWrapper>,
        filterApplies: List<OptionWrapper>,
    ): OptionState {
        // Only the Payload variant supplies a categoryState, and any other CategorySelection
        // discards both lists. For example, a non-Payload selection with three sort options still
        // yields a default OptionState().
        return when (payload) {
            is UiAction.CategorySelection.Payload -> {
                OptionState(
                    payload.categoryState,
                    sortOptions,
                    filterApplies,
                )
            }
            else -> OptionState()
        }
    }
}
