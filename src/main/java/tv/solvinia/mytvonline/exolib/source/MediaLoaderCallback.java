package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

/**
 * Told by SolviniaLiveMediaSourceFactory how loading a channel's source went: the media type
 * found, a rebuilt source to play instead, and network trouble.
 */
public interface MediaLoaderCallback {
    void onSelectedMediaType(int mediaType, Uri uri);

    /** The stream was not what was assumed; play this source, built for the next candidate type. */
    void onUnrecognizedInputFormat(MediaSourceResult candidateSource);

    /** As onUnrecognizedInputFormat, for a source built for the single (live-only) player. */
    default void onUnrecognizedInputFormatForSinglePlayer(MediaSource source) {
    }

    /** The source cannot be recorded; play this one, which has no record manager. */
    void onDisableRecordMediaSource(Uri uri, MediaSourceResult candidateSource);

    /** Whether to retry with the rebuilt source rather than report the error. */
    default boolean onRecommendRetry(MediaSourceResult candidateSource) {
        return true;
    }

    void onNetworkException(Uri uri, IOException e);

    void onNetworkWarning(Uri uri, IOException e);
}
