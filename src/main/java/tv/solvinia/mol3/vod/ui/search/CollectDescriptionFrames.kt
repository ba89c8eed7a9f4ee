/*
 * Swaps the description area between the shimmer placeholder and the payload frame on each
 * load-state value. True shows the payload frame and hides the shimmer, false does the reverse,
 * and handover performs the switch.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewDescriptionBinding
import tv.solvinia.mol3.vod.core.handover

internal suspend fun collectDescriptionFrames(
    loadState: Flow<Boolean>,
    binding: LayoutDashboardOverviewDescriptionBinding,
) {
    loadState.collectLatest {
        val frameToShow = if (it) binding.payloadDescriptionFrame else binding.shimmerDescriptionFrame
        val frameToHide = if (it) binding.shimmerDescriptionFrame else binding.payloadDescriptionFrame
        handover(frameToShow, frameToHide)
    }
}
