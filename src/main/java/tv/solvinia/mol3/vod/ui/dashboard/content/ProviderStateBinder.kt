/*
 * Feeds the dashboard content host's provider name by merging four inputs into a
 * ProviderNameSource that ProviderNameUpdater receives: the server state, category and stream
 * payloads from the parent UI state, and the browse screen.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged

import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel

internal class ProviderStateBinder(
    private val parentState: Flow<DashboardHostViewModel.UiState>,
    private val screenState: Flow<FlexibleBrowseHostViewModel.BrowseScreen>,
    private val fragment: DashboardContentHostFragment,
    private val binding: FragmentDashboardContentHostBinding,
) {
    suspend fun collectProviderState() {
        // combine emits only after each of the four flows has emitted once, then on any change;
        // distinctUntilChanged skips repeated payloads, and collectLatest cancels an unfinished
        // update when a newer source arrives.
        combine(
            ServerStateFlow(parentState),
            CategorySelectionFlow(parentState).let { CategoryPayloadFilter(it) }
                .distinctUntilChanged(),
            StreamSelectionFlow(parentState).let { StreamPayloadFilter(it) }.distinctUntilChanged(),
            screenState,
        ) { serverState, categoryPayload, streamPayload, screen ->
            DashboardContentHostFragment.ProviderNameSource(
                serverState, categoryPayload, streamPayload, screen
            )
        }.collectLatest(ProviderNameUpdater(fragment, binding))
    }
}
