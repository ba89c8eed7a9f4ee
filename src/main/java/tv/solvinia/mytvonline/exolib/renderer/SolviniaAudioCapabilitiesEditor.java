package tv.solvinia.mytvonline.exolib.renderer;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.audio.AudioCapabilities;

import tv.solvinia.mytvonline.exolib.Constant;

/**
 * Corrects what the platform reports about audio output before the players use it: the Dolby
 * model of the Realtek boxes passes AC-3 and E-AC-3 through even when its HDMI report leaves them
 * out.
 */
public class SolviniaAudioCapabilitiesEditor {

    public AudioCapabilities edit(AudioCapabilities capabilities) {
        if (!Constant.isRealtekDolbyDevice()
                || (capabilities.supportsEncoding(C.ENCODING_AC3) && capabilities.supportsEncoding(C.ENCODING_E_AC3))) {
            return capabilities;
        }
        return new AudioCapabilities(new int[] {C.ENCODING_PCM_16BIT, C.ENCODING_AC3, C.ENCODING_E_AC3},
                Math.max(capabilities.getMaxChannelCount(), 6));
    }
}
