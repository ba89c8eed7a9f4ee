/*
 * Drives the dashboard content row from the adapter's refresh state. Paging load states are
 * deduplicated by refresh, narrowed to refresh, and each new state is passed to handleLoadState.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.leanback.paging.PagingDataAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChangedBy
import tv.solvinia.mol3.databinding.PresenterDashboardRowContentBinding
import tv.solvinia.stream.model.Stream

// Reacts to each distinct refresh load state of the adapter, cancelling the previous handling.
internal suspend fun collectCategorySelection(
    contentAdapter: PagingDataAdapter<Stream>,
    fragment: DashboardContentFragment,
    moreBinding: PresenterDashboardRowContentBinding
) {
    CategorySelectionLoadStateFlow(
        upstream = contentAdapter.loadStateFlow.distinctUntilChangedBy {
            // A change only in append or prepend progress is filtered out here, so it never
            // restarts the handler.
            it.refresh
        }
    ).collectLatest { loadState ->
        handleLoadState(loadState, contentAdapter, fragment, moreBinding)
    }
}
