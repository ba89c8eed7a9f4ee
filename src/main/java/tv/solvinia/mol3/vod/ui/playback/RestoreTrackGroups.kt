/*
 * Reads the stored audio and text track ids from the current playback, then reapplies them to the
 * given controller on the main dispatcher.
 */
package tv.solvinia.mol3.vod.ui.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tv.solvinia.mol3.vod.player.controller.PlaybackController

internal suspend fun PlaybackViewModel.restoreTrackGroups(controller: PlaybackController) {
    val audioUniqueId = playbackFlow.value.playback.getAudio()
    val textUniqueId = playbackFlow.value.playback.getText()

    withContext(Dispatchers.Main) {
        restoreTrackSelection(controller, textUniqueId, audioUniqueId)
    }
}
