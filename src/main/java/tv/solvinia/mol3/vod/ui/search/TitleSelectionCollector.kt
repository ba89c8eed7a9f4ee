/*
 * Updates the title for each stream emitted by a selection flow.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import tv.solvinia.mol3.databinding.LayoutDashboardOverviewTitleBinding
import tv.solvinia.stream.model.Stream

internal suspend fun LayoutDashboardOverviewTitleBinding.collectTitleSelection(
    selectionFlow: Flow<Stream>,
) {
    // collectLatest drops an unfinished update when a newer stream is emitted.
    selectionFlow.collectLatest { stream ->
        updateTitleStream(stream)
    }
}
