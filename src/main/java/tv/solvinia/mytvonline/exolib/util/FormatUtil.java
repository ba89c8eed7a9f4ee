package tv.solvinia.mytvonline.exolib.util;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Format helpers of the engine.
 */
public final class FormatUtil {
    private FormatUtil() {}

    /** Whether the format is compressed surround audio that is passed through (not decoded). */
    public static boolean isPassthroughAudio(Format format) {
        if (format == null || format.sampleMimeType == null) return false;
        switch (format.sampleMimeType) {
            case MimeTypes.AUDIO_AC3:
            case MimeTypes.AUDIO_E_AC3:
            case MimeTypes.AUDIO_E_AC3_JOC:
            case MimeTypes.AUDIO_AC4:
            case MimeTypes.AUDIO_DTS:
            case MimeTypes.AUDIO_DTS_HD:
            case MimeTypes.AUDIO_TRUEHD:
                return true;
            default:
                return false;
        }
    }
}
