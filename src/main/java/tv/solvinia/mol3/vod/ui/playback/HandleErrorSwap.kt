/*
 * Resolves a controller failure: with no replacement controller the error goes to the UI playback
 * state, otherwise the new controller goes to the swap handler.
 */
package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.vod.player.controller.PlaybackController
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException

internal suspend fun PlaybackViewModel.handleErrorSwap(
    newController: PlaybackController?,
    e: PlaybackControllerException
) {
    if (newController == null) {
        uiPlaybackState.emit(PlaybackViewModel.UiPlaybackState.Error(e))
    } else {
        handleSwapController(newController)
    }
}
