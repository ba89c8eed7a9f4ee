/*
 * Device checks and small helpers for the player library. The model tests compare ExoPlayer's
 * Util.DEVICE and Util.MANUFACTURER against fixed names, and isLowRamPlayerModel asks
 * ActivityManager. printLibInfo stamps BuildConfig.BUILD_TIME through the shared UTC formatter,
 * and usToSec converts microseconds while keeping ExoPlayer's sentinels.
 */
package tv.solvinia.mytvonline.exolib;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.util.Util;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public final class Constant {
    /**
     * One static instance is shared by every caller. SimpleDateFormat is not thread-safe, so
     * concurrent callers must synchronize on it.
     */
    public static final SimpleDateFormat utcDateFormat =
            new SimpleDateFormat("yyyyMMddHH", Locale.ENGLISH);

    static {
        // Set once at class load, so output is the UTC hour as ten digits, yyyyMMddHH.
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public static boolean isAmlogicGtvDevice() {
        return "GTV".equals(Util.DEVICE) && "CHANGHONG".equals(Util.MANUFACTURER);
    }

    public static boolean isLowRamPlayerModel(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am.isLowRamDevice();
    }

    public static boolean isRealtekAospDevice() {
        String device = Util.DEVICE;
        // Both the device-name prefix and the manufacturer must match.
        return (device.startsWith("Z10") || device.startsWith("Z11") || device.startsWith("Z12") || device.startsWith("ZMini") || "FalconPrime".equals(device)) && "SOLVINIA".equals(Util.MANUFACTURER);
    }

    public static boolean isRealtekDolbyDevice() {
        // Unlike the other checks, this one tests only the exact device name, not the
        // manufacturer.
        return "Z12Ultra".equals(Util.DEVICE);
    }

    public static boolean isRealtekZMiniDevice() {
        return Util.DEVICE.startsWith("ZMini") && "SOLVINIA".equals(Util.MANUFACTURER);
    }

    public static String printLibInfo() {
        return "\ntv.solvinia.mytvonline.exolib(ExoLib) : 2.15.1.3("
                + utcDateFormat.format(BuildConfig.BUILD_TIME) + ")";
    }

    /**
     * C.TIME_UNSET and Long.MIN_VALUE pass through unchanged as sentinels. Other values are
     * divided, truncating toward zero: 2,500,000 gives 2 and −1,500,000 gives −1.
     */
    public static long usToSec(long timeUs) {
        return ((timeUs == C.TIME_UNSET || timeUs == Long.MIN_VALUE) ? timeUs : (timeUs / 1000000L));
    }
}
