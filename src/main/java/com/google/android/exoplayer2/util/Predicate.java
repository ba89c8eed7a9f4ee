package com.google.android.exoplayer2.util;

/**
 * Tests one input (the form the project's players and renderers factories take; ExoPlayer 2.14
 * no longer ships it).
 */
public interface Predicate<T> {
    boolean evaluate(T input);
}
