/*
 * Codes for audio and video output settings. The AV_ constants 0 to 6 pick which setting is meant.
 * The value sets for the settings follow in prefixed groups, each numbered from 0: TV aspect
 * ratio, display resolution, display format, HDMI audio out mode, AC3 default and sound mode.
 */
package tv.solvinia.molprovider.module.config;

public class TAvOutput {
    /**
     * AC3_DEFAULT_ON is 0 and OFF is 1, so a zero value means on here, the reverse of a usual
     * boolean flag.
     */
    public static final int AC3_DEFAULT_OFF = 1;
    public static final int AC3_DEFAULT_ON = 0;
    public static final int AV_AC3_DEFAULT = 5;
    public static final int AV_DISPLAY_AREASET = 3;
    public static final int AV_DISPLAY_FORMAT = 2;
    public static final int AV_DISPLAY_RESOLUTION = 1;
    public static final int AV_HDMI_AUDIO_OUT_MODE = 4;
    public static final int AV_SOUND_MODE = 6;
    public static final int AV_TV_ASPECT_RATIO = 0;
    public static final int DISPLAY_FORMAT_COMBO = 2;
    public static final int DISPLAY_FORMAT_FULL = 3;
    public static final int DISPLAY_FORMAT_LETTER_OR_PILLAR = 0;
    public static final int DISPLAY_FORMAT_PAN_N_SCAN = 1;
    public static final int DISPLAY_RESOLUTION_1080I = 5;
    public static final int DISPLAY_RESOLUTION_1080P = 6;
    public static final int DISPLAY_RESOLUTION_480I = 0;
    public static final int DISPLAY_RESOLUTION_480P = 1;
    public static final int DISPLAY_RESOLUTION_576I = 2;
    public static final int DISPLAY_RESOLUTION_576P = 3;
    public static final int DISPLAY_RESOLUTION_720P = 4;
    /**
     * AUTO comes after the fixed resolutions at 7. The fixed ones fill 0 to 6 in rising order,
     * from 480I through 1080P, so a value above 6 is not a fixed resolution.
     */
    public static final int DISPLAY_RESOLUTION_AUTO = 7;
    public static final int HDMI_AUDIO_OUT_MODE_PCM = 0;
    public static final int HDMI_AUDIO_OUT_MODE_SPDIF = 1;
    public static final int SOUND_MODE_LEFT = 2;
    public static final int SOUND_MODE_MONO = 1;
    public static final int SOUND_MODE_MUTE = 4;
    public static final int SOUND_MODE_RIGHT = 3;
    public static final int SOUND_MODE_STEREO = 0;
    public static final int TV_ASPECT_RATIO_14_9 = 2;
    public static final int TV_ASPECT_RATIO_16_10 = 3;
    public static final int TV_ASPECT_RATIO_16_9 = 1;
    public static final int TV_ASPECT_RATIO_22_9 = 4;
    public static final int TV_ASPECT_RATIO_4_3 = 0;
}
