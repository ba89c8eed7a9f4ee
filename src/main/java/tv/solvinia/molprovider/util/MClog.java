/*
 * Provides one static logging front end over `LogUtils` and Firebase Crashlytics.
 * `initWithCrashlytics` stores the log mode and configures `LogUtils`; after that, release,
 * warning and error messages also go to Crashlytics as custom log lines, but only while the mode
 * is `Logger.MODE_CONSOLE`. Debug messages go to `LogUtils` alone.
 */
package tv.solvinia.molprovider.util;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.PrintWriter;
import java.io.StringWriter;

import tv.solvinia.molprovider.util.log.LogUtils;
import tv.solvinia.molprovider.util.log.Logger;

public class MClog {
    private static final String TAG = "MClog";
    private static final boolean IS_CRASHLYTICS_ENABLED = true;
    /**
     * Shared by every call; until `initWithCrashlytics` sets it, it stays `MODE_NONE`, so nothing
     * reaches Crashlytics.
     */
    private static int LOG_MODE = Logger.MODE_NONE;

    public static void initWithCrashlytics(int mode, String logHeader, boolean isDebug)
    {
        initWithCrashlytics(mode, logHeader, isDebug, null);
    }

    /**
     * A null `logCachePath` is passed on unchanged to `LogUtils`.
     */
    public static void initWithCrashlytics(int mode, String logHeader, boolean isDebug, String logCachePath)
    {
        LOG_MODE = mode;
        LogUtils.init(mode, logHeader, isDebug, logCachePath);
        Log.d(TAG, "** initWithCrashlytics isCrashlyticsEnabled: " + IS_CRASHLYTICS_ENABLED +
                " mode: "+parseLogModeToString(mode)+
                " header: " + logHeader +
                " isDebug: " + isDebug +
                " dest: " + logCachePath);
    }

    /**
     * Crashlytics lines carry a level letter and tag, for example "I/FileUtils: copy ...", so they
     * read like logcat output.
     */
    public static void r(String tag, String message) {
        if(Logger.MODE_CONSOLE == LOG_MODE) {
            FirebaseCrashlytics.getInstance().log("I/" + tag + ": " + message);
        }
        LogUtils.printReleaseLog(tag, message);
    }

    /**
     * Warnings share the error channel of `LogUtils`; only the "W/" prefix on the Crashlytics line
     * sets them apart.
     */
    public static void w(String tag, String message) {
        if(Logger.MODE_CONSOLE == LOG_MODE) {
            FirebaseCrashlytics.getInstance().log("W/" + tag + ": " + message);
        }
        LogUtils.printErrorLog(tag, message);
    }

    public static void e(String tag, String message) {
        if(Logger.MODE_CONSOLE == LOG_MODE) {
            FirebaseCrashlytics.getInstance().log("E/" + tag + ": " + message);
        }
        LogUtils.printErrorLog(tag, message);
    }

    public static void e(String tag, String message, Throwable e) {
        if(e != null) {
            StringWriter writer = new StringWriter();
            PrintWriter pw = new PrintWriter(writer);
            e.printStackTrace(pw);
            // Only the throwable's `toString()` is put ahead of the message; a null throwable
            // leaves the message unchanged.
            message = e.toString()+"\n"+message;

        }
        if(Logger.MODE_CONSOLE == LOG_MODE) {
            FirebaseCrashlytics.getInstance().log("E/" + tag + ": " + message);
        }
        LogUtils.printErrorLog(tag, message);
    }

    public static void d(String tag, String message) {
        LogUtils.printDebugLog(tag, message);
    }

    /**
     * Any mode other than console or file, including unknown values, is reported as "MODE_NONE".
     */
    private static final String parseLogModeToString(int mode)
    {
        String logMode = "MODE_NONE";

        switch (mode)
        {
            case Logger.MODE_CONSOLE:
                logMode = "MODE_CONSOLE";
                break;
            case Logger.MODE_FILE:
                logMode = "MODE_FILE";
                break;
        }

        return logMode;
    }
}
