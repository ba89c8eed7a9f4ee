/*
 * Converts each emitted set of playback pages into a set of wrapper pages, wrapping every item
 * through PagingData.map with the same time marker.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.stream.model.Playback

internal class PlaybackWrapperPagingFlow(
    private val source: Flow<PagingData<Playback>>,
) : Flow<PagingData<PlaybackViewModel.PlaybackWrapper>> {
    override suspend fun collect(collector: FlowCollector<PagingData<PlaybackViewModel.PlaybackWrapper>>) {
        // Each upstream emission yields exactly one downstream emission, in the same order.
        source.collect { pagingData ->
            collector.emit(pagingData.map {
                // -9223372036854775807L is the player's "time unset" marker
                PlaybackViewModel.PlaybackWrapper(it, -9223372036854775807L)
            })
        }
    }
}
