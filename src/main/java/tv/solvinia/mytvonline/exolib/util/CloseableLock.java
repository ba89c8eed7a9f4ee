package tv.solvinia.mytvonline.exolib.util;

import java.util.concurrent.locks.Lock;

/**
 * Holds a lock for a try-with-resources block: lock() takes it, close() gives it back.
 */
public final class CloseableLock implements AutoCloseable {
    private final Lock lock;

    private CloseableLock(Lock lock) {
        this.lock = lock;
    }

    public static CloseableLock lock(Lock lock) {
        lock.lock();
        return new CloseableLock(lock);
    }

    @Override
    public void close() {
        lock.unlock();
    }
}
