/*
 * Converts between packed MJD time words and epoch milliseconds, formats the current time
 * according to the device's 12/24-hour setting, and parses text by a caller's pattern. A packed
 * word holds the MJD day count in bits 16–31, the hour in bits 8–15 and the minute in bits 0–7.
 * parserTime and mjdToMillisecond unpack such a word, and millisecondToMjd builds one from an
 * instant. getTimeMillis reports its result or its error through MClog.
 */
package tv.solvinia.molprovider.util;

import android.content.Context;
import android.provider.Settings;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings("SimpleDateFormat")
public class TimeUtils {
    public static final String TAG = "TimeUtils";

    /**
     * Computed in int arithmetic: 86,400,000 fits in an int, so no overflow, and the value equals
     * DAY.
     */
    public static final long ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * SEC is a long literal, so MIN through WEEK are all computed in long; for example, WEEK is
     * 604,800,000 ms.
     */
    public static final long SEC = 1000L;
    public static final long MIN = 60 * SEC;
    public static final long HOUR = 60 * MIN;
    public static final long DAY = 24 * HOUR;
    public static final long WEEK = 7 * DAY;


    public TimeUtils() {
    }

    /**
     * In both branches, if the Android formatter throws, the stack trace is printed and the time
     * is formatted with SimpleDateFormat "HH:mm". The result then has no AM/PM marker even when
     * the device uses 12-hour time.
     */
    public static String getCurrentTime(Context context) {
        String currentTime;
        if (DateFormat.is24HourFormat(context)) {
            try {
                currentTime = DateFormat.format("k:mm", System.currentTimeMillis()).toString();
            } catch (Exception e) {
                e.printStackTrace();
                Date date = new Date();
                currentTime = new SimpleDateFormat("HH:mm").format(date);
            }
        } else {
            try {
                currentTime = DateFormat.format("h:mm a", System.currentTimeMillis()).toString();
            } catch (Exception e) {
                e.printStackTrace();
                Date date = new Date();
                currentTime = new SimpleDateFormat("HH:mm").format(date);
            }
        }

        return currentTime;
    }

    private static final String HOURS_12 = "12";
    private static final String HOURS_24 = "24";
    private static final String PATTERN_12_HOUR = "h:mm a";
    private static final String PATTERN_24_HOUR = "k:mm";

    /**
     * A null context yields false, that is 12-hour, instead of throwing. getCurrentTime and
     * getTimeFormat pass the context straight to DateFormat.
     */
    public static boolean is24HourFormat(Context context) {
        if (context == null) {
            return false;
        } else {
            return DateFormat.is24HourFormat(context);
        }
    }

    /**
     * Stores "24" or "12" under the system setting "time_12_24". Settings.System writes need the
     * WRITE_SETTINGS permission.
     */
    public static void set24HourFormat(Context ctx, boolean is24Hours) {
        Settings.System.putString(ctx.getContentResolver(), "time_12_24", is24Hours ? HOURS_24 : HOURS_12);
    }

    public static String getDateFormatBaseTimePattern(Context ctx) {
        // Only the first locale of the configuration is used. getLocales needs API 24 or later.
        Locale locale = ctx.getResources().getConfiguration().getLocales().get(0);
        return DateFormat.getBestDateTimePattern(locale, "MM-dd-yyyy");
    }

    /**
     * The 24-hour pattern here is "H:mm", while getCurrentTime formats with "k:mm".
     */
    public static String getTimeFormat(Context ctx) {
        String timeFormatPattern;
        if (DateFormat.is24HourFormat(ctx)) {
            timeFormatPattern = "H:mm";
        } else {
            timeFormatPattern = "h:mm a";
        }

        return timeFormatPattern;
    }

    /**
     * Without the flag, the decoded fields are taken in the device's default time zone.
     */
    public static long parserTime(int mjd) {
        return parserTime(mjd, false);
    }

    // Upper 16 bits: MJD day count, then hour, then minute
    public static long parserTime(int mjd, boolean isUTCTime) {
        long mjdDays;
        long fyYear;
        long fyYearDays;
        long fyMonth;
        long fyDay;
        final long DDTime;
        final long HHTime;
        final long MMTime;

        // The mask is needed because >> is an arithmetic shift. A word with bit 31 set would
        // otherwise give a negative day count, so the result always lies in 0–65535.
        mjdDays = (mjd >> 16) & 0xFFFF;
        HHTime = (mjd >> 8) & 0xFF;
        MMTime = mjd & 0xFF;

        // Integer form of year = (MJD − 15078.2) / 365.25, with the fractions scaled by 100 and
        // 10000. For example, MJD 45218 gives fyYear 82, fyYearDays 29950, fyMonth 10 and fyDay 6,
        // which resolves to 1982-09-06.
        fyYear = (mjdDays * 100 - 1507820) / 36525;
        fyYearDays = 36525 * fyYear / 100;
        fyMonth = (mjdDays * 10000 - 149561000 - fyYearDays * 10000) / 306001;

        fyDay = mjdDays - 14956 - fyYearDays - (306001 * fyMonth) / 10000;

        // An intermediate month of 14 or 15 means January or February of the next year. The year
        // gains one, and the month becomes 14−1−12 = 1 or 15−1−12 = 2.
        DDTime = (fyMonth == 14 || fyMonth == 15) ? 1 : 0;

        fyYear += DDTime + 1900;
        fyMonth = fyMonth - 1 - DDTime * 12;

        Calendar c = Calendar.getInstance();
        // The zone must be set before c.set, so that the fields are read as UTC and not as local
        // time.
        if (isUTCTime) {
            c.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // Calendar months are zero-based, hence fyMonth − 1. Seconds and milliseconds are forced
        // to zero, so the result is a whole minute.
        c.set((int) fyYear, (int) fyMonth - 1, (int) fyDay, (int) HHTime, (int) MMTime, 0);
        c.set(Calendar.MILLISECOND, 0);

        return c.getTimeInMillis();
    }


    /**
     * Decodes exactly like parserTime, then round-trips through a formatted string. That string is
     * parsed with the same layout in the default time zone.
     */
    public static long mjdToMillisecond(int mjd) {
        long mjdDays;
        long fyYear;
        long fyYearDays;
        long fyMonth;
        long fyDay;
        final long DDTime;
        final long HHTime;
        final long MMTime;

        mjdDays = (mjd >> 16) & 0xFFFF;
        HHTime = (mjd >> 8) & 0xFF;
        MMTime = mjd & 0xFF;

        fyYear = (mjdDays * 100 - 1507820) / 36525;
        fyYearDays = 36525 * fyYear / 100;
        fyMonth = (mjdDays * 10000 - 149561000 - fyYearDays * 10000) / 306001;

        fyDay = mjdDays - 14956 - fyYearDays - (306001 * fyMonth) / 10000;

        DDTime = (fyMonth == 14 || fyMonth == 15) ? 1 : 0;

        fyYear += DDTime + 1900;
        fyMonth = fyMonth - 1 - DDTime * 12;

        String strTime = String.format(Locale.ENGLISH, "%04d-%02d-%02d %02d:%02d", fyYear, fyMonth, fyDay, HHTime, MMTime);

        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH);
        Date d = null;
        try {
            d = fmt.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    public static int millisecondToMjd(long timeMillis) {
        int mjd;
        final int year;
        final int month;
        final int day;
        final int hour;
        final int minute;

        // The fields are read in the default time zone, so this is the inverse of parserTime(mjd,
        // false).
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMillis);

        minute = c.get(Calendar.MINUTE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1;
        // Shift binds tighter than & and & tighter than |, so the days are masked into the upper
        // half and hour and minute are ORed below. For example, 1982-09-06 gives 727394 − 3470 −
        // 15 + 275 + 6 + 1721028 − 2400000 = 45218 days.
        year = c.get(Calendar.YEAR);

        // Julian day number minus 2400000 in the upper 16 bits, then hour and minute
        mjd = (year * 367
                - ((month + 9) / 12 + year) * 7 / 4
                - ((year + (month - 9) / 7) / 100 + 1) * 3 / 4
                + month * 275 / 9 + day + 1721028 - 2400000) << 16 & 0xffff0000
                | minute | hour << 8;
        mjd &= 0xffffffff;

        return mjd;
    }

    /**
     * Parses text with the given pattern in the default time zone. Any
     * failure, including a bad pattern or unmatched text, returns -1.
     */
    public static long getTimeMillis(String pattern, String text){
        try{
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date date = format.parse(text);
            MClog.r(TAG ,"getTimeMillis time = " + date.getTime());
            return date.getTime();
        }catch(Exception e){
            MClog.e(TAG ,"getTimeMillis error = " + e.getMessage());
            return -1;
        }
    }

}
