/*
 * Turns a UiState flow into a flow of its hasMore flags, collecting the upstream anew for every
 * collector and emitting every value, repeats included.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HasMoreFlow(
    private val upstream: Flow<StreamSearchHostViewModel.UiState>
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val hasMoreCollector: FlowCollector<StreamSearchHostViewModel.UiState> =
            HasMoreCollector(collector)

        upstream.collect(hasMoreCollector)
    }
}
