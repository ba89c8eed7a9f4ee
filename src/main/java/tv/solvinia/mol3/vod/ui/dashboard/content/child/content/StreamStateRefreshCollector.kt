/*
 * Forwards the refresh part of each combined paging load state to a collector of plain load
 * states.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

internal class StreamStateRefreshCollector<T : CombinedLoadStates>(
    private val collector: FlowCollector<LoadState>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Every upstream value produces an emission, even when refresh is unchanged.
        collector.emit(value.refresh)
    }
}
