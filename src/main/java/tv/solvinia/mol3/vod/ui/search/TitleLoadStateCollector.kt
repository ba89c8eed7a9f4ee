/*
 * Switches the title shimmer via handoverTitleShimmer for each Boolean in a load-state flow.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding

internal suspend fun LayoutDashboardOverviewTitleBinding.collectTitleLoadState(
    loadState: Flow<Boolean>,
) {
    // collectLatest cancels an unfinished handler once a newer value arrives.
    loadState.collectLatest { should ->
        handoverTitleShimmer(should)
    }
}
