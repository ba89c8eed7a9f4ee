/*
 * Filters a load state flow down to its NotLoading states. If none arrive, collectors receive
 * nothing until upstream ends.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.paging.LoadState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StreamStateNotLoadingFlow(
    private val upstream: Flow<LoadState>
) : Flow<LoadState> {
    override suspend fun collect(collector: FlowCollector<LoadState>) {
        upstream.collect(StreamStateNotLoadingCollector(collector))
    }
}
