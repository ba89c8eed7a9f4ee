package tv.solvinia.mytvonline.exolib.util;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers where requested uris were redirected, so the next request for one goes straight to
 * its final address.
 */
public final class RedirectUrlCache {
    private final Map<Uri, Uri> redirects = new HashMap<>();

    /** The data spec with its uri swapped for the remembered final uri, if any. */
    public synchronized DataSpec get(DataSpec dataSpec) {
        Uri target = redirects.get(dataSpec.uri);
        return target == null ? dataSpec : dataSpec.withUri(target);
    }

    /** Records that dataSpec's uri ended at actualUri. */
    public synchronized void update(DataSpec dataSpec, Uri actualUri) {
        if (actualUri != null && !actualUri.equals(dataSpec.uri)) {
            redirects.put(dataSpec.uri, actualUri);
        }
    }

    public synchronized void reset() {
        redirects.clear();
    }
}
