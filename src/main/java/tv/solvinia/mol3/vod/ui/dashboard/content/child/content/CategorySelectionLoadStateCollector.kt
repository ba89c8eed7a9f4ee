/*
 * Adapts a collector of single load states so that it accepts combined paging load states.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

internal class CategorySelectionLoadStateCollector<T : CombinedLoadStates>(
    private val collector: FlowCollector<LoadState>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Append and prepend states are dropped, so only the refresh state passes on.
        collector.emit(value.refresh)
    }
}
