/*
 * Sends each log level to the matching android.util.Log call, with the header as the logcat tag;
 * init and destroy have nothing to set up or free.
 */
package tv.solvinia.molprovider.util.log;

import android.util.Log;

/**
 * Log back end that writes to the device log (logcat), with the header as the tag.
 */
public class LogConsole implements ILog {
    @Override
    public void init() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void logD(String header, String message) {
        Log.d(header, message);
    }

    @Override
    public void logI(String header, String message) {
        Log.i(header, message);
    }

    @Override
    public void logV(String header, String message) {
        Log.v(header, message);
    }

    @Override
    public void logE(String header, String message) {
        Log.e(header, message);
    }

    /**
     * The throwable's stack trace is written to logcat after the message.
     */
    @Override
    public void logE(String header, String msg, Throwable e) {
        Log.e(header, msg, e);
    }

    @Override
    public void logW(String header, String message) {
        Log.w(header, message);
    }
}
