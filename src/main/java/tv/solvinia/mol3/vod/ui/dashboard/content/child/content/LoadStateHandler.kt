/*
 * Reports a row's paging load state to the content host view model as Fill, Empty or Loading. It
 * then passes the same state to the row's load-state view, whose retry action goes back to the
 * adapter.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.leanback.paging.PagingDataAdapter
import androidx.paging.LoadState
import tv.solvinia.mol3.databinding.PresenterDashboardRowContentBinding
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel
import tv.solvinia.stream.model.Stream

internal fun handleLoadState(
    loadState: LoadState,
    pagingDataAdapter: PagingDataAdapter<Stream>,
    fragment: DashboardContentFragment,
    binding: PresenterDashboardRowContentBinding,
) {
    // Any state other than NotLoading, including LoadState.Error, is reported as Loading.
    if (loadState is LoadState.NotLoading) {
        // A finished load with zero items in the adapter reports Empty. With one or more items it
        // reports Fill.
        if (pagingDataAdapter.size() > 0) {
            fragment.contentHostViewModel.action(
                DashboardContentHostViewModel.UiAction.Load(
                    loadState = DashboardContentHostViewModel.UiLoadState.Fill
                )
            )
        } else {
            fragment.contentHostViewModel.action(
                DashboardContentHostViewModel.UiAction.Load(
                    loadState = DashboardContentHostViewModel.UiLoadState.Empty
                )
            )
        }
    } else {
        fragment.contentHostViewModel.action(
            DashboardContentHostViewModel.UiAction.Load(
                loadState = DashboardContentHostViewModel.UiLoadState.Loading
            )
        )
    }

    with(binding) {
        // The view gets every state, not only errors, and its callback asks the adapter to retry
        // the failed load.
        dashboardContentLoadStateView.onLoadStateChanged(loadState) {
            pagingDataAdapter.retry()
        }
    }
}
