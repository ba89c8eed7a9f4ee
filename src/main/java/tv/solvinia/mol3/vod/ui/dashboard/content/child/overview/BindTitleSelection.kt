/*
 * Collects stream selections, writes the chosen stream's name into the title text, then calls
 * handover with the title text and the logo.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.overview

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.core.handover
import tv.solvinia.mol3.vod.ui.dashboard.DashboardHostViewModel
import tv.solvinia.stream.model.Stream

internal suspend fun bindTitleSelection(
    selectionFlow: Flow<DashboardHostViewModel.UiAction.StreamSelection>,
    binding: LayoutDashboardOverviewTitleBinding,
) = selectionFlow.collectLatest { selection ->
    val stream = when (selection) {
        is DashboardHostViewModel.UiAction.StreamSelection.Payload -> selection.selection
        else -> Stream.EMPTY_STREAM
    }

    // A selection that is not a Payload falls back to Stream.EMPTY_STREAM, so that stream's name
    // is written instead.
    binding.textTitle.text = stream.streamName
    // A TextView runs a marquee only while selected, if its ellipsize is set to marquee.
    binding.textTitle.isSelected = true

    handover(binding.textTitle, binding.logoTitle)
}
