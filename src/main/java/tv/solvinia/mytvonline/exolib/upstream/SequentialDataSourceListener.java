package tv.solvinia.mytvonline.exolib.upstream;

import android.net.Uri;

import tv.solvinia.mytvonline.exolib.util.CommonFuture;

/**
 * Told when an HTTP source reaches the end of its stream; it may chain the next stream onto the
 * same source, so the player reads on without a break.
 */
public interface SequentialDataSourceListener {

    /** Makes the listener each new source gets (null for none). */
    interface Factory {
        SequentialDataSourceListener create();
    }

    /** The stream from originSourceId ended; true to go on with getNextStream(). */
    boolean onEndOfStream(Uri originSourceId);

    /** The uri to continue with, put when known; null to end here. */
    default CommonFuture<Uri> getNextStream() {
        return null;
    }
}
