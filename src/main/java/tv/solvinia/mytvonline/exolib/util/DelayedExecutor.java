package tv.solvinia.mytvonline.exolib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the latest request on a looper's thread: start hands a request over (dropping any not yet
 * run) and it executes there at once; cancel drops a pending one. A request that arrives within
 * delayMs of the last execution waits out the rest of that time, so a burst of requests
 * executes only its last.
 */
public abstract class DelayedExecutor<T> {
    private final long delayMs;
    private final Handler handler;
    private long lastExecutionMs;

    public DelayedExecutor(long delayMs, Looper looper) {
        this.delayMs = delayMs;
        this.handler = new Handler(looper);
    }

    /** Runs the request on the looper's thread; the return value tells whether it was handled. */
    public abstract boolean execute(T args);

    public void start(T args) {
        handler.removeCallbacksAndMessages(null);
        long now = android.os.SystemClock.uptimeMillis();
        long wait = Math.max(0, lastExecutionMs + delayMs - now);
        handler.postDelayed(() -> {
            lastExecutionMs = android.os.SystemClock.uptimeMillis();
            execute(args);
        }, lastExecutionMs == 0 ? 0 : wait);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
