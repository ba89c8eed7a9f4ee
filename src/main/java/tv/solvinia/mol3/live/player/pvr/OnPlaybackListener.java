/*
 * Optional callbacks for playback time and speed changes, no-op by default.
 */
package tv.solvinia.mol3.live.player.pvr;

public interface OnPlaybackListener {
    default void onTimeUpdated(PlaybackTime playbackTime, long recDurationMs) {
    }

    default void onSpeedChanged(float speed) {
    }
}
