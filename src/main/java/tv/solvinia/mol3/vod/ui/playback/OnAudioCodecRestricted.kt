/*
 * Shows the track-restricted dialog only when isRestricted is true.
 */
package tv.solvinia.mol3.vod.ui.playback

internal fun PlaybackFragment.onAudioCodecRestricted(isRestricted: Boolean) {
    if (isRestricted) {
        showTrackRestrictedDialog()
    }
}
