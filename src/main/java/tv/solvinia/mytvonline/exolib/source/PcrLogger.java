package tv.solvinia.mytvonline.exolib.source;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.ts.PcrCallback;

import tv.solvinia.mytvonline.exolib.util.TsUtil;

/**
 * Keeps the PCR PID and the first and last PTS (90 kHz units) that a TS extractor reports, so a
 * recording can tell how much it has written.
 */
public class PcrLogger implements PcrCallback {
    private volatile int pcrPid = -1;
    private volatile long firstPts = C.TIME_UNSET;
    private volatile long lastPts = C.TIME_UNSET;

    @Override
    public void onPcrPid(int pid) {
        if (pid != pcrPid) {
            pcrPid = pid;
            firstPts = C.TIME_UNSET;
            lastPts = C.TIME_UNSET;
        }
    }

    @Override
    public void onPts(long pts) {
        if (firstPts == C.TIME_UNSET) {
            firstPts = pts;
        }
        lastPts = pts;
    }

    /** The latest PTS, or C.TIME_UNSET before any. */
    public long getLastPts() {
        return lastPts;
    }

    /** Milliseconds from the first PTS to the latest, 0 before any. */
    public long getDuration() {
        return getDurationFromPts(firstPts);
    }

    /** Milliseconds from the given PTS to the latest, 0 when either is unset. */
    public long getDurationFromPts(long pts) {
        long last = lastPts;
        if (pts == C.TIME_UNSET || last == C.TIME_UNSET) {
            return 0;
        }
        return TsUtil.ptsToMs(last - pts);
    }
}
