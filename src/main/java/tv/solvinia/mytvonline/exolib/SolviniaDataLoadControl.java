/*
 * An ExoPlayer LoadControl that decides when to keep loading and when playback may start. It uses
 * separate minimum buffer durations for streams with and without video, plus a byte target on the
 * shared allocator. The player calls onTracksSelected to set hasVideoTrack and the byte target,
 * then polls shouldContinueLoading and shouldStartPlayback. onPrepared, onStopped and onReleased
 * reset the working targets to their configured values. While loading is paused and allocated
 * bytes stay below a twentieth of total RAM, the video duration target rises step by step toward
 * 40 seconds.
 */
package tv.solvinia.mytvonline.exolib;

import android.app.ActivityManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.StreamLog;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class SolviniaDataLoadControl implements LoadControl {
    /**
     * The player obtains this allocator through getAllocator, and its allocated-byte count drives
     * both decisions. It is reset on stop and release.
     */
    public final DefaultAllocator allocator;

    public final long minAudioBufferUs;
    /**
     * minVideoBufferUs and maxBufferUs are not final because setMaxBufferMs overwrites them.
     */
    public long minVideoBufferUs;
    public long maxBufferUs;
    public final long bufferForPlaybackUs;
    public final long bufferForPlaybackAfterRebufferUs;
    /**
     * A value of -1 means the byte target is computed from the selected track types in
     * onTracksSelected.
     */
    public final int targetSizeOverride;
    public final boolean prioritizeTimeOverSize;

    public final long backBufferDurationUs;
    public final boolean retainBackBuffer;

    public final SolviniaLoadControlCenter.LoadControlCallback loadControlCallback;
    public final int maxBytesFromMemory;

    public int targetBufferBytes;
    public boolean loading;
    public boolean prepared;

    public Utils.FrequentlyHelper frequentCheckHelper = new Utils.FrequentlyHelper(2000L);
    /**
     * The current* fields are the working targets. resetState returns them to the configured
     * values, and shouldContinueLoading grows currentVideoBufferUs.
     */
    public long currentAudioBufferUs;
    public boolean hasVideoTrack;
    public long currentVideoBufferUs;
    public long currentMaxBufferUs;

    public SolviniaDataLoadControl(
            final DefaultAllocator allocator,
            final int minMsAudioBufferUs,
            final int minMsVideoBufferUs,
            final int maxBufferMs,
            final int bufferForPlaybackMs,
            final int bufferForPlaybackAfterRebufferMs,
            final int targetBufferBytes,
            final boolean prioritizeTimeOverSizeThresholds,
            final int backBufferDurationMs,
            final boolean retainBackBufferFromKeyframe,
            final SolviniaLoadControlCenter.LoadControlCallback loadControlCallback,
            final ActivityManager.MemoryInfo memoryInfo) {
        new Logger("SolviniaExo", "DControl");

        // These checks enforce 0 ≤ bufferForPlayback ≤ min ≤ max for audio and video, and a
        // non-negative back buffer. The first violation throws IllegalArgumentException before any
        // field is assigned.
        checkBufferSizes(bufferForPlaybackMs, 0,
                "bufferForPlaybackMs", "0");
        checkBufferSizes(bufferForPlaybackAfterRebufferMs, 0,
                "bufferForPlaybackAfterRebufferMs", "0");
        checkBufferSizes(minMsAudioBufferUs, bufferForPlaybackMs,
                "minBufferAudioMs", "bufferForPlaybackMs");
        checkBufferSizes(minMsVideoBufferUs, bufferForPlaybackMs,
                "minBufferVideoMs", "bufferForPlaybackMs");
        checkBufferSizes(minMsAudioBufferUs, bufferForPlaybackAfterRebufferMs,
                "minBufferAudioMs", "bufferForPlaybackAfterRebufferMs");
        checkBufferSizes(minMsVideoBufferUs, bufferForPlaybackAfterRebufferMs,
                "minBufferVideoMs", "bufferForPlaybackAfterRebufferMs");
        checkBufferSizes(maxBufferMs, minMsAudioBufferUs,
                "maxBufferMs", "minBufferAudioMs");
        checkBufferSizes(maxBufferMs, minMsVideoBufferUs,
                "maxBufferMs", "minBufferVideoMs");
        checkBufferSizes(backBufferDurationMs, 0, "backBufferDurationMs", "0");

        this.allocator = allocator;

        // The duration arguments are milliseconds that C.msToUs turns into microseconds: 2500
        // becomes 2,500,000.
        this.minAudioBufferUs = C.msToUs(minMsAudioBufferUs);
        this.currentAudioBufferUs = this.minAudioBufferUs;
        this.minVideoBufferUs = C.msToUs(minMsVideoBufferUs);
        this.currentVideoBufferUs = this.minVideoBufferUs;
        this.maxBufferUs = C.msToUs(maxBufferMs);
        this.currentMaxBufferUs = this.maxBufferUs;
        this.bufferForPlaybackUs = C.msToUs(bufferForPlaybackMs);
        this.bufferForPlaybackAfterRebufferUs = C.msToUs(bufferForPlaybackAfterRebufferMs);
        this.targetSizeOverride = targetBufferBytes;
        this.prioritizeTimeOverSize = prioritizeTimeOverSizeThresholds;
        this.backBufferDurationUs = C.msToUs(backBufferDurationMs);
        this.retainBackBuffer = retainBackBufferFromKeyframe;
        this.loadControlCallback = loadControlCallback;
        // For example, 2,147,483,648 bytes of RAM gives 107,374,182 bytes.
        this.maxBytesFromMemory = (int) (memoryInfo.totalMem / 20); // threshold : ram size divided by 20
    }

    public SolviniaDataLoadControl(
            final DefaultAllocator allocator,
            final int minBufferMs,
            final int maxBufferMs,
            final int bufferForPlaybackMs,
            final int bufferForPlaybackAfterRebufferMs,
            final int targetBufferBytes,
            final boolean prioritizeTimeOverSizeThresholds,
            final SolviniaLoadControlCenter.LoadControlCallback loadControlCallback,
            final ActivityManager.MemoryInfo memoryInfo
    ) {
        // Uses one minimum for both audio and video, no back buffer, and no keyframe retention.
        this(
                allocator, minBufferMs, minBufferMs, maxBufferMs, bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs,
                targetBufferBytes,
                prioritizeTimeOverSizeThresholds,
                0,
                false,
                loadControlCallback,
                memoryInfo);
    }

    public void resetState(boolean resetAllocator) {
        // Until onTracksSelected runs, the byte target stays 0, so every call to
        // shouldContinueLoading counts as over the target.
        targetBufferBytes = 0;
        loading = false;
        prepared = false;

        currentVideoBufferUs = minVideoBufferUs;
        currentAudioBufferUs = minAudioBufferUs;
        currentMaxBufferUs = maxBufferUs;

        // Preparing keeps the allocator's memory; only stop and release also reset it.
        if (resetAllocator) {
            allocator.reset();
        }
    }

    @Override
    public Allocator getAllocator() {
        return allocator;
    }

    @Override
    public long getBackBufferDurationUs() {
        return backBufferDurationUs;
    }

    @Override
    public void onPrepared() {
        resetState(false);
    }

    @Override
    public void onReleased() {
        resetState(true);
    }

    @Override
    public void onStopped() {
        resetState(true);
    }

    @Override
    public void onTracksSelected(
            Renderer[] renderers, TrackGroupArray trackGroups,
            ExoTrackSelection[] trackSelections) {
        hasVideoTrack = false;
        // Only index pairs present in both arrays are scanned. The loop stops at the first video
        // renderer that has a selection.
        for (int i = 0; i < renderers.length && trackSelections.length > i; i++) {
            if (renderers[i].getTrackType() == C.TRACK_TYPE_VIDEO && trackSelections[i] != null) {
                hasVideoTrack = true;
                break;
            }
        }

        // The callback sees the selection before the byte target is recomputed.
        if (this.loadControlCallback != null) {
            this.loadControlCallback.onTracksSelected(renderers, trackGroups, trackSelections);
        }

        int targetBufferSize = targetSizeOverride;
        // With -1, a size is summed for each renderer that has a selection, according to its track
        // type. Any type not listed, such as 4, throws IllegalArgumentException.
        if (targetBufferSize == -1) {
            // Sum of the default buffer sizes of the selected track types
            int totalBufferSize = 0;
            for (int i = 0; i < renderers.length; i++) {
                if (trackSelections[i] != null) {
                    int bufferSize;
                    switch (renderers[i].getTrackType()) {
                        case 0:
                            bufferSize = 36438016;
                            break;
                        case 1:
                            bufferSize = 3538944;
                            break;
                        case 2:
                            bufferSize = 32768000;
                            break;
                        case 3:
                        case 5:
                        case 6:
                            bufferSize = 131072;
                            break;
                        case 7:
                            bufferSize = 0;
                            break;
                        default:
                            throw new IllegalArgumentException();
                    }
                    totalBufferSize += bufferSize;
                }
            }
            // The library minimum is a floor, so selections whose types add up to little or
            // nothing still get a target. For example, renderers of types 1 and 2 give 3,538,944 +
            // 32,768,000 = 36,306,944 bytes.
            targetBufferSize = Math.max(DefaultLoadControl.DEFAULT_MIN_BUFFER_SIZE, totalBufferSize);
        }
        targetBufferBytes = targetBufferSize;
        allocator.setTargetBufferSize(targetBufferSize);
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return retainBackBuffer;
    }

    /**
     * Sets the maximum, the video minimum and both working targets to the same value, for example
     * 30000 ms to 30,000,000 µs each, so that a video stream loads until this maximum. Audio
     * targets are unchanged, and no ordering check is made against the other sizes.
     */
    public void setMaxBufferMs(long maxBufferMs) {
        maxBufferUs = C.msToUs(maxBufferMs);
        minVideoBufferUs = maxBufferUs;
        currentVideoBufferUs = maxBufferUs;
        currentMaxBufferUs = maxBufferUs;
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs,
                                         float playbackSpeed) {
        // Reports the buffered duration to StreamLog in milliseconds on every poll.
        StreamLog.INSTANCE.updateBufferDuration(bufferedDurationUs / 1000L);
        int bufferedBytes = allocator.getTotalBytesAllocated();
        boolean isOverTargetSize = (bufferedBytes >= this.targetBufferBytes)
                ? true : false;

        long bufferBasedDurationUs =
                hasVideoTrack ? currentVideoBufferUs : currentAudioBufferUs;

        // Above normal speed, the target is scaled to media time and capped at currentMaxBufferUs.
        // For example, 10 s at 2x becomes 20 s of media.
        if (playbackSpeed > 1) {
            long mediaDurationUs =
                    Util.getMediaDurationForPlayoutDuration(
                            bufferBasedDurationUs, playbackSpeed);
            bufferBasedDurationUs = Math.min(mediaDurationUs, currentMaxBufferUs);
        }

        // This gives hysteresis. Below the duration target, loading runs unless the byte target is
        // reached and time is not prioritized. At or above the maximum, or over the byte target,
        // loading stops. In between, the previous state holds: with a 15 s target, a 50 s maximum
        // and 20 s buffered, loading that was on stays on.
        if (bufferedDurationUs < bufferBasedDurationUs) {
            loading = prioritizeTimeOverSize || !isOverTargetSize;
        } else if (bufferedDurationUs >= currentMaxBufferUs || isOverTargetSize) {
            loading = false;
        }

        // While idle and memory allows, slowly raise the video buffer target up to 40 s
        if (!loading
                && currentVideoBufferUs < 40_000_000L
                && bufferedBytes < maxBytesFromMemory
                && frequentCheckHelper.check()) {
            // Each step adds 0.1 s, so a 15 s target needs 250 steps to reach 40 s. The cap is
            // tested before adding, so a target starting at 39,950,000 ends at 40,050,000. The
            // target grows even when there is no video track, but it is used only when one exists.
            currentVideoBufferUs += 100_000L;
        }

        return loading;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed,
                                       boolean rebuffering, long targetLiveOffsetUs) {
        // Converts buffered media time into playout time: 10 s of media at 2x counts as 5 s.
        bufferedDurationUs =
                Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
        long minBufferDurationUs =
                rebuffering ? bufferForPlaybackAfterRebufferUs : bufferForPlaybackUs;
        // Playback may start when no threshold is configured, when the buffered playout time meets
        // the threshold, or, when time is not prioritized, once the allocator reaches the byte
        // target.
        return minBufferDurationUs <= 0
                || bufferedDurationUs >= minBufferDurationUs
                || (!prioritizeTimeOverSize
                && allocator.getTotalBytesAllocated() >= targetBufferBytes);
    }

    public static void checkBufferSizes(final int playBufferMs, final int bufferMs,
                                        final String checkingStr, final String referralStr) {
        // Equal values pass. A failure reads, for example, "maxBufferMs cannot be less than
        // minBufferAudioMs".
        Assertions.checkArgument(playBufferMs >= bufferMs,
                checkingStr + " cannot be less than " + referralStr);
    }
}
