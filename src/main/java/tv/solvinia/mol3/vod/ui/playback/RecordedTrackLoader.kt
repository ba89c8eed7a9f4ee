/*
 * Collects wrapper-and-URI pairs and rebuilds the recorded text and audio track preferences before
 * each start, reading them from the view model's current playback rather than from the emitted
 * pair.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.util.Pair
import kotlinx.coroutines.flow.FlowCollector
import tv.solvinia.mol3.vod.player.model.TrackPreferences

internal class RecordedTrackLoader(
    private val viewModel: PlaybackViewModel,
) : FlowCollector<Pair<PlaybackViewModel.PlaybackWrapper, String>> {
    override suspend fun emit(value: Pair<PlaybackViewModel.PlaybackWrapper, String>) {
        viewModel.recordedTrackText = TrackPreferences.Builder()
            .disassemble(viewModel.playbackFlow.value.playback.getText())
            .build()

        viewModel.recordedTrackAudio = TrackPreferences.Builder()
            .disassemble(viewModel.playbackFlow.value.playback.getAudio())
            .build()
        // Playback starts only after both preferences are stored.
        viewModel.start(value)
    }
}
