/*
 * Pairs a controller type with a restored track and emits the pair on the track-restored flow.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.util.Pair
import tv.solvinia.mol3.vod.player.model.Track

internal suspend fun PlaybackViewModel.emitTrackRestored(controllerType: Int, track: Track) {
    _trackRestoredFlow.emit(Pair(controllerType, track))
}
