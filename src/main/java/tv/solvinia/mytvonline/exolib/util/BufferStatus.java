package tv.solvinia.mytvonline.exolib.util;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * How full a player's buffer is: sample() reads the buffered duration ahead of the position, and
 * getBufferPercentage() gives it as a share of FULL_BUFFER_MS (at most 100).
 */
public class BufferStatus {
    public static final long FULL_BUFFER_MS = 25_000L;

    private final SimpleExoPlayer player;
    private long bufferedMs;

    public BufferStatus(SimpleExoPlayer player) {
        this.player = player;
    }

    public void sample() {
        bufferedMs = player.getTotalBufferedDuration();
    }

    public float getBufferPercentage() {
        return Math.min(100f, bufferedMs * 100f / FULL_BUFFER_MS);
    }
}
