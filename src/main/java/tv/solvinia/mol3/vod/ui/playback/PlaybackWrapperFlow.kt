/*
 * Narrows an untyped flow to a typed flow of playback wrappers, dropping every other value, nulls
 * included.
 */
package tv.solvinia.mol3.vod.ui.playback

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.ui.playback.PlaybackViewModel.PlaybackWrapper

internal class PlaybackWrapperFlow(private val source: Flow<Any?>) : Flow<PlaybackWrapper> {

    // Passes on only the values that are playback wrappers.
    override suspend fun collect(collector: FlowCollector<PlaybackWrapper>) {
        // Each collect call collects the source anew, with no buffering between source and
        // collector.
        source.collect { value ->
            if (value is PlaybackWrapper) {
                collector.emit(value)
            }
        }
    }
}
