/*
 * Adapts a Boolean collector to paging load states, forwarding true when refresh is NotLoading and
 * false while it is Loading or Error.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState

import kotlinx.coroutines.flow.FlowCollector

internal class RefreshNotLoadingCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<CombinedLoadStates> {
    override suspend fun emit(value: CombinedLoadStates) {
        collector.emit(value.refresh is LoadState.NotLoading)
    }
}
