package tv.solvinia.mytvonline.exolib.util;

import android.util.SparseArray;

/**
 * Values under two int keys (such as a network pair and a service id).
 */
public class MultiSparseArray<E> {
    private final SparseArray<SparseArray<E>> values = new SparseArray<>();

    public synchronized E get(int key1, int key2) {
        SparseArray<E> inner = values.get(key1);
        return inner == null ? null : inner.get(key2);
    }

    public synchronized void put(int key1, int key2, E value) {
        SparseArray<E> inner = values.get(key1);
        if (inner == null) {
            inner = new SparseArray<>();
            values.put(key1, inner);
        }
        inner.put(key2, value);
    }

    public synchronized void clear() {
        values.clear();
    }
}
