/*
 * Publishes a view model's starting playback as a callable object, first resetting its base flow,
 * then handing on the policy's initial value.
 */
package tv.solvinia.mol3.vod.ui.playback

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import tv.solvinia.stream.model.Playback

internal class PlaybackPolicyStarter(
    private val viewModel: PlaybackViewModel
) : () -> Unit {

    // Emits an empty playback first, then the first playback provided by the policy.
    override operator fun invoke() {
        viewModel.viewModelScope.launch {
            // The empty wrapper goes out before the policy is asked, so subscribers see a reset
            // first.
            viewModel.baseFlow.emit(PlaybackViewModel.PlaybackWrapper(Playback.EMPTY_PLAYBACK))

            val initialPlaybackFlow = viewModel.playbackPolicy.getPlaybackFlow(viewModel.savedStateHandle)
            // Only the first value is taken; the coroutine suspends until it arrives and ignores
            // later emissions.
            val initialPlayback = initialPlaybackFlow.first()
            viewModel.baseFlow.emit(PlaybackViewModel.PlaybackWrapper(initialPlayback))
        }
    }
}
