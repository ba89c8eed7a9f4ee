package tv.solvinia.mytvonline.exolib.util;

import android.content.Context;

/**
 * Use gate of the player engine, run when its factories are made: the engine serves this
 * program's own packages only. No device or HAL exclusion list is known, so checkDevice and
 * checkHal only require a context to check against.
 */
public final class Exclude {
    private static final String OWN_PACKAGE_PREFIX = "tv.solvinia.";

    private Exclude() {}

    public static void checkApplication(Context context) {
        String packageName = context.getPackageName();
        if (packageName == null || !packageName.startsWith(OWN_PACKAGE_PREFIX)) {
            throw new SecurityException("Player engine is not licensed to " + packageName);
        }
    }

    public static void checkDevice(Context context) {
        if (context == null) throw new SecurityException("No device context");
    }

    public static void checkHal(Context context) {
        if (context == null) throw new SecurityException("No device context");
    }
}
