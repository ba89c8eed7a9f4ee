/*
 * Controls time-shift playback: pause or resume, seek, jump to live, step back or forward, and
 * query state. Every method defaults to doing nothing or returning null or false, so an
 * implementation that overrides none reports no playback running and no playback time.
 */
package tv.solvinia.mol3.live.player.pvr;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

public interface PlaybackController {
    default void setPlaybackStatus(@PlaybackStatus.Playback int playback) {

    }

    default void setPlaybackPosition(@IntRange(from = 0) int positionSec,
                                     @IntRange(from = 0, to = 1000) int positionPercent) {
    }

    @Nullable
    default PlaybackTime getPlaybackTime() {
        return null;
    }

    default void setPlaybackPositionToLive() {
    }

    default void fr() {
    }

    default void ff() {
    }

    default boolean isPlaybackRunning() {
        return false;
    }

    default boolean isPlaybackResumed() {
        return false;
    }

    default boolean isTimeShiftRecording() {
        return false;
    }

    default void registerListener(OnPlaybackListener listener) {
    }

    default void unregisterListener(OnPlaybackListener listener) {
    }
}
