package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

/**
 * Guesses how a uri is to be played before it is opened: the media type code that the detector
 * would find (UriDetectPredArgResult.type), or -1 when none can be guessed.
 */
public abstract class UriPredictor {
    public abstract int prediction(Uri uri);
}
