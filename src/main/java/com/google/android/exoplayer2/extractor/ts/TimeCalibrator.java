/*
 * Compares the first base time with the first fellow time seen after it, and calls
 * onNeedCalibration once when they differ by more than 10 s; reset re-arms the check. The override
 * flag is only stored and returned.
 */
package com.google.android.exoplayer2.extractor.ts;

import com.google.android.exoplayer2.C;

public abstract class TimeCalibrator {
    public TimeCalibrator()
    {
        reset();
    }

    public void reset()
    {
        overrideTimeAdjuster = false;
        baseTimeUs = C.TIME_UNSET;
        fellowTimeUs = C.TIME_UNSET;
    }

    public void setBaseTimeUs(long baseTimeUs) {
        // Only the first base time after reset is kept.
        if(this.baseTimeUs == C.TIME_UNSET) {
            this.baseTimeUs = baseTimeUs;
        }
    }

    public boolean setAndCheckFellowTimeUs(long fellowTimeUs) {
        boolean calibrate = false;
        // Fellow times arriving before a base time are not stored; e.g. base 5 s and fellow 20 s
        // differ by 15 s and trigger calibration.
        if(baseTimeUs != C.TIME_UNSET && this.fellowTimeUs == C.TIME_UNSET) {
            calibrate = Math.abs(baseTimeUs - fellowTimeUs) > 10000000L;
            if(calibrate) {
                onNeedCalibration(baseTimeUs, fellowTimeUs);
            }
            this.fellowTimeUs = fellowTimeUs;
        }
        return calibrate;
    }

    public interface OnCalibration {
        public boolean onCalibration(long base, long fellow);
    }
    public abstract boolean onNeedCalibration(long baseTimeUs, long fellowTimeUs);

    public boolean getOverrideTimeAdjust(){return overrideTimeAdjuster;}
    public void setOverrideTimeAdjust(boolean override){overrideTimeAdjuster = override;}

    private boolean overrideTimeAdjuster;
    private long baseTimeUs;
    private long fellowTimeUs;
}
