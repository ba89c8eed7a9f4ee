/*
 * Gathers network transfer samples from every player into one bitrate estimate shared across the
 * process. createBandwidthMeter makes a BaseBandwidthMeter for each player, which that player's
 * data sources report to as their TransferListener. Each finished network transfer becomes a
 * sample of bytes over elapsed time, and onSample adds it to a sliding weighted median on the
 * shared instance. Every player meter returns that shared median as its own estimate. Shared state
 * is guarded by the outer instance's lock, and each player meter's state by that meter's own lock.
 */
package tv.solvinia.mytvonline.exolib.upstream;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.SlidingPercentile;

import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

/**
 * The app-wide bandwidth meter. Each player gets its own BaseBandwidthMeter (createBandwidthMeter);
 * all of them add to the overall byte count and bitrate estimate kept here.
 */
public final class SolviniaBandwidthMeter {
    /**
     * Created on the first getSingletonInstance call and shared from then on.
     */
    private static SolviniaBandwidthMeter instance;

    /**
     * Sample weights add up to at most 2000; the oldest samples drop out as new ones push the
     * total past that.
     */
    private final SlidingPercentile slidingPercentile = new SlidingPercentile(2000);
    private long bytesTransferred;
    private long bitrateEstimate;
    private SolviniaDatabase.Directory directory;

    public static synchronized SolviniaBandwidthMeter getSingletonInstance(Context context) {
        if (instance == null) {
            instance = new SolviniaBandwidthMeter();
        }
        return instance;
    }

    public void setDatabse(SolviniaDatabase.Directory directory) {
        this.directory = directory;
    }

    public BaseBandwidthMeter createBandwidthMeter(int type) {
        return new BaseBandwidthMeter();
    }

    /** Average of the recent transfers, bits per second. */
    public synchronized long getCurrentOverallAverageBitrate() {
        return bitrateEstimate;
    }

    public synchronized long getCurrentBytesTransferred() {
        return bytesTransferred;
    }

    /**
     * Any player meter's thread may call this, so it is synchronized on the outer instance. Each
     * sample is weighted by the square root of its byte count, so a larger transfer counts for
     * more, but not in proportion. For example, 1,000,000 bytes in 2000 ms gives 4,000,000 bits
     * per second with weight 1000, half of the window. A zero elapsed time still adds to the byte
     * count but gives no sample.
     */
    private synchronized void onSample(long bytes, long elapsedMs) {
        bytesTransferred += bytes;
        if (elapsedMs > 0) {
            float bitsPerSecond = bytes * 8000f / elapsedMs;
            slidingPercentile.addSample((int) Math.sqrt(bytes), bitsPerSecond);
            // The estimate is the weighted median of the samples in the window.
            bitrateEstimate = (long) slidingPercentile.getPercentile(0.5f);
        }
    }

    /** A transfer that was running: its source and what it read. */
    public static final class DataSourcePair {
        public final DataSource source;
        public final DataSpec dataSpec;

        DataSourcePair(DataSource source, DataSpec dataSpec) {
            this.source = source;
            this.dataSpec = dataSpec;
        }
    }

    /** One player's meter: follows that player's network transfers while enabled. */
    public final class BaseBandwidthMeter implements BandwidthMeter, TransferListener {
        private boolean enabled = true;
        private Uri uri;
        private boolean live;
        private DataSource source;
        private DataSpec dataSpec;
        private long transferStartMs;
        private long transferBytes;
        /**
         * Counts network transfers that have started and not yet ended; the start time is reset
         * only when this goes from 0 to 1.
         */
        private int streamCount;

        @Override
        public long getBitrateEstimate() {
            return getCurrentOverallAverageBitrate();
        }

        @Nullable
        @Override
        public TransferListener getTransferListener() {
            return this;
        }

        @Override
        public void addEventListener(Handler eventHandler, EventListener eventListener) {
        }

        @Override
        public void removeEventListener(EventListener eventListener) {
        }

        @Override
        public void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        }

        @Override
        public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            // Transfers that are not over the network, and every transfer while disabled, are
            // ignored.
            if (!enabled || !isNetwork) return;
            this.source = source;
            this.dataSpec = dataSpec;
            this.uri = dataSpec.uri;
            // A transfer with unset length is taken as live.
            this.live = dataSpec.length == C.LENGTH_UNSET;
            // Overlapping transfers share one timing: only the first to start sets the start time
            // and clears the byte counter.
            if (streamCount++ == 0) {
                this.transferStartMs = android.os.SystemClock.elapsedRealtime();
                this.transferBytes = 0;
            }
        }

        @Override
        public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
            if (!enabled || !isNetwork) return;
            transferBytes += bytesTransferred;
        }

        @Override
        public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
            if (!enabled || !isNetwork) return;
            long nowMs = android.os.SystemClock.elapsedRealtime();
            // Each end samples the bytes since the last start or end and then restarts timing at
            // now. With overlapping transfers, each end therefore reports only the slice since the
            // previous one.
            onSample(transferBytes, nowMs - transferStartMs);
            transferBytes = 0;
            transferStartMs = nowMs;
            // The check keeps an end without a counted start, such as one after enable reset the
            // count, from taking the count below zero.
            if (streamCount > 0) streamCount--;
            // Cleared so that backupTransfer returns null once a transfer ends, even if another
            // transfer is still running.
            this.source = null;
        }

        /** Uri of the last network transfer, or null before any. */
        public synchronized Uri getUri() {
            return uri;
        }

        /** Whether the last transfer had no known length (a live stream). */
        public synchronized boolean isLive() {
            return live;
        }

        /** The running transfer, kept so the player handed elsewhere can be matched to it. */
        public synchronized DataSourcePair backupTransfer() {
            return source == null ? null : new DataSourcePair(source, dataSpec);
        }

        public synchronized void enable() {
            enabled = true;
            // Ends seen while disabled were not counted, so counting starts afresh.
            streamCount = 0;
        }

        public synchronized void disable() {
            enabled = false;
        }
    }
}
