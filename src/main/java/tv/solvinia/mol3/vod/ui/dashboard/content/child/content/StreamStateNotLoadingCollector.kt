/*
 * Filters load states so that only NotLoading states reach the wrapped collector.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import androidx.paging.LoadState
import kotlinx.coroutines.flow.FlowCollector

internal class StreamStateNotLoadingCollector<T : LoadState>(
    private val collector: FlowCollector<T>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Loading and Error states are dropped without any emission.
        if (value is LoadState.NotLoading) {
            collector.emit(value)
        }
    }
}
