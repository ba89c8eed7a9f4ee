// Stand-in for the ANR-WatchDog library (com.github.anrwatchdog, not served by the registry): a
// thread that posts a tick to the main thread and reports an ANRError when the tick has not run
// within the timeout. Only the members the app calls.
package com.github.anrwatchdog;

import android.os.Debug;
import android.os.Handler;
import android.os.Looper;

public class ANRWatchDog extends Thread {
    private static final int DEFAULT_TIMEOUT_MS = 5000;

    public interface ANRListener {
        void onAppNotResponding(ANRError error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final int timeoutMs;
    private volatile boolean tickRan;
    private boolean ignoreDebugger;
    private ANRListener listener = error -> {
        throw error;
    };
    private final Runnable ticker = () -> tickRan = true;

    public ANRWatchDog() {
        this(DEFAULT_TIMEOUT_MS);
    }

    public ANRWatchDog(int timeoutMs) {
        super("|ANR-WatchDog|");
        this.timeoutMs = timeoutMs;
        setDaemon(true);
    }

    public ANRWatchDog setANRListener(ANRListener listener) {
        this.listener = listener;
        return this;
    }

    public ANRWatchDog setIgnoreDebugger(boolean ignoreDebugger) {
        this.ignoreDebugger = ignoreDebugger;
        return this;
    }

    /** Reports carry the main thread's stack only; this stand-in never collects other threads. */
    public ANRWatchDog setReportMainThreadOnly() {
        return this;
    }

    @Override
    public void run() {
        while (!isInterrupted()) {
            tickRan = false;
            mainHandler.post(ticker);
            try {
                Thread.sleep(timeoutMs);
            } catch (InterruptedException e) {
                return;
            }
            if (!tickRan) {
                if (ignoreDebugger && Debug.isDebuggerConnected()) continue;
                listener.onAppNotResponding(ANRError.ofMainThread());
            }
        }
    }
}
