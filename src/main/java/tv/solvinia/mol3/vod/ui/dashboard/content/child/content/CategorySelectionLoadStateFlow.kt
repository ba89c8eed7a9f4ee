/*
 * Maps a flow of combined paging load states to their refresh states, with no buffering or extra
 * coroutines.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CategorySelectionLoadStateFlow(
    private val upstream: Flow<CombinedLoadStates>
) : Flow<LoadState> {
    override suspend fun collect(collector: FlowCollector<LoadState>) {
        // Each collect call starts a new collection of the upstream flow.
        upstream.collect(CategorySelectionLoadStateCollector(collector))
    }
}
