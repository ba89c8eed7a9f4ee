// Stand-in for the ANR-WatchDog library's error (not served by the registry): carries the main
// thread's stack at the time the app stopped responding.
package com.github.anrwatchdog;

import android.os.Looper;

public class ANRError extends Error {
    private ANRError(Thread main) {
        super("Application Not Responding");
        setStackTrace(main.getStackTrace());
    }

    static ANRError ofMainThread() {
        return new ANRError(Looper.getMainLooper().getThread());
    }
}
