package tv.solvinia.mytvonline.exolib.source;

/**
 * Told when a pipe's writer runs over data the reader has not taken.
 */
public interface OnSinkOverflow {
    void onSinkOverflow();
}
