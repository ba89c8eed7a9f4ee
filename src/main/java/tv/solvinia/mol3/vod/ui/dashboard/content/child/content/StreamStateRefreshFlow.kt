/*
 * Turns a flow of combined paging load states into a flow of their refresh states, passing each
 * value through StreamStateRefreshCollector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StreamStateRefreshFlow(
    private val upstream: Flow<CombinedLoadStates>
) : Flow<LoadState> {
    override suspend fun collect(collector: FlowCollector<LoadState>) {
        upstream.collect(StreamStateRefreshCollector(collector))
    }
}
