package tv.solvinia.molprovider.module.config;

/**
 * Playback state codes 0 to 5 with PLAYSTATE_STOP at 0, so an int field left at Java's default of
 * zero reads as stopped.
 */
public class TPlayState {
    public static final int PLAYSTATE_KEYWAIT = 5;
    public static final int PLAYSTATE_PLAYSTARTERR = 4;
    public static final int PLAYSTATE_POSCHANGE = 2;
    public static final int PLAYSTATE_SPEEDCHANGE = 3;
    public static final int PLAYSTATE_START = 1;
    public static final int PLAYSTATE_STOP = 0;
}
