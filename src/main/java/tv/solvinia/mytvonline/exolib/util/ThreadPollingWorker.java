package tv.solvinia.mytvonline.exolib.util;

/**
 * Runs one predicate over one argument on a thread of its own; the argument carries the result.
 * casting starts a run, onComplete follows every finished (or reset) run, and result() waits for
 * it. A worker is reused: each casting is a new run.
 */
public abstract class ThreadPollingWorker<T> implements ThreadWorker<T> {
    private final Object lock = new Object();
    private T argument;
    private Thread thread;
    private boolean ready = true;

    /** Starts predicate.apply(argument) on a new thread. */
    public void casting(Predicate<T> predicate, T argument) {
        synchronized (lock) {
            this.argument = argument;
            this.ready = false;
            thread = new Thread(() -> {
                try {
                    predicate.apply(argument);
                } finally {
                    finish(Thread.currentThread());
                }
            }, getClass().getSimpleName());
            thread.start();
        }
    }

    private void finish(Thread runner) {
        synchronized (lock) {
            if (thread != runner || ready) return;
            ready = true;
            thread = null;
            lock.notifyAll();
        }
        onComplete();
    }

    /** Called on the worker's thread (or the resetting one) when a run ends. */
    public void onComplete() {
    }

    @Override
    public void waitReady() throws InterruptedException {
        synchronized (lock) {
            while (!ready) {
                lock.wait();
            }
        }
    }

    @Override
    public T result() {
        try {
            waitReady();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return peekResult();
    }

    @Override
    public T peekResult() {
        synchronized (lock) {
            return argument;
        }
    }

    @Override
    public void reset() {
        Thread running;
        synchronized (lock) {
            running = thread;
        }
        if (running != null) {
            running.interrupt();
            finish(running);
        }
    }
}
