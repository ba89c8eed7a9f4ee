/*
 * Int constants for the two playback states, checked at compile time by the source-retained
 * Playback annotation, plus a readable name for logs.
 */
package tv.solvinia.mol3.live.player.pvr;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PlaybackStatus {
    public static final int RESUME = 0;
    public static final int PAUSE = 1;

    @IntDef(value = {RESUME, PAUSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Playback {}

    public static String statusToString(@Playback int status) {
        switch (status) {
            case RESUME:
                return "RESUME";
            case PAUSE:
                return "PAUSE";
        }

        // Any value outside the annotation's set falls through the switch to here.
        return "unknown";
    }
}
