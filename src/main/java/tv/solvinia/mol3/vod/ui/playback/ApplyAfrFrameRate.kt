/*
 * Starts AFR on the host activity, and does nothing unless that activity is an AfrActivity.
 */
package tv.solvinia.mol3.vod.ui.playback

import tv.solvinia.mol3.afr.AfrActivity

internal fun PlaybackFragment.applyAfrFrameRate(frameRate: PlaybackViewModel.AfrState.FrameRate) {
    (requireActivity() as? AfrActivity)?.apply {
        // A zero or negative rate falls back to the argument-free startAfr.
        if (frameRate.frameRate > 0) {
            startAfr(frameRate.frameRate)
        } else {
            startAfr()
        }
    }
}
