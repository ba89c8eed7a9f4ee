package tv.solvinia.mytvonline.exolib.util;

import android.os.Handler;
import android.os.Looper;

/**
 * One-shot timer: setup arms it (re-arming drops the earlier callback), cancel disarms it, and
 * an armed callback fires once on the looper of the thread that armed it.
 */
public class TimeBomb {
    public interface Callback {
        void fire();
    }

    private Handler handler;
    private Runnable armed;

    public synchronized void setup(long delayMs, Callback callback) {
        cancel();
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                synchronized (TimeBomb.this) {
                    if (armed != this) return;
                    armed = null;
                }
                callback.fire();
            }
        };
        armed = runnable;
        handler.postDelayed(runnable, delayMs);
    }

    public synchronized void cancel() {
        if (armed != null) {
            handler.removeCallbacks(armed);
            armed = null;
        }
    }
}
