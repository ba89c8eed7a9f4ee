package tv.solvinia.mytvonline.exolib.util;

import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A value put once by one thread and awaited by others (the engine's form of
 * ExoPlayerGlobalContactor.CommonFuture).
 */
public class CommonFuture<Result> implements Future<Result> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean bCanceld;
    private Result value;

    /**
     * Always returns true. Blocked get calls are released only with mayInterruptIfRunning, and
     * they then throw InterruptedException.
     */
    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        bCanceld = true;
        if (mayInterruptIfRunning && latch.getCount() > 0) {
            latch.countDown();
        }
        return true;
    }

    @Override
    public final boolean isCancelled() {
        return bCanceld;
    }

    @Override
    public final boolean isDone() {
        return latch.getCount() == 0;
    }

    @Override
    public final Result get() throws InterruptedException {
        if (bCanceld) throw new CancellationException();
        latch.await();
        if (bCanceld) throw new InterruptedException();
        return value;
    }

    @Override
    public final Result get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        if (bCanceld) throw new CancellationException();
        if (!latch.await(timeout, unit)) throw new TimeoutException();
        if (bCanceld) throw new InterruptedException();
        return value;
    }

    /** Ignored after cancel; a second put throws. */
    public final void put(Result value) {
        if (bCanceld) return;
        if (latch.getCount() == 0) {
            throw new RuntimeException("CommonFuture must be put only once!!!");
        }
        this.value = value;
        latch.countDown();
    }
}
