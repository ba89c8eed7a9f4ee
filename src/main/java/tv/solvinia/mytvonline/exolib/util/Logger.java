package tv.solvinia.mytvonline.exolib.util;

import android.util.Log;

/**
 * Tagged log of the player engine. Messages are format strings with their arguments; a level
 * below the logger's lowest level is not written (isEnableX tells callers before they build
 * costly messages).
 */
public class Logger {
    public final String tag;
    private final boolean withThread;
    private final int lowestLevel;

    public Logger(String group, String name) {
        this(group, name, false, Log.DEBUG);
    }

    /**
     * @param withThread whether each message names the thread that wrote it
     * @param lowestLevel lowest android.util.Log priority written (2 verbose ... 6 error)
     */
    public Logger(String group, String name, boolean withThread, int lowestLevel) {
        this.tag = group + "-" + name;
        this.withThread = withThread;
        this.lowestLevel = lowestLevel;
    }

    public boolean isEnableV() {
        return lowestLevel <= Log.VERBOSE;
    }

    public boolean isEnableD() {
        return lowestLevel <= Log.DEBUG;
    }

    public boolean isEnableI() {
        return lowestLevel <= Log.INFO;
    }

    public void v(String format, Object... args) {
        write(Log.VERBOSE, format, args);
    }

    public void d(String format, Object... args) {
        write(Log.DEBUG, format, args);
    }

    public void i(String format, Object... args) {
        write(Log.INFO, format, args);
    }

    public void w(String format, Object... args) {
        write(Log.WARN, format, args);
    }

    public void e(String format, Object... args) {
        write(Log.ERROR, format, args);
    }

    private void write(int priority, String format, Object... args) {
        if (priority < lowestLevel) return;
        String message = args == null || args.length == 0 ? String.valueOf(format) : String.format(format, args);
        if (withThread) message = "[" + Thread.currentThread().getName() + "] " + message;
        Log.println(priority, tag, message);
    }
}
