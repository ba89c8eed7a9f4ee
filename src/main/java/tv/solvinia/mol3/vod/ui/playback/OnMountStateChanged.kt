/*
 * When the media is reported unmounted, logs the change, releases the current controller and
 * pushes an error UI state carrying that controller's type; a mounted state does nothing.
 */
package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.common.util.Clog
import tv.solvinia.mol3.vod.player.core.PlaybackControllerException

private fun PlaybackViewModel.onMountStateChanged(isMounted: Boolean) {
    if (!isMounted) {
        Clog.r("PlaybackViewModel", "onMediaMountStateChanged: $isMounted")
        controller.value.release()
        uiPlaybackState.tryEmit(PlaybackViewModel.UiPlaybackState.Error(PlaybackControllerException(controller.value.controllerType, 1930)))
    }
}
