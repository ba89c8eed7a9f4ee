package tv.solvinia.mytvonline.exolib.util;

/**
 * Work whose result another thread takes: result() waits for it, peekResult() does not.
 */
public interface ThreadWorker<T> {
    /** The result, once the work is done (waits for it). */
    T result();

    /** The result as it stands now, without waiting. */
    T peekResult();

    /** Waits until the work is done. */
    default void waitReady() throws InterruptedException {
    }

    /** Stops work in progress; a waiting result() then returns what is there. */
    default void reset() {
    }
}
