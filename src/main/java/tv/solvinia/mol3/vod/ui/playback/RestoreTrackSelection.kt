/*
 * Reapplies text and audio track choices to a controller; text uses the pending subtitle when one
 * is set, else the stored text id, and audio always uses the stored audio id.
 */
package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.vod.player.controller.PlaybackController
import tv.solvinia.mol3.vod.player.model.TrackPreferences

internal fun PlaybackViewModel.restoreTrackSelection(
    controller: PlaybackController,
    textUniqueId: String,
    audioUniqueId: String
) {
    // A pending subtitle takes precedence over the stored text preference.
    pendingSubtitleInfo?.let {
        setTrack(controller.findTrackById(452, it.id))
        // Cleared so the next restore falls back to the stored text id.
        pendingSubtitleInfo = null
    } ?: restoreTrack(
        controller,
        452,
        TrackPreferences.Builder().disassemble(textUniqueId).build()
    )

    restoreTrack(
        controller,
        451,
        TrackPreferences.Builder().disassemble(audioUniqueId).build()
    )
}
