/*
 * Holds one store per process over a private SharedPreferences file. getSingletonInstance builds
 * the instance from the first context it gets, and open() makes one Directory on its first call
 * and returns that same Directory after. All reads, writes and removals go through the Directory.
 * Its reads go over every stored entry and keep only long values.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The engine's small persistent store: values under slash paths ("/HostPbCache/host"). A path
 * ending in "*" names every entry under that prefix. Whole numbers are stored as longs.
 */
public final class SolviniaDatabase {
    public enum ReadType { LONG }

    public static final class ReadPair {
        public final String path;
        public final Object value;

        ReadPair(String path, Object value) {
            this.path = path;
            this.value = value;
        }
    }

    private static SolviniaDatabase instance;

    private final Context context;
    private Directory directory;

    private SolviniaDatabase(Context context) {
        // The application context is kept when there is one; contexts passed to later
        // getSingletonInstance calls are ignored, because the instance already exists.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized SolviniaDatabase getSingletonInstance(Context context) {
        if (instance == null) {
            instance = new SolviniaDatabase(context);
        }
        return instance;
    }

    public synchronized Directory open() {
        if (directory == null) {
            directory = new Directory(context.getSharedPreferences("solvinia_exo_db", Context.MODE_PRIVATE));
        }
        return directory;
    }

    public static final class Directory {
        private final SharedPreferences prefs;

        Directory(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        private static boolean matches(String pattern, String path) {
            return pattern.endsWith("*") ? path.startsWith(pattern.substring(0, pattern.length() - 1)) : path.equals(pattern);
        }

        /** Entries matching the pattern, or null when there are none. */
        public synchronized List<ReadPair> read(String pattern, ReadType type) {
            List<ReadPair> result = new ArrayList<>();
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                // Only Long values are returned; entries of any other type in the same file are
                // skipped.
                if (matches(pattern, entry.getKey()) && entry.getValue() instanceof Long) {
                    result.add(new ReadPair(entry.getKey(), entry.getValue()));
                }
            }
            // No match gives null, not an empty list, so callers check for null.
            return result.isEmpty() ? null : result;
        }

        /** The value at one path, or null. */
        public synchronized Object readOne(String path, ReadType type) {
            Object value = prefs.getAll().get(path);
            // A missing path and a non-long value both give null.
            return value instanceof Long ? value : null;
        }

        public synchronized void write(String path, long value) {
            // apply() updates the in-memory values at once and saves to disk later, so a read
            // right after a write sees the new value.
            prefs.edit().putLong(path, value).apply();
        }

        public synchronized void rm(String pattern) {
            SharedPreferences.Editor editor = prefs.edit();
            // Every matching key is removed on one editor and applied together; "*" empties the
            // whole store.
            for (String key : prefs.getAll().keySet()) {
                if (matches(pattern, key)) editor.remove(key);
            }
            editor.apply();
        }
    }
}
