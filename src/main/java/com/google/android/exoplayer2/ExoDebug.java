package com.google.android.exoplayer2;

import android.util.Log;

/**
 * Debug log of the project's own ExoPlayer additions (the library's C has no debugLog).
 */
public final class ExoDebug {
    private static final String TAG = "ExoDebug";

    private ExoDebug() {}

    public static void debugLog(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }
}
