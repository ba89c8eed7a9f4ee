package tv.solvinia.mytvonline.exolib.util;

/**
 * Tests one input.
 */
public interface Predicate<T> {
    boolean apply(T input);
}
