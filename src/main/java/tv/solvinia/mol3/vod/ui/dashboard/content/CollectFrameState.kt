/*
 * Merges three values into one Pocket and hands each Pocket to FrameStateAction: whether the
 * dashboard category matches, the content load state, and the selected category's icon.
 * collectLatest cancels unfinished handling of an older Pocket once a newer one arrives.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal suspend fun DashboardContentHostFragment.collectFrameState(
    parentState: Flow<DashboardHostViewModel.UiState>,
    childState: Flow<DashboardContentHostViewModel.UiState>,
    binding: FragmentDashboardContentHostBinding,
    fragment: DashboardContentHostFragment,
) {
    // Each input is de-duplicated first, so a state update that changes unrelated fields does not
    // re-emit. combine emits nothing until all three flows have produced a value.
    combine(
        parentState.map { DashboardHostViewModel.isCategoryMatched(it) }.distinctUntilChanged(),
        childState.map { it.loadState }.distinctUntilChanged(),
        parentState.map {
            // EMPTY maps to -1, so "no selection" becomes its own value and a change from EMPTY to
            // a payload still passes distinctUntilChanged.
            when (val s = it.categorySelection) {
                is DashboardHostViewModel.UiAction.CategorySelection.EMPTY -> -1
                is DashboardHostViewModel.UiAction.CategorySelection.Payload -> s.categoryState.iconResId
            }
        }.distinctUntilChanged(),
    ) { matched, loadState, iconResId ->
        DashboardContentHostFragment.Pocket(
            match = matched,
            loadState = loadState,
            icon = iconResId,
        )
    }.collectLatest(FrameStateAction(binding, fragment))
}
