/*
 * Shows the current date in a TextView and refreshes it once a minute while the view is attached
 * to a window. The date pattern comes from the system date-format setting, then from the best
 * pattern for the first configured locale, then from "MM-dd-yyyy". A ContentObserver on system
 * settings re-reads the pattern whenever a setting changes, and the ticker Runnable applies it on
 * its next run. Attaching registers the observer and starts the ticker; detaching sets the stop
 * flag, removes the pending tick and unregisters the observer.
 */
package tv.solvinia.mol3.common.view;

import android.content.Context;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

import tv.solvinia.mol3.live.Logger;

@Deprecated
public class WDate extends TextView {
    private static final String TAG = "WDate";

    private static final String def = "d. M. yyyy";

    /**
     * Reused on every tick; only its time is reset before formatting.
     */
    Calendar mCalendar;
    /**
     * Null until the first tick or a setFormat call; a tick that finds it null loads the system
     * pattern first.
     */
    String mFormat;

    Context mContext;

    public WDate(Context context) {
        super(context);
        initClock(context);
    }

    public WDate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClock(context);
    }

    /**
     * The calendar is created only once. The observer is created here but is registered only in
     * onAttachedToWindow.
     */
    private void initClock(Context context) {
        if (mCalendar == null) {
            mCalendar = Calendar.getInstance();
        }
        mContext = context;
        mFormatChangeObserver = new FormatChangeObserver();
    }

    private boolean mTickerStopped = false;

    /**
     * Tries three sources in order and returns the first non-empty one: the system setting, the
     * locale's best pattern, and the fixed "MM-dd-yyyy".
     */
    public String getDateFormat(Context context) {
        String systemFormat = Settings.System.getString(context.getContentResolver(),
                Settings.System.DATE_FORMAT);

        Logger.info(TAG, "getDateFormat currentFormat1 = " + systemFormat);

        if (!TextUtils.isEmpty(systemFormat)) {
            return systemFormat;
        }

        Configuration config = context.getResources()
                .getConfiguration();
        Locale locale;
        // From API 24 the first entry of the locale list is used; older versions read the single
        // locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = config.getLocales().get(0);
        } else {
            locale = config.locale;
        }

        // The skeleton asks for month, day and a four-digit year, and the platform orders and
        // punctuates them for the locale.
        final String localeFormat = DateFormat.getBestDateTimePattern(locale, "MM-dd-yyyy");

        Logger.info(TAG, "getDateFormat currentFormat2 = " + localeFormat);

        if (!TextUtils.isEmpty(localeFormat)) {
            return localeFormat;
        }

        return "MM-dd-yyyy";
    }

    private FormatChangeObserver mFormatChangeObserver;

    @Override
    protected void onAttachedToWindow() {
        // Cleared before the ticker starts, so a view that was detached and attached again ticks
        // again.
        mTickerStopped = false;
        super.onAttachedToWindow();
        // Created here on the thread that attaches the view, and used both to post ticks and to
        // remove them on detach.
        mHandler = new Handler();

        // With descendants set to true, a change to any system setting under this URI triggers the
        // observer.
        getContext().getContentResolver().registerContentObserver(
                Settings.System.CONTENT_URI, true, mFormatChangeObserver);

        /**
         * requests a tick on the next minute boundary
         */
        mTicker = new Runnable() {
            @Override
            public void run() {
                if (mTickerStopped) {
                    return;
                }
                mCalendar.setTimeInMillis(System.currentTimeMillis());

                // A format given through setFormat before the first tick is kept until the
                // observer replaces it.
                if (mFormat == null) {
                    syncSystemFormat();
                }

                setText(DateFormat.format(mFormat, mCalendar));
                invalidate();
                long now = SystemClock.uptimeMillis();
                // Rounds up to the next whole minute of uptime. For example, now = 125,300 ms
                // gives 125,300 % 60,000 = 5,300, so next = 125,300 + 54,700 = 180,000.
                long next = now + (60000 - now % 60000);
                mHandler.postAtTime(mTicker, next);
            }
        };
        // The first run happens at once, so the date is shown without waiting for a minute
        // boundary.
        mTicker.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The posted tick is removed so that a later attach starts the only chain.
        mTickerStopped = true;
        mHandler.removeCallbacks(mTicker);
        // Pairs with the registration in onAttachedToWindow.
        getContext().getContentResolver().unregisterContentObserver(mFormatChangeObserver);
    }

    private void syncSystemFormat() {
        String format = getDateFormat(mContext);
        setFormat(format);
    }

    /**
     * The value lasts only until the next settings change, when the observer overwrites it with
     * the system pattern.
     */
    public void setFormat(String format) {
        mFormat = format;
    }

    private Handler mHandler;
    private Runnable mTicker;

    private class FormatChangeObserver extends ContentObserver {
        public FormatChangeObserver() {
            super(new Handler());
        }

        @Override
        public void onChange(boolean selfChange) {
            // Only the format is updated; the ticker applies it on its next run.
            syncSystemFormat();
        }
    }
}
