package tv.solvinia.mol3.common.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * The app's logging front end. In mode 1, release, warning and error lines are also sent to the
 * Crashlytics log; debug lines are printed only when debug is on.
 */
public class Clog {
    private static final String TAG = "Clog";
    /** 0 is none, 1 is console and 2 is file. */
    private static int LOG_MODE = 0;
    private static String LOG_HEADER = "";
    private static boolean IS_DEBUG = false;

    public static void initWithCrashlytics(int mode, String logHeader, boolean isDebug) {
        LOG_MODE = mode;
        LOG_HEADER = logHeader == null ? "" : logHeader;
        IS_DEBUG = isDebug;
        Log.d(TAG, "** initWithCrashlytics mode: " + mode + " header: " + logHeader + " isDebug: " + isDebug);
    }

    public static void r(String tag, String message) {
        if (1 == LOG_MODE) FirebaseCrashlytics.getInstance().log("I/" + tag + ": " + message);
        if (LOG_MODE != 0) Log.i(LOG_HEADER + tag, String.valueOf(message));
    }

    public static void w(String tag, String message) {
        if (1 == LOG_MODE) FirebaseCrashlytics.getInstance().log("W/" + tag + ": " + message);
        if (LOG_MODE != 0) Log.w(LOG_HEADER + tag, String.valueOf(message));
    }

    public static void e(String tag, String message) {
        if (1 == LOG_MODE) FirebaseCrashlytics.getInstance().log("E/" + tag + ": " + message);
        if (LOG_MODE != 0) Log.e(LOG_HEADER + tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        if (IS_DEBUG && LOG_MODE != 0) Log.d(LOG_HEADER + tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        r(tag, message);
    }

    public static void logDebug(String tag, String message) {
        d(tag, message);
    }
}
