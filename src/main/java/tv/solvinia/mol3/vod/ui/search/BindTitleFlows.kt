/*
 * Pairs the latest selection with the latest load result, drops mismatched pairs and passes the
 * rest to BindTitleAction with the binding.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadedStream
import tv.solvinia.stream.model.Stream

internal suspend fun bindTitleFlows(
    selectionFlow: Flow<Stream>,
    loadedFlow: Flow<LoadedStream>,
    binding: LayoutDashboardOverviewTitleBinding,
) {
    // combine emits only after both flows have emitted once, and collectLatest cancels a running
    // action when a newer pair arrives.
    combine(selectionFlow, loadedFlow) { selectedStream, loadedStream ->
        selectedStream to loadedStream
    }.let {
        BindTitleFilterFlow(it)
    }.collectLatest(
        BindTitleAction(binding),
    )
}
