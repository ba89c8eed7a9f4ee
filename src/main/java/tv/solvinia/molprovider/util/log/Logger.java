/*
 * Routes tagged messages to one ILog backend chosen by init, prefixing each with "[tag] " and
 * passing the header given to init. init sets mode and logInstance together, and destory clears
 * both. d and i return early in MODE_NONE, and d also needs isDebug. v, e and w check only that a
 * backend exists.
 */
package tv.solvinia.molprovider.util.log;

public class Logger {

    private boolean isDebug = false;
    private String header = "Log";

    private ILog logInstance = null;

    public static final int MODE_NONE = 0;
    public static final int MODE_CONSOLE = 1;
    /**
     * The modes look like bit flags, but init compares logMode with ==. A combined value such as 3
     * therefore selects no backend.
     */
    public static final int MODE_FILE = 1 << 1;

    private int mode = MODE_NONE; /* 0:none, 1:console, 2:file */

    public void init(int logMode, String header, boolean isDebug) {
        this.init(logMode, header, isDebug, null);
    }

    /**
     * For any logMode other than 1 or 2, mode stays MODE_NONE and the previous logInstance is left
     * in place, while header and isDebug are still updated. mainStoragePath is used only for
     * MODE_FILE.
     */
    public void init(int logMode, String header, boolean isDebug, String mainStoragePath) {
        this.mode = MODE_NONE;

        if (logMode == MODE_FILE) {
            logInstance = new LogFile(mainStoragePath);
            logInstance.init();
            this.mode = MODE_FILE;

        } else if (logMode == MODE_CONSOLE) {
            logInstance = new LogConsole();
            logInstance.init();
            this.mode = MODE_CONSOLE;
        }

        this.header = header;
        this.isDebug = isDebug;
    }

    public void destory() {
        if (logInstance != null) {
            logInstance.destroy();
        }
        this.logInstance = null;
        this.mode = MODE_NONE;
        this.header = null;
    }

    public void d(String tag, String message) {
        if (mode == MODE_NONE) {
            return;
        }
        if (isDebug && logInstance != null) {
            logInstance.logD(header, getMessage(tag, message));
        }
    }

    public void i(String tag, String message) {
        if (mode == MODE_NONE) {
            return;
        }
        if (logInstance != null) {
            logInstance.logI(header, getMessage(tag, message));
        }
    }

    public void v(String tag, String message) {
        if (logInstance != null) {
            logInstance.logV(header, getMessage(tag, message));
        }
    }

    public void e(String tag, String message) {
        if (logInstance != null) {
            logInstance.logE(header, getMessage(tag, message));
        }
    }

    public void w(String tag, String message) {
        if (logInstance != null) {
            logInstance.logW(header, getMessage(tag, message));
        }
    }

    /**
     * For example, tag "Net" and message "up" give "[Net] up".
     */
    private String getMessage(String subHeader, String message) {
        return new StringBuffer().append("[").append(subHeader).append("] ").append(message)
                                 .toString();
    }

    public boolean isDebug() {
        return isDebug;
    }

    public int getMode() {
        return mode;
    }
}
