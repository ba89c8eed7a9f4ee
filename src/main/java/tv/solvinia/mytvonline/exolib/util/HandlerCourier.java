package tv.solvinia.mytvonline.exolib.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Reads a value on a handler's thread for a caller on another thread.
 */
public class HandlerCourier {
    private final Handler handler;

    public HandlerCourier(Handler handler) {
        this.handler = handler;
    }

    /** The value, to be awaited with Result.get(). */
    public static final class Result {
        private final CommonFuture<Object> future = new CommonFuture<>();

        public Object get() throws InterruptedException {
            return future.get();
        }
    }

    /** Runs the getter on the handler's thread (at once when already there). */
    public Result get(Callable<?> getter) {
        Result result = new Result();
        Runnable read = () -> {
            try {
                result.future.put(getter.call());
            } catch (Exception e) {
                result.future.put(null);
            }
        };
        if (Looper.myLooper() == handler.getLooper()) {
            read.run();
        } else {
            handler.post(read);
        }
        return result;
    }
}
