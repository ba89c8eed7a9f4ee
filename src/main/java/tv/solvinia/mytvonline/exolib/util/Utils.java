/*
 * Static helpers shared by the player code: path rewriting, extension-to-MIME mapping, and small
 * stateful filters for smoothing, rate limiting and clamping numeric series. It also holds 32- and
 * 64-bit FNV-1a checksums, reflection access to fields, methods and Android system properties, and
 * lookups for caption style, display refresh rate and media URIs. The nested filter and checksum
 * classes each keep their own mutable state without synchronization, so one instance should serve
 * one series of values. Several helpers swallow failures and return null or a default instead of
 * throwing.
 */
package tv.solvinia.mytvonline.exolib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.zip.Checksum;

public final class Utils {

    /**
     * Sleeps for the given milliseconds. An interruption ends the sleep early, prints the stack
     * trace and returns normally, so callers cannot tell a full sleep from a cut one.
     */
    public static void sleepNoException(long mills) {
        try {
            Thread.sleep(mills);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewrites a path under /storage/<volume>/ to the same file under /mnt/media_rw/<volume>/. For
     * example, "/storage/ABCD-1234/Movies/a.ts" becomes "/mnt/media_rw/ABCD-1234/Movies/a.ts",
     * while null, empty or other paths come back unchanged.
     */
    public static String avoidSlowFusePath(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/storage/")) {
            return path;
        }

        final String storage = "/storage/";
        // Finds the slash that ends the volume name; "/storage/emulated" has none and is returned
        // as is.
        final int slashIndex = path.indexOf('/', storage.length());
        if (slashIndex < 0) {
            return path;
        }
        String sdcard = path.substring(storage.length(), slashIndex);

        // An empty volume name, as in "/storage//x", also leaves the path untouched.
        if (TextUtils.isEmpty(sdcard)) {
            return path;
        }

        return "/mnt/media_rw/" + sdcard + "/" + path.substring(slashIndex + 1);
    }

    /**
     * Despite the name, maps a file name's extension to a MIME type string, ignoring case.
     * "live.TS" gives video/mp2t, "list.m3u8" or "list.m3u" give application/x-mpegURL, and
     * anything else gives video/x-unknown. A null filename throws NullPointerException.
     */
    public static String switchFileExtension(String filename) {
        String ext = "video/x-unknown";

        int extIndex = filename.lastIndexOf('.');
        // A dot at index 0, as in ".ts", does not count as an extension, and neither does a name
        // with no dot.
        if (extIndex > 0) {
            String extStr = filename.substring(extIndex + 1);
            if ("ts".equalsIgnoreCase(extStr)) {
                ext = "video/mp2t";
            } else if ("m3u8".equalsIgnoreCase(extStr) ||
                    "m3u".equalsIgnoreCase(extStr)) {
                ext = "application/x-mpegURL";
            }
        }

        return ext;
    }

    /**
     * Exponential moving average whose state is avgValue, which stays null until the first sample.
     */
    public static class ExponentialMovingAverage {

        public double smoothingFactor;
        public Double avgValue;

        public ExponentialMovingAverage(double smoothingFactor) {
            this.smoothingFactor = smoothingFactor;
        }

        /**
         * The first sample seeds the average, and each later one moves it by smoothingFactor of
         * the gap. With factor 0.5, inputs 10 then 20 return 10 then 15. A factor of 1 follows the
         * latest input, and 0 freezes on the first.
         */
        public double average(final double value) {
            if (avgValue == null) {
                avgValue = value;
            } else {
                avgValue += smoothingFactor * (value - avgValue);
            }
            return avgValue;
        }
    }

    /**
     * Throttles an action to at most once per interval, measured with wall-clock
     * System.currentTimeMillis.
     */
    public static class FrequentlyHelper {

        public final long intervalMs;

        /**
         * C.TIME_UNSET marks that check() has not yet returned true.
         */
        public long lastTimeMs = C.TIME_UNSET;

        public FrequentlyHelper(long intervalMs) {
            this.intervalMs = intervalMs;
        }

        /**
         * Returns true on the first call, and afterwards only when strictly more than intervalMs
         * has passed since the last true result; false results leave lastTimeMs alone. With
         * intervalMs 1000 and a true at t, a call at t+1000 returns false and one at t+1001
         * returns true.
         */
        public boolean check() {
            if (lastTimeMs == C.TIME_UNSET) {
                lastTimeMs = System.currentTimeMillis();
                return true;
            }

            boolean ret = false;

            final long now = System.currentTimeMillis();
            if (now - lastTimeMs > intervalMs) {
                lastTimeMs = now;
                ret = true;
            }

            return ret;
        }
    }

    // java long:[-2^63, -2^63+1,,,,,2^63-1] range.
    public static class LongCapacitor {

        /**
         * Largest change allowed between consecutive outputs of input().
         */
        public final long maxDelta;

        /**
         * Long.MIN_VALUE means there is no previous value, so after construction or reset() the
         * next input passes through unchanged.
         */
        public long lastValue = Long.MIN_VALUE;

        public LongCapacitor(long maxDelta) {
            this.maxDelta = maxDelta;
        }

        /**
         * Clamps each value to within maxDelta of the previous output and stores the result as the
         * new previous output. With maxDelta 10 and a previous output of 100, input 150 returns
         * 110, input 80 returns 90, and input 105 returns 105.
         */
        public long input(long value) {
            if (lastValue != Long.MIN_VALUE) {
                if (Math.abs(value - lastValue) > maxDelta) {
                    if (value > lastValue) {
                        value = lastValue + maxDelta;
                    } else {
                        value = lastValue - maxDelta;
                    }
                }
            }

            lastValue = value;
            return lastValue;
        }

        public void reset() {
            lastValue = Long.MIN_VALUE;
        }
    }

    /**
     * A 32-bit FNV-1a {@link Checksum} implementation.
     *
     * <pre>
     * hval = offset_basis
     * for each octet_of_data to be hashed
     *     hval = hval xor octet_of_data
     *     hval = hval * FNV_prime
     * return hval
     * </pre>
     */
    public static class FNV32 implements Checksum {

        //  FNV-1a 32 bit hash:
        //    offset basis = 2166136261
        //    FNV magic prime = 16777619
        //
        // FNV Hash algorithm parameters:
        //    init basis = 0x811c9dc5
        //    FNV_32_PRIME = 0x01000193
        private static final int FNV_32_INIT = 0x811c9dc5;
        private static final int FNV_32_PRIME = 0x01000193;

        /**
         * Running hash state, held as a signed int; reset() restores the offset basis.
         */
        public int hash = FNV_32_INIT;

        @Override
        public long getValue() {
            // Masks to an unsigned 32-bit value, so the initial state reads back as 2166136261
            // rather than as a negative number.
            return hash & 0xffffffffL;
        }

        @Override
        public void reset() {
            hash = FNV_32_INIT;
        }

        @Override
        public void update(int b) {
            // Only the low 8 bits of b are mixed in, so update(0x1ff) hashes the same as
            // update(0xff). The multiply wraps modulo 2^32.
            hash = hash ^ (b & 0xff);
            hash = hash * FNV_32_PRIME;
        }

        @Override
        public void update(byte[] b, int off, int len) {
            for (int i = 0; i < len; ++i) {
                // Each byte is sign-extended to int here and masked back to 0..255 inside
                // update(int). off and len are checked only by the array's own bounds.
                update(b[off + i]);
            }
        }
    }

    /**
     * A 64-bit FNV-1a {@link Checksum} implementation.
     *
     * <pre>
     * hval = offset_basis
     * for each octet_of_data to be hashed
     *     hval = hval xor octet_of_data
     *     hval = hval * FNV_prime
     * return hval
     * </pre>
     */
    public static class FNV64 implements Checksum {

        //FNV64 Hash algorithm parameters:
        //  offset_basis = 14695981039346656037
        //  FNV_prime = 1099511628211
        private static final long FNV_64_INIT = 0xcbf29ce484222325L;
        private static final long FNV_64_PRIME = 0x100000001b3L;

        public long hash = FNV_64_INIT;

        @Override
        public long getValue() {
            // Returned without masking, so the 64-bit hash can read as a negative long.
            return hash;
        }

        @Override
        public void reset() {
            hash = FNV_64_INIT;
        }

        @Override
        public void update(int b) {
            // Same mixing as the 32-bit variant, with multiplication wrapping modulo 2^64.
            hash ^= (long)(b & 0xff);
            hash *= FNV_64_PRIME;
        }

        @Override
        public void update(byte[] b, int off, int len) {
            for (int i = off; i < off + len; i++) {
                update(b[i]);
            }
        }
    }

    public static class Objects
    {
        /**
         * Searches the fields declared on cls, then on each superclass in turn, so private
         * inherited fields are found and the match nearest the subclass wins. Returns null once
         * the chain runs past Object or when cls is null.
         */
        public static Field findField(Class<?> cls, String fieldName)
        {
            if (cls == null) {
                return null;
            }

            Field field;
            try
            {
                field = cls.getDeclaredField(fieldName);
            }
            catch (NoSuchFieldException nsfe)
            {
                field = findField(cls.getSuperclass(), fieldName);
            }

            return field;
        }

        /**
         * Returns null when the field is missing, target is null or access fails; a field that
         * holds null looks the same to the caller.
         */
        public static Object getField(Object target, String fieldName) {
            Object result = null;
            try {
                Field field = findField(target.getClass(), fieldName);
                if (null != field) {
                    field.setAccessible(true);
                    result = field.get(target);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * Writes through Field.setInt. A missing field is ignored, and a type mismatch is caught
         * and printed.
         */
        public static void setField(Object target, String fieldName, int value) {
            try {
                Field field = findField(target.getClass(), fieldName);
                if (null != field) {
                    field.setAccessible(true);
                    field.setInt(target, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * For a primitive field, Field.set unwraps the wrapper value before storing it.
         */
        public static void setField(Object target, String fieldName, Object value) {
            try {
                Field field = findField(target.getClass(), fieldName);
                if (null != field) {
                    field.setAccessible(true);
                    field.set(target, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike findField, this searches only methods declared on the target's own class. A
         * missing method returns null, while a null target throws NullPointerException.
         */
        public static Method getMethod(Object target, String methodName, Class<?>... parameterTypes){
            Method method = null;
            try {
                method = target.getClass().getDeclaredMethod(methodName,
                        parameterTypes);
                method.setAccessible(true);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return method;
        }
    }

    @SafeVarargs
    public static <T> void checkNotNull(T... elements) {
        for (T element : elements) {
            // getClass() on a null element throws NullPointerException, so the first null argument
            // aborts the check; non-null elements pass silently.
            element.getClass();
        }
    }

    public static String getSystemProperty(String name) {
        try {
            // android.os.SystemProperties is reached by reflection, and the Class object passed as
            // receiver is ignored because get is static. Any failure returns null.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", new Class[]{String.class});
            return (String) method.invoke(systemProperties, name);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSystemProperty(String name, String def) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod("get", new Class[]{String.class, String.class});
            // Any failure returns null, not def.
            return (String) method.invoke(systemProperties, name, def);
        } catch (Exception e) {
            return null;
        }
    }

    public static Uri getUri(MediaItem mediaItem) {

        MediaItem.PlaybackProperties playbackProperties = mediaItem.playbackProperties;
        if (playbackProperties != null) {
            // Null when the item has no playback properties.
            return playbackProperties.uri;
        }

        return null;
    }

    public static CaptionStyleCompat getUserCaptionStyle(Context context) {
        final CaptioningManager captioningManager =
                (CaptioningManager) context.getSystemService(Context.CAPTIONING_SERVICE);
        // Falls back to CaptionStyleCompat.DEFAULT when the captioning service is unavailable or
        // captions are turned off.
        return captioningManager == null || !captioningManager.isEnabled()
                ? CaptionStyleCompat.DEFAULT
                : CaptionStyleCompat.createFromCaptionStyle(captioningManager.getUserStyle());
    }

    public static float getCurrentRefreshRate(Context context) {
        final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        return display.getMode().getRefreshRate();
    }

    /**
     * Parses a decimal long and returns defVal for null, empty, non-numeric or out-of-range text.
     * "42" gives 42, while "4.2" or "9223372036854775808" give defVal.
     */
    public static long safeStringToLong(final String maybeNumber, final long defVal) {
        long ret = defVal;
        try {
            ret = Long.parseLong(maybeNumber);
        } catch (NumberFormatException ignored) {
            // do nothing
        }
        return ret;
    }

}
