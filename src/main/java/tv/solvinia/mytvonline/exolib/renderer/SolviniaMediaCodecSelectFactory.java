package tv.solvinia.mytvonline.exolib.renderer;

import android.content.Context;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.util.Predicate;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

import tv.solvinia.mytvonline.exolib.util.Logger;

/**
 * Makes the decoder selector of the players: the platform's decoders less those a device rule
 * disables; a decoder query that fails, which would bring the player down, is reported to the
 * critical-select listener with REASON_CRASH_PLAYER.
 */
public class SolviniaMediaCodecSelectFactory {
    public static final int REASON_CRASH_PLAYER = 1;

    private static final Logger logger = new Logger("SolviniaExo", "CodecSelect");

    private final boolean debug;
    private Predicate<Integer> onCriticalCodecSelect;
    private BiPredicate<MediaCodecInfo, String> disableCodec;

    public SolviniaMediaCodecSelectFactory(boolean debug) {
        this.debug = debug;
    }

    public SolviniaMediaCodecSelectFactory setOnCriticalCodecSelect(Predicate<Integer> onCriticalCodecSelect) {
        this.onCriticalCodecSelect = onCriticalCodecSelect;
        return this;
    }

    /** Decoders for which the rule is true (decoder, mime type) are not offered. */
    public SolviniaMediaCodecSelectFactory setDisableCodec(BiPredicate<MediaCodecInfo, String> disableCodec) {
        this.disableCodec = disableCodec;
        return this;
    }

    public MediaCodecSelector create(Context context) {
        return (mimeType, requiresSecureDecoder, requiresTunnelingDecoder) -> {
            List<MediaCodecInfo> decoders;
            try {
                decoders = MediaCodecUtil.getDecoderInfos(mimeType, requiresSecureDecoder, requiresTunnelingDecoder);
            } catch (MediaCodecUtil.DecoderQueryException e) {
                if (onCriticalCodecSelect != null) onCriticalCodecSelect.evaluate(REASON_CRASH_PLAYER);
                throw e;
            }
            if (disableCodec == null) return decoders;
            List<MediaCodecInfo> allowed = new ArrayList<>();
            for (MediaCodecInfo decoder : decoders) {
                if (disableCodec.test(decoder, mimeType)) {
                    if (debug) logger.i("disabled decoder %s for %s", decoder.name, mimeType);
                } else {
                    allowed.add(decoder);
                }
            }
            return allowed;
        };
    }
}
