package tv.solvinia.mytvonline.exolib.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxSize entries: adding past that drops the oldest entry.
 */
public class LimitSizeHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public LimitSizeHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
