package tv.solvinia.mytvonline.exolib.util;

/**
 * Carries values from the engine (a source, an extractor, the analytics listener) to whoever
 * shows them.
 */
public interface NotifyConnector<T> {
    void onNotify(T value);
}
