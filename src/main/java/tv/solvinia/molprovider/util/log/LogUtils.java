/*
 * A static front for one shared Logger. Each init builds a new Logger, destory releases it and
 * sets it to null, and the print methods do nothing while it is null. Debug lines go through d, so
 * they appear only when isDebug was true. Release lines go through v, and errors go through e with
 * "-ERROR" appended to the tag.
 */
package tv.solvinia.molprovider.util.log;

public class LogUtils {

    private static Logger logger;

    public static void init(int logMode, String header, boolean isDebug) {
        init(logMode, header, isDebug, null);
    }

    public static void init(int logMode, String header, boolean isDebug, String storagePath) {
        logger = new Logger();
        logger.init(logMode, header, isDebug, storagePath);
    }

    public static void destory() {
        if (logger != null) {
            logger.destory();
            logger = null;
        }
    }

    public static void printDebugLog(String tag, String message) {
        if (logger != null) {
            logger.d(tag, message);
        }
    }

    public static void printReleaseLog(String tag, String message) {
        if (logger != null) {
            logger.v(tag, message);
        }
    }

    public static void printErrorLog(String tag, String message) {
        if (logger != null) {
            logger.e(tag + "-ERROR", message);
        }
    }

}
