/*
 * Rebuilds the dashboard option row each time either the option state or the current selection
 * changes. Search always comes first, then Filter and Sort only when the state offers choices for
 * them, each carrying the current selection. The first emission creates the horizontal adapter
 * with the host's stream type and click handler, and later emissions reuse that adapter and
 * replace its list.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine

import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.OptionState
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiAction
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel.UiOption
import tv.solvinia.mol3.vod.ui.dashboard.content.child.overview.DashboardOverviewOptionHorizontalAdapter

internal suspend fun DashboardContentHostFragment.collectOptionState(
    optionStateFlow: Flow<OptionState>,
    optionSelectionFlow: Flow<UiAction.OptionSelection>,
    binding: FragmentDashboardContentHostBinding,
    fragment: DashboardContentHostFragment,
) {
    combine(optionStateFlow, optionSelectionFlow) { optionState, optionSelection ->
        optionState to optionSelection
    }.collectLatest { (optionState, optionSelection) ->
        val options =
            buildList<UiOption> {
                add(UiOption.Search)
                // Example: with filter options present and an empty sort list, the row is Search
                // then Filter, with no Sort entry.
                if (optionState.filterOptions.isNotEmpty()) {
                    add(
                        UiOption.Filter(
                            genre = optionSelection.genre,
                            year = optionSelection.year,
                            letter = optionSelection.letter,
                            hd = optionSelection.hd,
                        ),
                    )
                }
                // The Sort entry shows only the selected sort value, not the available sort
                // options.
                if (optionState.sortOptions.isNotEmpty()) {
                    add(UiOption.Sort(optionSelection.sort))
                }
            }
        binding.dashboardOptions.let { view ->
            when (val adapter = view.adapter) {
                // Only the first emission reaches this branch, so the stream type and click
                // handler are fixed when the adapter is created.
                null -> {
                    val streamType = fragment.dashboardHostViewModel.streamType
                    view.adapter =
                        DashboardOverviewOptionHorizontalAdapter(
                            streamType,
                            options,
                            fragment.handleOptionClicked(),
                        )
                }
                else ->
                    (adapter as DashboardOverviewOptionHorizontalAdapter).apply {
                        setUiOptions(options)
                        // A full refresh is used because both the count and the kinds of options
                        // can differ from one emission to the next.
                        notifyDataSetChanged()
                    }
            }
        }
    }
}
