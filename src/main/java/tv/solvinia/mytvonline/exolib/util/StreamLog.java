package tv.solvinia.mytvonline.exolib.util;

/**
 * The engine's stream event log: what the players are doing, written to the log as it happens.
 */
public enum StreamLog {
    INSTANCE;

    private final Logger logger = new Logger("SolviniaExo", "StreamLog");
    private long lastBufferDurationMs = -1;

    /** Buffered media duration of the data player, written when it changes by a second or more. */
    public void updateBufferDuration(long bufferedDurationMs) {
        if (Math.abs(bufferedDurationMs - lastBufferDurationMs) >= 1000) {
            lastBufferDurationMs = bufferedDurationMs;
            if (logger.isEnableD()) logger.d("buffer %d ms", bufferedDurationMs);
        }
    }
}
