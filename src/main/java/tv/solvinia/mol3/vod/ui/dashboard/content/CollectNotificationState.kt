/*
 * Pairs the latest browse host state with the latest dashboard content state and hands each pair
 * to the notification binder built from the given binding, suspending for as long as the
 * collection runs.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel

internal suspend fun DashboardContentHostFragment.collectNotificationState(
    grandParentState: Flow<FlexibleBrowseHostViewModel.UiState>,
    childState: Flow<DashboardContentHostViewModel.UiState>,
    binding: FragmentDashboardContentHostBinding,
) {
    // No pair is emitted until both flows have emitted once, and after that any change re-pairs
    // the newest values; collectLatest cancels unfinished binding work when a newer pair arrives.
    combine(grandParentState, childState) { browseState, childState -> browseState to childState }
        .collectLatest { (browseState, childState) ->
            bindNotificationStateCollector(binding)(browseState to childState)
        }
}
