/*
 * Exposes a UiState flow as a flow of loaded streams. Each collect collects the source again
 * through SubscriptDetailLoadedStreamCollector, which maps every state to its loadedStream.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class SubscriptDetailLoadedStreamFlow internal constructor(
    private val source: Flow<StreamSearchHostViewModel.UiState>
) : Flow<StreamSearchHostViewModel.LoadedStream> {
    override suspend fun collect(collector: FlowCollector<StreamSearchHostViewModel.LoadedStream>) {
        source.collect(
            SubscriptDetailLoadedStreamCollector(
                collector
            )
        )
    }

}
