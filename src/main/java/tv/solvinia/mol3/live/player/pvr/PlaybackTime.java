/*
 * Holds a snapshot of playback position in seconds: the record mode plus begin, current and
 * maximum times. Only the mode can change after construction, and equals compares all four values.
 */
package tv.solvinia.mol3.live.player.pvr;

import androidx.annotation.Nullable;

public class PlaybackTime {
    private static final String TAG = "PlaybackTime";

    private @RecordMode.RecMode int mode;
    private int beginTimeSec;
    private int currentTimeSec;
    private int maxTimeSec;

    /**
     * Starts with mode NONE and every time at zero.
     */
    public PlaybackTime() {
        mode = RecordMode.NONE;
        beginTimeSec = 0;
        currentTimeSec = 0;
        maxTimeSec = 0;
    }

    public PlaybackTime(@RecordMode.RecMode int mode, int beginTimeSec, int currentTimeSec, int maxTimeSec) {
        this.mode = mode;
        this.beginTimeSec = beginTimeSec;
        this.currentTimeSec = currentTimeSec;
        this.maxTimeSec = maxTimeSec;
    }

    public @RecordMode.RecMode int getMode() {
        return mode;
    }

    /**
     * Takes a plain int, so the RecMode annotation check does not apply to callers of this setter.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getBeginTimeSec() {
        return beginTimeSec;
    }

    public int getCurrentTimeSec() {
        return currentTimeSec;
    }

    public int getMaxTimeSec() {
        return maxTimeSec;
    }

    @Override
    public String toString() {
        return "[PlaybackTime - mode : " + mode + ", beginTimeSec : " + beginTimeSec
                + ", currentTimeSec : " + currentTimeSec + ", maxTimeSec : " + maxTimeSec + "]";
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof PlaybackTime) {
            PlaybackTime src = (PlaybackTime) obj;
            return ((src.getMode() == this.getMode()) && (src.getBeginTimeSec() == this.getBeginTimeSec())
                    && (src.getCurrentTimeSec() == this.getCurrentTimeSec()) && (src.getMaxTimeSec() == this.getMaxTimeSec()));
        }

        // Null or any other type goes to Object.equals, which compares identity and so returns
        // false here.
        return super.equals(obj);
    }
}
