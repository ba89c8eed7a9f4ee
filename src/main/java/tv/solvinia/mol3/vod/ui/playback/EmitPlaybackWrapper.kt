/*
 * Publishes a playback wrapper to the view model's base flow.
 */
package tv.solvinia.mol3.vod.ui.playback

internal suspend fun PlaybackViewModel.emitPlaybackWrapper(
    wrapper: PlaybackViewModel.PlaybackWrapper
) {
    baseFlow.emit(wrapper)
}
