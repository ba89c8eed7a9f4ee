/*
 * Collects a load-state flag and calls handover with the title payload and shimmer frames, in an
 * order picked by that flag.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.handover

internal suspend fun bindTitleLoadState(
    loadState: Flow<Boolean>,
    binding: LayoutDashboardOverviewTitleBinding,
) = loadState.collectLatest { should ->
    val payload = when (should) {
        // True puts the payload frame first and the shimmer second, and false swaps them, so each
        // frame takes exactly one role.
        true -> binding.payloadTitleFrame
        else -> binding.shimmerTitleFrame
    }
    val shimmer = when (should) {
        true -> binding.shimmerTitleFrame
        else -> binding.payloadTitleFrame
    }

    handover(payload, shimmer)
}
