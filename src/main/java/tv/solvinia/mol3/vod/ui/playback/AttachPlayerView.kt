/*
 * Empties playViewContainer before adding the controller's player view, so that view ends up as
 * the container's only child.
 */
package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.vod.player.controller.PlaybackController

internal fun PlaybackFragment.attachPlayerView(controller: PlaybackController) {
    playViewContainer.removeAllViews()
    playViewContainer.addView(controller.playerView)
}
