/*
 * Process-wide holder, reached through get(), of two shared millisecond timestamps: the focused
 * time and the start of the visible guide window, whose end is always that start plus
 * VISIBLE_TIME_MS. Helpers test whether a time falls inside that window and give its offset from
 * the window start.
 */
package tv.solvinia.mol3.live.epg;

import java.text.SimpleDateFormat;
import java.util.Locale;

import tv.solvinia.mol3.live.Log;

public class EpgTimeMgr {

    private static final String TAG = "EpgTimeMgr";

    public static final long SEC_MS  = 1000L;
    public static final long MIN_MS  = SEC_MS * 60;
    public static final long HOUR_MS = MIN_MS * 60;
    public static final long DAY_MS  = HOUR_MS * 24;
    public static final long VISIBLE_TIME_MS = 7892744L;
    public static final long VISIBLE_HOUR_ONLY_MS = HOUR_MS * 2;

    public static final SimpleDateFormat DATE_FORMAT_NO_YEAR =
            new SimpleDateFormat("MM-dd HH:mm", Locale.US);

    public static final SimpleDateFormat DATE_FORMAT_WITH_YEAR =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private static EpgTimeMgr mInstance;
    private long mFocusTime = 0;
    private long mVisibleViewStartTime = 0;

    private EpgTimeMgr() {
    }

    /**
     * Created lazily on the first call; later calls return the same instance.
     */
    public static EpgTimeMgr get() {
        if (mInstance == null) {
            mInstance = new EpgTimeMgr();
        }
        return mInstance;
    }

    public long getFocusTime() {
        return mFocusTime;
    }

    public void setFocusTime(long focusTime) {
        Log.i(TAG, "setFocusTime : " + DATE_FORMAT_NO_YEAR.format(focusTime));
        mFocusTime = focusTime;
    }

    public long getVisibleViewStartTime() {
        return mVisibleViewStartTime;
    }

    public void setVisibleViewStartTime(long visibleViewStartTime) {
        mVisibleViewStartTime = visibleViewStartTime;
    }

    public long getVisibleViewEndTimeMs() {
        return getVisibleViewEndTimeMs(mVisibleViewStartTime);
    }

    public static long getVisibleViewEndTimeMs(long visibleViewStartTime) {
        return visibleViewStartTime + VISIBLE_TIME_MS;
    }

    /**
     * Returns the offset from the window start, or 0 outside it; with the window starting at
     * 10:00, a programme starting at 10:30 gives 1,800,000.
     */
    public long getVisibleTime(long startTime) {
        if (isTimeInVisibleView(startTime)) {
            return startTime - mVisibleViewStartTime;
        }

        return 0;
    }

    public boolean isTimeInVisibleView(long epgStartTime) {
        // Both bounds are strict: a time exactly at the window start, or exactly VISIBLE_TIME_MS
        // after it, counts as outside.
        return 0 < (epgStartTime - mVisibleViewStartTime) &&
                (epgStartTime - mVisibleViewStartTime) < VISIBLE_TIME_MS;
    }

    /**
     * Integer division truncates, so 90,000 ms gives 1.
     */
    public static long toMinMs(long ms) {
        return ms / MIN_MS;
    }

}
