/*
 * Maps a UiState flow to its loadedStream values; each collect subscribes to upstream again,
 * wrapping the caller's collector in DescriptionLoadedStreamCollector.
 */
package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DescriptionLoadedStreamFlow(
    private val upstream: Flow<StreamSearchHostViewModel.UiState>,
) : Flow<StreamSearchHostViewModel.LoadedStream> {

    override suspend fun collect(collector: FlowCollector<StreamSearchHostViewModel.LoadedStream>) {
        upstream.collect(DescriptionLoadedStreamCollector(collector))
    }
}
