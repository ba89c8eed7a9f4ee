/*
 * Int constants for the record mode held by PlaybackTime, checked at compile time by the
 * source-retained RecMode annotation, with their names for logging.
 */
package tv.solvinia.mol3.live.player.pvr;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecordMode {
    public static final int NONE = 0;
    public static final int PLAYBACK = 1;
    public static final int REC = 2;

    @IntDef(value = {NONE, PLAYBACK, REC})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecMode {}

    public static String recModeToString(@RecMode int recMode) {
        switch (recMode) {
            case NONE:
                return "NONE";
            case PLAYBACK:
                return "PLAYBACK";
            case REC:
                return "REC";
        }

        // Reached for any value outside the three constants.
        return "unknown";
    }
}
