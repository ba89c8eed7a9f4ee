/*
 * Applies a Pocket of active flag, load state and icon resource to the content host views:
 * handover gets the empty frame first only for an active Empty state, the empty icon is set or
 * hidden, and descendant focus is allowed or blocked.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content

import android.view.View
import android.view.ViewGroup
import tv.solvinia.mol3.databinding.FragmentDashboardContentHostBinding
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.mol3.vod.core.viewmodel.FlexibleBrowseHostViewModel
import tv.solvinia.stream.model.Image

internal class FrameStateAction(
    private val binding: FragmentDashboardContentHostBinding,
    private val fragment: DashboardContentHostFragment
) : suspend (DashboardContentHostFragment.Pocket) -> Unit {
    override suspend fun invoke(pocket: DashboardContentHostFragment.Pocket) {
        val (isActive, loadState, iconRes) = pocket

        // Example: active plus Empty gives true; inactive plus Empty gives false, so the payload
        // frame stays first.
        val isEmpty = (isActive and (loadState is DashboardContentHostViewModel.UiLoadState.Empty))

        handover(
            if (isEmpty) binding.dashboardEmptyFrame else binding.dashboardPayloadFrame,
            if (isEmpty) binding.dashboardPayloadFrame else binding.dashboardEmptyFrame
        )

        if (isEmpty) {
            with(binding.dashboardEmptyIconFrame) {
                // View.NO_ID marks no icon: the image is cleared and the icon frame is gone.
                if (iconRes != View.NO_ID) {
                    binding.dashboardEmptyIcon.setImageResource(iconRes)
                } else {
                    binding.dashboardEmptyIcon.setImageDrawable(null)
                }

                visibility = if (iconRes != View.NO_ID) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            // When empty, focus moves to the options and the backdrop is reset to the empty image.
            binding.dashboardOptions.requestFocus()
            fragment.contentHostViewModel.action(
                DashboardContentHostViewModel.UiAction.Backdrop(Image.EMPTY_IMAGE)
            )
        }

        val screenState = fragment.browseHostViewModel.uiState

        // Example: an active pocket with Fill, or an active one while the browse screen is Content
        // even with Empty, lets descendants take focus; any inactive pocket blocks it.
        binding.root.descendantFocusability =
            // accept focus even when empty list if at focused state
            if (((loadState is DashboardContentHostViewModel.UiLoadState.Fill)
                        or (screenState.value.screen is FlexibleBrowseHostViewModel.BrowseScreen.Content))
                and isActive
            ) {
                ViewGroup.FOCUS_AFTER_DESCENDANTS
            } else {
                // prevent focus to move to item view when empty list
                ViewGroup.FOCUS_BLOCK_DESCENDANTS
            }
    }
}
