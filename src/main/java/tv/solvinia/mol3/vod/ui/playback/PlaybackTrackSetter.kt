/*
 * Records the given track's preference id on the current playback, as audio or text by track type.
 */
package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.vod.player.model.Track
import tv.solvinia.mol3.vod.player.model.TrackPreferences

internal suspend fun PlaybackViewModel.setTrack(track: Track) {
    val trackPreferences = TrackPreferences.Builder()
        .assemble(track)
        .build()
    // 451: audio track, 452: text track
    when (track.trackType) {
        451 -> {
            playbackFlow.value.playback.recordAudio(trackPreferences.createUniqueId())
        }

        452 -> {
            playbackFlow.value.playback.recordText(trackPreferences.createUniqueId())
        }
    }
}
