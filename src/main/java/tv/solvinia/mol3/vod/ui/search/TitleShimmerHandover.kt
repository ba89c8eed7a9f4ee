package tv.solvinia.mol3.vod.ui.search

import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.handover

// Swaps between the payload title frame and the shimmer placeholder frame.
internal fun LayoutDashboardOverviewTitleBinding.handoverTitleShimmer(should: Boolean) {
    // When should is true the payload frame becomes the new view; otherwise the shimmer frame
    // does.
    val newView = if (should) payloadTitleFrame else shimmerTitleFrame
    val oldView = if (should) shimmerTitleFrame else payloadTitleFrame

    handover(newView, oldView)
}
