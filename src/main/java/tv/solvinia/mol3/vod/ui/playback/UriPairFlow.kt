/*
 * Pairs each URI emitted by the source with one fixed playback wrapper, emitting the pairs in
 * source order without filtering or buffering.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.util.Pair
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class UriPairFlow(
    private val source: Flow<String>,
    private val wrapper: PlaybackViewModel.PlaybackWrapper,
) : Flow<Pair<PlaybackViewModel.PlaybackWrapper, String>> {
    override suspend fun collect(collector: FlowCollector<Pair<PlaybackViewModel.PlaybackWrapper, String>>) {
        source.collect { uri ->
            collector.emit(Pair(wrapper, uri))
        }
    }
}
