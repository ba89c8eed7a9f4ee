/*
 * Builds the collector run for each pair of browse-host and dashboard-content states, and applies
 * them to the binding by rerouting upward focus from the row frame and toggling the
 * more-notification view.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import android.view.View

import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel

internal fun bindNotificationStateCollector(
    binding: FragmentDashboardContentHostBinding,
): suspend (Pair<FlexibleBrowseHostViewModel.UiState, DashboardContentHostViewModel.UiState>) -> Unit = { (parentState, uiState) ->
    binding.dashboardRowFrame.setNextFocusUpId(
        if (uiState.isOverviewExpanded) binding.dashboardOverviewFrame.id else View.NO_ID,
    )
    binding.moreNotification.apply {
        // The view is visible only when the host is on the Content screen and header moves are
        // allowed; GONE also drops it from layout rather than leaving blank space.
        visibility =
            if (
                parentState.screen == FlexibleBrowseHostViewModel.BrowseScreen.Content &&
                uiState.isHeaderMoveAllowed
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
    }
}
