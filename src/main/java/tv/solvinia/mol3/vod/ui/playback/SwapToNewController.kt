/*
 * Builds a replacement controller from the current one's context and play-when-ready flag plus the
 * policy's user agent, then hands it to the swap handler.
 */
package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.vod.player.controller.PlaybackController
import tv.solvinia.mol3.vod.player.controller.PlaybackControllerFactory

internal suspend fun PlaybackViewModel.swapToNewController() {
    val factory = PlaybackControllerFactory()

    // The cast throws if the current controller is not a PlaybackController.
    val controllerContext = (this.controller.value as PlaybackController).controllerContext
    val controller = factory.setContext(controllerContext)
        .setType(926)
        .setBufferPerformance(326)
        .setPlayWhenReady((this.controller.value as PlaybackController).isPlayWhenReady)
        .setUserAgent(playbackPolicy.getUserAgent())
        .create()

    handleSwapController(controller)
}
