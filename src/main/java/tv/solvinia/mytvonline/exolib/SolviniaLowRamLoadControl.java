/*
 * Fixed-threshold load control for low-RAM devices, made of two inner LoadControls that share the
 * outer instance's settings. Both use the same time-only hysteresis with no byte target, and each
 * has its own allocator. The data control's track selection sets the shared hasVideoTrack that
 * both read, and its reset clears reduceBuffer. Only the render control honours fileSourceSetting,
 * and its own reset clears it, so that setting must be applied after the render side is prepared.
 * Stall notices, maximum-length changes and the stable-source switch have no effect here.
 */
package tv.solvinia.mytvonline.exolib;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;

import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.util.Logger;

public final class SolviniaLowRamLoadControl implements SolviniaLoadControl {
    public final long audioMinBufferUs;
    public final long backBufferDurationUs;
    public final long bufferAfterRebufferUs;
    /**
     * These thresholds are final, so unlike SolviniaLiveLoadControl nothing here learns or grows
     * between sessions.
     */
    public final long bufferForPlaybackUs;
    public final DataLoadControl dataLoadControl;
    /**
     * Shared flag written by setFileSourceSetting and cleared by RenderLoadControl.resetState;
     * only the render control reads it.
     */
    public boolean fileSourceSetting = false;
    public boolean hasVideoTrack;
    public final Logger logger;
    public final long maxBufferUs;
    public final RenderLoadControl renderLoadControl;
    /**
     * When set, both controls shorten their bounds by 10 s; DataLoadControl.resetState clears it.
     */
    public boolean reduceBuffer;
    public final boolean retainBackBuffer;
    public final long videoMinBufferUs;

    /**
     * Loads for the data player, using an allocator separate from the render control's and with no
     * target size set on it.
     */
    public final class DataLoadControl implements LoadControl {
        public final DefaultAllocator allocator;
        public boolean loading;

        public DataLoadControl() {
            // Trimming on reset is enabled, so reset releases spare allocations.
            this.allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
            this.loading = false;
        }

        @Override
        public void onPrepared() {
            resetState(false);
        }

        @Override
        public void onStopped() {
            resetState(true);
        }

        @Override
        public void onReleased() {
            resetState(true);
        }

        @Override
        public Allocator getAllocator() {
            return this.allocator;
        }

        @Override
        public long getBackBufferDurationUs() {
            return SolviniaLowRamLoadControl.this.backBufferDurationUs;
        }

        @Override
        public boolean retainBackBufferFromKeyframe() {
            return SolviniaLowRamLoadControl.this.retainBackBuffer;
        }

        @Override
        public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroupArray, ExoTrackSelection[] trackSelectionArray) {
            // Records video presence for both inner controls, since the render control's
            // onTracksSelected does nothing.
            SolviniaLowRamLoadControl.setHasVideoTrack(SolviniaLowRamLoadControl.this, SolviniaLowRamLoadControl.hasVideoRenderer(renderers, trackSelectionArray));
        }

        /**
         * Hysteresis by time only. With video and the center's arguments, loading starts below 25
         * s buffered and stops at 25 s; between the bounds the last decision holds.
         */
        @Override
        public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
            long minBufferDurationUs = SolviniaLowRamLoadControl.this.hasVideoTrack ? SolviniaLowRamLoadControl.this.videoMinBufferUs : SolviniaLowRamLoadControl.this.audioMinBufferUs;
            long maxBufferDurationUs = SolviniaLowRamLoadControl.this.maxBufferUs;
            if (SolviniaLowRamLoadControl.this.reduceBuffer) {
                minBufferDurationUs -= 10000000L;
                maxBufferDurationUs -= 10000000L;
            }
            // At 1.5x the 25 s minimum becomes 37.5 s of media, which is then capped back to the
            // 25 s maximum.
            if (playbackSpeed > 1.0f) {
                minBufferDurationUs = Math.min(Util.getMediaDurationForPlayoutDuration(minBufferDurationUs, playbackSpeed), maxBufferDurationUs);
            }
            if (bufferedDurationUs < minBufferDurationUs) {
                this.loading = true;
            } else if (bufferedDurationUs >= maxBufferDurationUs) {
                this.loading = false;
            }
            return this.loading;
        }

        @Override
        public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
            // With the center's arguments, playback starts once the buffer reaches 700 ms of
            // playout time, or 10 ms after a rebuffer; a non-positive threshold starts at once. At
            // 2x, 1.2 s of media is only 0.6 s of playout, which is not enough.
            long minBufferDurationUs = rebuffering ? SolviniaLowRamLoadControl.this.bufferAfterRebufferUs : SolviniaLowRamLoadControl.this.bufferForPlaybackUs;
            return minBufferDurationUs <= 0 || Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed) >= minBufferDurationUs;
        }

        /**
         * Keeps the allocator on prepare and resets it on stop and release.
         */
        public void resetState(boolean resetAllocator) {
            this.loading = false;
            if (resetAllocator) {
                this.allocator.reset();
            }
            SolviniaLowRamLoadControl.this.reduceBuffer = false;
        }
    }

    /**
     * Loads for the render player and is the only one that applies the 3 s file-source window.
     */
    public final class RenderLoadControl implements LoadControl {
        public final DefaultAllocator allocator;
        public boolean loading;

        public RenderLoadControl() {
            this.allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
            this.loading = false;
        }

        @Override
        public Allocator getAllocator() {
            return this.allocator;
        }

        @Override
        public long getBackBufferDurationUs() {
            return SolviniaLowRamLoadControl.this.backBufferDurationUs;
        }

        @Override
        public boolean retainBackBufferFromKeyframe() {
            return SolviniaLowRamLoadControl.this.retainBackBuffer;
        }

        @Override
        public void onPrepared() {
            resetState(false);
        }

        @Override
        public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroupArray, ExoTrackSelection[] trackSelectionArray) {
        }

        @Override
        public void onStopped() {
            resetState(true);
        }

        @Override
        public void onReleased() {
            resetState(true);
        }

        @Override
        public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
            long minBufferDurationUs = SolviniaLowRamLoadControl.this.hasVideoTrack ? SolviniaLowRamLoadControl.this.videoMinBufferUs : SolviniaLowRamLoadControl.this.audioMinBufferUs;
            long maxBufferDurationUs = SolviniaLowRamLoadControl.this.maxBufferUs;
            if (SolviniaLowRamLoadControl.this.reduceBuffer) {
                minBufferDurationUs -= 10000000L;
                maxBufferDurationUs -= 10000000L;
            }
            // File sources fix both bounds at 3 s, overriding the reduceBuffer adjustment.
            if (SolviniaLowRamLoadControl.this.fileSourceSetting) {
                minBufferDurationUs = 3000000L;
                maxBufferDurationUs = 3000000L;
            }
            if (playbackSpeed > 1.0f) {
                minBufferDurationUs = Math.min(Util.getMediaDurationForPlayoutDuration(minBufferDurationUs, playbackSpeed), maxBufferDurationUs);
            }
            if (bufferedDurationUs < minBufferDurationUs) {
                this.loading = true;
            } else if (bufferedDurationUs >= maxBufferDurationUs) {
                this.loading = false;
            }
            return this.loading;
        }

        @Override
        public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
            // Same start rule as the data control; here the file-source setting does not change
            // it.
            long minBufferDurationUs = rebuffering ? SolviniaLowRamLoadControl.this.bufferAfterRebufferUs : SolviniaLowRamLoadControl.this.bufferForPlaybackUs;
            return minBufferDurationUs <= 0 || Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed) >= minBufferDurationUs;
        }

        /**
         * Also clears the shared file-source flag, so a prepare after setFileSourceSetting drops
         * the setting.
         */
        public void resetState(boolean resetAllocator) {
            this.loading = false;
            SolviniaLowRamLoadControl.applyFileSourceSetting(SolviniaLowRamLoadControl.this, false);
            if (resetAllocator) {
                this.allocator.reset();
            }
        }
    }

    /**
     * These write the outer fields on behalf of the inner classes and return the value written.
     */
    public static boolean setHasVideoTrack(SolviniaLowRamLoadControl control, boolean hasVideoTrack) {
        control.hasVideoTrack = hasVideoTrack;
        return hasVideoTrack;
    }

    public static boolean applyFileSourceSetting(SolviniaLowRamLoadControl control, boolean fileSourceSetting) {
        control.fileSourceSetting = fileSourceSetting;
        return fileSourceSetting;
    }

    /**
     * Unlike SolviniaLiveLoadControl, the arguments are not checked against each other.
     */
    public SolviniaLowRamLoadControl(SolviniaBandwidthMeter.BaseBandwidthMeter bandwidthMeter, int minBufferAudioMs, int minBufferVideoMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int backBufferDurationMs, boolean retainBackBufferFromKeyframe) {
        this.logger = new Logger("SolviniaExo", "LControl");
        this.audioMinBufferUs = C.msToUs((long) minBufferAudioMs);
        this.videoMinBufferUs = C.msToUs((long) minBufferVideoMs);
        this.maxBufferUs = C.msToUs((long) maxBufferMs);
        this.bufferForPlaybackUs = C.msToUs((long) bufferForPlaybackMs);
        this.bufferAfterRebufferUs = C.msToUs((long) bufferForPlaybackAfterRebufferMs);
        this.backBufferDurationUs = C.msToUs((long) backBufferDurationMs);
        this.retainBackBuffer = retainBackBufferFromKeyframe;
        this.renderLoadControl = new RenderLoadControl();
        this.dataLoadControl = new DataLoadControl();
    }

    @Override
    public LoadControl getRenderLoadControl() {
        return this.renderLoadControl;
    }

    @Override
    public LoadControl getDataLoadControl() {
        return this.dataLoadControl;
    }

    @Override
    public void setFileSourceSetting(boolean fileSourceSetting) {
        this.fileSourceSetting = fileSourceSetting;
    }

    /**
     * True for the first video renderer that has a non-null selection at its index; the length
     * check allows a selection array shorter than the renderer array.
     */
    public static boolean hasVideoRenderer(Renderer[] renderers, ExoTrackSelection[] trackSelectionArray) {
        boolean hasVideoTrack = false;
        for (int i = 0; i < renderers.length; i++) {
            if (renderers[i].getTrackType() == C.TRACK_TYPE_VIDEO && trackSelectionArray.length > i && trackSelectionArray[i] != null) {
                hasVideoTrack = true;
                break;
            }
        }
        return hasVideoTrack;
    }

    /**
     * Stalls, maximum-length changes and the stable-source switch are ignored, so
     * setBufferLengthPolicy does not affect this control.
     */
    @Override
    public void onBuffering() {
    }

    @Override
    public void setMaxBufferMs(long durationMs) {
    }

    @Override
    public void setStableSourceBufferSetting(boolean stableSourceBufferSetting) {
    }
}
