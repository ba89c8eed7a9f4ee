package tv.solvinia.molprovider.module.config;

/**
 * Playback mode codes, with PLAYMODE_None at 0 and five modes as 1 to 5, declared alphabetically
 * rather than in value order.
 */
public class TPlayMode {
    public static final int PLAYMODE_FilePlaying = 1;
    public static final int PLAYMODE_KeyWaiting = 5;
    public static final int PLAYMODE_Mp3 = 4;
    public static final int PLAYMODE_None = 0;
    public static final int PLAYMODE_RecPlaying = 3;
    public static final int PLAYMODE_TempPlaying = 2;
}
