/*
 * Packs playback state, position state, two flags and a wrapper into one UiState in the same
 * order; the body itself never suspends.
 */
package tv.solvinia.mol3.vod.ui.playback

internal object UiStateCombiner {
    suspend operator fun invoke(
        playbackState: PlaybackViewModel.UiPlaybackState,
        positionState: PlaybackViewModel.UiPositionState,
        firstFlag: Boolean,
        secondFlag: Boolean,
        wrapper: PlaybackViewModel.PlaybackWrapper,
    ): PlaybackViewModel.UiState =
        PlaybackViewModel.UiState(playbackState, positionState, firstFlag, secondFlag, wrapper)
}
