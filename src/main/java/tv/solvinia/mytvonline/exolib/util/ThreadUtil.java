package tv.solvinia.mytvonline.exolib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Thread helpers of the engine.
 */
public final class ThreadUtil {
    private ThreadUtil() {}

    public static boolean isRunningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs at once when on the handler's thread, else posts it there. */
    public static void postOrRun(Handler handler, Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
