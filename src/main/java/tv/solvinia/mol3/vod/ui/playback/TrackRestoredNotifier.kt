/*
 * Shows a toast for a restored-track result only when its request id and track type both match
 * fixed values, naming the track after the subtitle option title.
 */
package tv.solvinia.mol3.vod.ui.playback

import android.util.Pair

import tv.solvinia.mol3.player.OptionButtonLayout
import tv.solvinia.mol3.vod.player.model.Track

internal class TrackRestoredNotifier(private val fragment: PlaybackFragment) {
    suspend operator fun invoke(result: Pair<Int, Track>) {
        val requestId = result.first
        val restored = result.second
        // The request id comes from an android.util.Pair, so it may be null; a null id shows
        // nothing.
        if (requestId != null) {
            // Announce the restored subtitle track
            if (
                requestId == 927 &&
                restored.trackType == 452
            ) {
                // The message is the localized option title and the restored track's name, joined
                // by one space.
                fragment.showToast(
                    "${fragment.getString(
                        OptionButtonLayout.getOptionDialogTitle(
                            OptionButtonLayout.Option.SUBTITLE_TRACK
                        )
                    )} ${restored.name}"
                )
            }
        }
    }
}
