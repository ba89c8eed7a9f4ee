/*
 * Turns each paging load-state update into an enabled flag for the content row. The category
 * selection is read from the host view model's current UI state at the moment each load state
 * arrives, so a selection change alone emits nothing until the next load state comes in.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal fun Flow<CombinedLoadStates>.loadEnabledFlow(
    fragment: DashboardContentFragment
): Flow<Boolean> {
    return this.map { states ->
        when (val categorySelection = fragment.dashboardHostViewModel.uiState.value.categorySelection) {
            is DashboardHostViewModel.UiAction.CategorySelection.EMPTY -> {
                // With no category selected, the flag follows refresh: NotLoading gives true,
                // while Loading or Error gives false.
                states.refresh is LoadState.NotLoading
            }
            is DashboardHostViewModel.UiAction.CategorySelection.Payload -> {
                when (categorySelection.categoryState) {
                    // Custom categories are treated as loaded regardless of the refresh state
                    is DashboardHostViewModel.CategoryState.Custom -> {
                        true
                    }

                    else -> {
                        states.refresh is LoadState.NotLoading
                    }
                }
            }
        }
    }
}
