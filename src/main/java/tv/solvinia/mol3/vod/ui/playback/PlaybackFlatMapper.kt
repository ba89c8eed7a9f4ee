/*
 * Turns each playback wrapper into a flow of wrapper-and-URI pairs and emits them all into the
 * given collector, spacing consecutive starts at least threshold milliseconds apart. The shared
 * time reference outlives each call, so every call measures from the previous non-empty wrapper's
 * start.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.util.Pair
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlin.jvm.internal.Ref
import tv.solvinia.mol3.vod.player.controller.PlaybackController
import tv.solvinia.stream.model.Playback

internal class PlaybackFlatMapper(
    private val viewModel: PlaybackViewModel,
    private val latestPlaybackTimeMs: Ref.LongRef,
    private val threshold: Int,
) {
    suspend operator fun invoke(collector: FlowCollector<Pair<PlaybackViewModel.PlaybackWrapper, String>>, wrapper: PlaybackViewModel.PlaybackWrapper) {
        (if (wrapper.playback === Playback.EMPTY_PLAYBACK) {
            // The empty playback gives an empty flow, with no stop, no wait, and no change to the
            // stored time.
            flowOf<Pair<PlaybackViewModel.PlaybackWrapper, String>>()
        } else {
            (viewModel.controller.value as PlaybackController).stop()
            // -9223372036854775807L marks that no playback has started yet
            if (latestPlaybackTimeMs.element != -9223372036854775807L) {
                val diff = System.currentTimeMillis() - latestPlaybackTimeMs.element
                // For example, with threshold 1000 and the previous start 300 ms ago, the delay is
                // 700.
                if (diff < threshold) {
                    delay(threshold - diff)
                }
            }
            latestPlaybackTimeMs.element = System.currentTimeMillis()
            viewModel.asUriPairFlow(wrapper)
        }).let { collector.emitAll(it) }
    }
}
