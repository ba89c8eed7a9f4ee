package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

/**
 * Pairs a URI with a media type code; the single-argument constructor sets the type to -1,
 * setMediaType can replace it later, and release does nothing.
 */
public class UriDetectPredArgResult {
    public Uri uri;
    public int mediaType;

    public UriDetectPredArgResult(Uri uri) {
        this(uri, -1);
    }

    public final void setMediaType(int type) {
        this.mediaType = type;
    }

    public final Uri getUri() {
        return this.uri;
    }

    public UriDetectPredArgResult(Uri uri, int predictedStreamType) {
        this.uri = uri;
        this.mediaType = predictedStreamType;
    }

    public int resultMediaType() {
        return this.mediaType;
    }

    public void release() {
    }
}
