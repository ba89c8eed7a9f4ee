/*
 * Shows the time of day in a TextView and refreshes it on each whole second of uptime while the
 * view is attached. The pattern is "H:mm" when the system uses 24-hour time and "h:mm aa"
 * otherwise. It is chosen in every constructor and chosen again whenever a system setting changes.
 * Attaching registers the observer and starts the ticker through runClock; detaching sets the stop
 * flag, removes the pending tick and unregisters the observer.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

@Deprecated
public class WDigitalClockV2 extends TextView {

    private Context mContext;
    private static final String m24 = "H:mm";
    private static final String m12 = "h:mm aa";
    /**
     * Set by every constructor, so the first tick already has a pattern.
     */
    String mFormat;

    public WDigitalClockV2(Context context) {
        super(context);
        initClock(context);
    }

    public WDigitalClockV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    public WDigitalClockV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClock(context);
    }

    private boolean mTickerStopped = false;

    /**
     * Reads the system 12/24-hour preference through the view's context.
     */
    private boolean get24HourMode() {
        return DateFormat.is24HourFormat(getContext());
    }

    private void initClock(Context context) {
        mContext = context;
        mFormatChangeObserver = new FormatChangeObserver();
        // Chosen before attachment, so the first call to runClock can format at once.
        setFormat();
    }

    private FormatChangeObserver mFormatChangeObserver;

    @Override
    protected void onAttachedToWindow() {
        // Cleared before the ticker starts, so the view ticks again after a detach and a new
        // attach.
        mTickerStopped = false;
        super.onAttachedToWindow();
        mHandler = new Handler();

        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);

        /**
         * requests a tick on the next hard-second boundary
         */
        mTicker = new Runnable() {
            @Override
            public void run() {
                runClock();
            }
        };
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The pending tick is removed; the flag check in runClock also stops any running tick.
        mTickerStopped = true;
        if (mHandler != null && mTicker != null) {
            mHandler.removeCallbacks(mTicker);
        }
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
    }

    private void runClock() {
        if (mTickerStopped) {
            return;
        }
        setText(DateFormat.format(mFormat, System.currentTimeMillis()));
        invalidate();
        long now = SystemClock.uptimeMillis();
        // Rounds up to the next whole second of uptime. For example, now = 4,250 gives 4,250 %
        // 1000 = 250, so next = 5,000.
        long next = now + (1000 - now % 1000);
        if (mTicker != null && mHandler != null) {
            mHandler.postAtTime(mTicker, next);
        }
    }

    private Handler mHandler;
    private Runnable mTicker;

    /**
     * A pattern given here holds only until the next settings change, when the private setFormat
     * replaces it with a 12- or 24-hour pattern.
     */
    public void setFormat(String format) {
        mFormat = format;
    }

    /**
     * Chooses between the two patterns from the current system 12/24-hour setting.
     */
    private void setFormat() {
        if (get24HourMode()) {
            mFormat = m24;
        } else {
            mFormat = m12;
        }
    }

    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Only the format is updated; the ticker applies it on its next run.
            setFormat();
        }
    }
}
