/*
 * Adapts a Boolean collector so that it receives host UI states, forwarding only the hasMore flag
 * of each state.
 */
package tv.solvinia.mol3.vod.ui.dashboard.content.child.content

import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.dashboard.content.DashboardContentHostViewModel

internal class ScrollStateHasMoreCollector<T : DashboardContentHostViewModel.UiState>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // One emission per state, including repeated values.
        collector.emit(value.hasMore)
    }
}
