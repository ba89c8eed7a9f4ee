/*
 * Forwards upstream playback wrappers downstream in their original order, but only those whose
 * needToAsk flag is false.
 */
package tv.solvinia.mol3.vod.ui.playback

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredPlaybackFlow(
    private val source: Flow<PlaybackViewModel.PlaybackWrapper>,
) : Flow<PlaybackViewModel.PlaybackWrapper> {
    override suspend fun collect(collector: FlowCollector<PlaybackViewModel.PlaybackWrapper>) {
        source.collect { playbackWrapper ->
            if (!playbackWrapper.needToAsk) {
                collector.emit(playbackWrapper)
            }
        }
    }
}
