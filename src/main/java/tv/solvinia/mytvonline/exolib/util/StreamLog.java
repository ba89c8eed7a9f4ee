/*
 * Keeps one shared log object for every player. start and restart remember the current program
 * key, and stop clears it. Each playback-state line is labeled with that key, which prints as
 * "null" when no program is running. Buffer durations are written only after enough change from
 * the last one written.
 */
package tv.solvinia.mytvonline.exolib.util;

/**
 * The engine's stream event log: what the players are doing (programs, recordings, timeshift,
 * playback states and buffering), written to the log as it happens.
 */
public enum StreamLog {
    INSTANCE;

    private final Logger logger = new Logger("SolviniaExo", "StreamLog");
    /**
     * Starting at -1 means a first value of 0 is not written, since it is off by only 1 ms, while
     * a first value of 999 is.
     */
    private long lastBufferDurationMs = -1;
    private String currentProgram;

    public void startZapper(long session) {
        logger.i("zapper start (%d)", session);
    }

    public void startProgram(String recordKey, String name, int channelType) {
        currentProgram = recordKey;
        logger.i("program start %s (%s, type %d)", recordKey, name, channelType);
    }

    public void restartProgram(String recordKey) {
        currentProgram = recordKey;
        logger.i("program restart %s", recordKey);
    }

    public void stopProgram(String uid) {
        logger.i("program stop %s", uid);
        // The key is cleared only after the stop line is written. Any later state line shows
        // "null" until the next start.
        currentProgram = null;
    }

    public void updateProgramSourceType(String uid, int sourceType) {
        logger.i("program %s source type %d", uid, sourceType);
    }

    public void onPlaybackStateChanged(int playbackState) {
        logger.i("program %s state %d", currentProgram, playbackState);
    }

    public void notiCreateLivePlayerIssue(boolean a2dpChanged, boolean surroundChanged) {
        logger.w("live player recreated: a2dp changed %b, surround changed %b", a2dpChanged, surroundChanged);
    }

    public void startRecord(String name) {
        logger.i("record start %s", name);
    }

    public void stopRecord(String name) {
        logger.i("record stop %s", name);
    }

    public void playRecord(String name) {
        logger.i("record play %s", name);
    }

    public void startTimeshiftRecord(String uid) {
        logger.i("timeshift start %s", uid);
    }

    public void stopTimeshiftRecord(String uid) {
        logger.i("timeshift stop %s", uid);
    }

    public void playTimeshiftRecord(String uid) {
        logger.i("timeshift play %s", uid);
    }

    /** Buffered media duration of the data player, written when it changes by a second or more. */
    public void updateBufferDuration(long bufferedDurationMs) {
        // Example: after 5000 ms was written, 5800 is skipped and the stored value stays 5000.
        // Then 6000 is written. So slow drift still gets written once it adds up to a second.
        if (Math.abs(bufferedDurationMs - lastBufferDurationMs) >= 1000) {
            lastBufferDurationMs = bufferedDurationMs;
            // The stored value moves forward even when debug output is off. The check only skips
            // building the message.
            if (logger.isEnableD()) logger.d("buffer %d ms", bufferedDurationMs);
        }
    }
}
