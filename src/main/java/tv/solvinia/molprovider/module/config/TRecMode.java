package tv.solvinia.molprovider.module.config;

/**
 * Recording mode codes, with RECMODE_None at 0 and four modes as 1 to 4. KeyWaiting is 4 here but
 * 5 in TPlayMode, so the two code sets must not be mixed.
 */
public class TRecMode {
    public static final int RECMODE_CopyRecording = 3;
    public static final int RECMODE_KeyWaiting = 4;
    public static final int RECMODE_None = 0;
    public static final int RECMODE_Recording = 1;
    public static final int RECMODE_TempRecording = 2;
}
