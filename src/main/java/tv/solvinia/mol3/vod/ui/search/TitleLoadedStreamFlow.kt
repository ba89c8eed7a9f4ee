package tv.solvinia.mol3.vod.ui.search

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.search.StreamSearchHostViewModel.LoadedStream

/**
 * Each collect subscribes to source again and wraps the downstream collector in a
 * LoadedStreamCollector.
 */
internal class TitleLoadedStreamFlow(
    private val source: Flow<StreamSearchHostViewModel.UiState>,
) : Flow<LoadedStream> {
    override suspend fun collect(collector: FlowCollector<LoadedStream>) {
        source.collect(LoadedStreamCollector<StreamSearchHostViewModel.UiState>(collector))
    }
}
