/*
 * Process-wide cache, held by the single enum constant, that maps a uri's Objects.hashCode to a
 * detected media type code and returns UNKNOWN (-1) on a miss. Uris with equal hash codes share
 * one entry, and a null uri uses key 0. setDatabase loads stored entries and enables
 * write-through; put persists a value only when it differs from the cached one, so puts made
 * before setDatabase stay in memory only.
 */
package tv.solvinia.mytvonline.exolib.source;

import android.net.Uri;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.Logger;

public enum UriStreamDetectCacheCenter {
    INSTANCE;

    public static final int UNKNOWN = -1;

    public static final Logger logger = new Logger("SolviniaExo", "UriDetectCache");

    public final Map<Integer,  Integer> detectCache = new Hashtable<>(22);

    public SolviniaDatabase.Directory directory;

    public final int get(Uri uri) {
        if (logger.isEnableD()) logger.d("DET get " + Objects.hashCode(uri));

        Integer ret = detectCache.get(Objects.hashCode(uri));
        return ret == null ? UNKNOWN : ret;
    }

    public final int put(Uri uri, int value) {
        int identifier = Objects.hashCode(uri);

        Integer oldValue = detectCache.put(identifier, value);
        if ((oldValue == null || oldValue != value) && directory != null) {
            if (logger.isEnableD()) logger.d("DET put " + identifier + " ," + value);

            directory.write("/UriDetectCache/" + identifier, value);
        }

        return value;
    }

    public final void setDatabase(SolviniaDatabase.Directory directory) {
        this.directory = directory;

        List<SolviniaDatabase.ReadPair> rs = directory.read("/UriDetectCache/*", SolviniaDatabase.ReadType.LONG);
        if (rs == null) return;

        for (SolviniaDatabase.ReadPair pair : rs) {
            // The key is the path suffix and may be negative, e.g. '/UriDetectCache/-42' yields
            // -42; stored values come back as longs and are narrowed to int.
            int identifier = Integer.parseInt(pair.path.substring("/UriDetectCache/".length()));

            if (logger.isEnableD()) logger.d("DET load " + identifier + ", " + (int)(long)(Long)pair.value);

            detectCache.put(identifier, (int)(long)(Long)pair.value);
        }
    }
}
