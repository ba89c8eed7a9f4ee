/*
 * Pairs a multi-view mode code with an array of sub-channel ids. isPipMode is true for every mode
 * except MULTI_VIEW_MODE_OFF. modeToString names the four defined codes and returns "unknown" for
 * any other value.
 */
package tv.solvinia.mol3.live.pip;

public class PipInfo {
    public static final int MULTI_VIEW_MODE_OFF = 0;
    public static final int MULTI_VIEW_MODE_PREVIEW = 1;
    public static final int MULTI_VIEW_MODE_PIP = 2;
    public static final int MULTI_VIEW_MODE_4CHANNEL = 3;

    public static final int SUB_CHANNEL_COUNT = 3;

    public final int mode;
    /**
     * Stores the array reference exactly as passed in. final fixes the reference, not the
     * contents.
     */
    public final long[] subChannelId;

    /**
     * Package-private, so instances are created only inside this package.
     */
    PipInfo(int mode, long[] subChannelId) {
        this.mode = mode;
        this.subChannelId = subChannelId;
    }

    public boolean isPipMode() {
        return mode != MULTI_VIEW_MODE_OFF;
    }

    public static String modeToString(int mode) {
        switch (mode) {
            case MULTI_VIEW_MODE_OFF:
                return "MULTI_VIEW_MODE_OFF";

            case MULTI_VIEW_MODE_PREVIEW:
                return "MULTI_VIEW_MODE_PREVIEW";

            case MULTI_VIEW_MODE_PIP:
                return "MULTI_VIEW_MODE_PIP";

            case MULTI_VIEW_MODE_4CHANNEL:
                return "MULTI_VIEW_MODE_4CHANNEL";

            default:
                return "unknown";
        }
    }
}
