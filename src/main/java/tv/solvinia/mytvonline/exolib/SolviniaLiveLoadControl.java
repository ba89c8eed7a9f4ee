/*
 * Decides for ExoPlayer when to keep loading media and when enough is buffered to start playback,
 * and tunes the start threshold per host over time. On the first shouldStartPlayback of a session
 * it reads a stored start threshold for the stream's http host from the directory, and it records
 * when playback first starts. onBuffering raises that threshold when a stall comes within 5 s of
 * the start. Once playback has run over 5 s, shouldContinueLoading writes the threshold back, or a
 * 200 ms lower one if nothing changed, and slowly lengthens the video buffer while memory allows.
 * resetState runs on prepare, stop and release and also clears the file-source and stable-source
 * switches, so those must be set after onPrepared.
 */
package tv.solvinia.mytvonline.exolib;

import android.app.ActivityManager;
import android.net.Uri;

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

import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;
import tv.solvinia.mytvonline.exolib.util.Logger;
import tv.solvinia.mytvonline.exolib.util.Utils;

public final class SolviniaLiveLoadControl implements LoadControl {
    /**
     * Period given to rateLimiter, which gates each 100 ms growth step of minBufferVideoUs.
     */
    private static final long INCREASE_TIME_PERIOD_MS = 2000;
    /**
     * Playback must have run longer than this since it started before the host's start threshold
     * is written back.
     */
    private static final long MAX_PLAYBACK_DIFF_TIME_MS = 5000;
    /**
     * Step by which a stored start threshold is lowered when a session needed no increase.
     */
    private static final long PB_CACHE_DIFF_THRESHOLD = C.msToUs(200);
    public final DefaultAllocator allocator;
    public final SolviniaBandwidthMeter.BaseBandwidthMeter bandwidthMeter;
    public final long backBufferDurationUs;
    public final long bufferAfterRebufferUs;
    /**
     * Start threshold: reset to 700 ms, replaced by the host's stored value, and raised by
     * onBuffering up to 2.5 s.
     */
    public long bufferForPlaybackUs;
    public final SolviniaDatabase.Directory directory;
    public boolean fileSourceSetting;
    public boolean hasVideoTrack;
    /**
     * Host of an http stream, set on the first shouldStartPlayback of a session; while null, the
     * host cache write is skipped.
     */
    public String host;
    /**
     * Once-per-session flags for the cache write in shouldContinueLoading and the cache read in
     * shouldStartPlayback.
     */
    public boolean hostCacheChecked;
    public boolean hostCacheRead;
    public boolean isLoading;
    /**
     * Wall-clock time of the first start that was not a rebuffer; C.TIME_UNSET until then.
     */
    public long lastPlaybackStartMs;
    public final Logger logger;
    public final int maxBufferBytes;
    public long maxBufferUs;
    public final long minBufferAudioUs;
    /**
     * Grows in 100 ms steps in shouldContinueLoading and is overwritten by setMaxBufferMs.
     */
    public long minBufferVideoUs;
    public boolean reduceBuffer;
    public long rebufferPlaybackUs;
    public Utils.FrequentlyHelper rateLimiter;
    public final boolean retainBackBuffer;
    /**
     * Byte target given by the caller; -1 makes onTracksSelected derive it from the selected
     * tracks.
     */
    public final int targetSizeOverride;
    /**
     * Zero until onTracksSelected runs, so before then any allocation counts as reaching the
     * target.
     */
    public int targetBufferSize;
    public final boolean timeBasedLoading;
    public boolean stableSourceBufferSetting;

    public SolviniaLiveLoadControl(SolviniaBandwidthMeter.BaseBandwidthMeter bandwidthMeter, SolviniaDatabase.Directory directory, DefaultAllocator defaultAllocator, int minBufferAudioMs, int minBufferVideoMs, int maxBufferMs, int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs, int targetBufferBytes, boolean prioritizeTimeOverSizeThresholds, int backBufferDurationMs, boolean retainBackBufferFromKeyframe, ActivityManager.MemoryInfo memoryInfo) {
        this.logger = new Logger("SolviniaExo", "LControl");
        this.rateLimiter = new Utils.FrequentlyHelper(INCREASE_TIME_PERIOD_MS);
        // Each check throws IllegalArgumentException. Both start thresholds must be non-negative
        // and no larger than either minimum, both minimums must not exceed the maximum, and the
        // back buffer must be non-negative.
        assertGreaterOrEqual(bufferForPlaybackMs, 0, "bufferForPlaybackMs", "0");
        assertGreaterOrEqual(bufferForPlaybackAfterRebufferMs, 0, "bufferForPlaybackAfterRebufferMs", "0");
        assertGreaterOrEqual(minBufferAudioMs, bufferForPlaybackMs, "minBufferAudioMs", "bufferForPlaybackMs");
        assertGreaterOrEqual(minBufferVideoMs, bufferForPlaybackMs, "minBufferVideoMs", "bufferForPlaybackMs");
        assertGreaterOrEqual(minBufferAudioMs, bufferForPlaybackAfterRebufferMs, "minBufferAudioMs", "bufferForPlaybackAfterRebufferMs");
        assertGreaterOrEqual(minBufferVideoMs, bufferForPlaybackAfterRebufferMs, "minBufferVideoMs", "bufferForPlaybackAfterRebufferMs");
        assertGreaterOrEqual(maxBufferMs, minBufferAudioMs, "maxBufferMs", "minBufferAudioMs");
        assertGreaterOrEqual(maxBufferMs, minBufferVideoMs, "maxBufferMs", "minBufferVideoMs");
        assertGreaterOrEqual(backBufferDurationMs, 0, "backBufferDurationMs", "0");
        this.bandwidthMeter = bandwidthMeter;
        this.directory = directory;
        this.allocator = defaultAllocator;
        this.minBufferAudioUs = C.msToUs((long) minBufferAudioMs);
        this.minBufferVideoUs = C.msToUs((long) minBufferVideoMs);
        this.maxBufferUs = C.msToUs((long) maxBufferMs);
        this.bufferForPlaybackUs = C.msToUs((long) bufferForPlaybackMs);
        this.bufferAfterRebufferUs = C.msToUs((long) bufferForPlaybackAfterRebufferMs);
        this.rebufferPlaybackUs = this.bufferAfterRebufferUs;
        this.targetSizeOverride = targetBufferBytes;
        this.timeBasedLoading = prioritizeTimeOverSizeThresholds;
        this.backBufferDurationUs = C.msToUs((long) backBufferDurationMs);
        this.retainBackBuffer = retainBackBufferFromKeyframe;
        // Memory ceiling for buffer growth, one twentieth of device RAM: 2 GiB (2147483648 bytes)
        // gives 107374182 bytes.
        this.maxBufferBytes = (int) (memoryInfo.totalMem / 20);
    }

    @Override
    public Allocator getAllocator() {
        return this.allocator;
    }

    @Override
    public long getBackBufferDurationUs() {
        return this.backBufferDurationUs;
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return this.retainBackBuffer;
    }

    @Override
    public void onPrepared() {
        resetState(false);
    }

    @Override
    public void onTracksSelected(Renderer[] renderers, TrackGroupArray trackGroupArray, ExoTrackSelection[] trackSelectionArray) {
        // Video counts as present only when a video renderer has a non-null selection at the same
        // index; the length check covers a selection array shorter than the renderer array.
        boolean videoSelected = false;
        int result = 0;
        int i = 0;
        while (true) {
            if (i >= renderers.length) {
                break;
            } else if (renderers[i].getTrackType() == C.TRACK_TYPE_VIDEO && trackSelectionArray.length > i && trackSelectionArray[i] != null) {
                videoSelected = true;
                break;
            } else {
                i++;
            }
        }
        this.hasVideoTrack = videoSelected;
        // With no override, adds up a fixed byte budget for each renderer that has a selection,
        // keyed by its track type. Type 7 adds nothing, and type 4 or any unlisted type throws.
        // For example, selections on types 1 and 2 give 3538944 + 32768000 = 36306944 bytes.
        if (this.targetSizeOverride == -1) {
            result = 0;
            for (int rendererIndex = 0; rendererIndex < renderers.length; rendererIndex++) {
                if (trackSelectionArray[rendererIndex] != null) {
                    i = renderers[rendererIndex].getTrackType();
                    switch (i) {
                        case 0:
                            i = 36438016;
                            break;
                        case 1:
                            i = 3538944;
                            break;
                        case 2:
                            i = 32768000;
                            break;
                        case 3:
                            i = 131072;
                            break;
                        default:
                            switch (i) {
                                case 5:
                                case 6:
                                    i = 131072;
                                    break;
                                case 7:
                                    i = 0;
                                    break;
                                default:
                                    throw new IllegalArgumentException();
                            }
                    }
                    result += i;
                }
            }
            // The sum is raised to at least DefaultLoadControl.DEFAULT_MIN_BUFFER_SIZE, so a
            // selection with nothing counted still gets a usable target.
            result = Math.max(DefaultLoadControl.DEFAULT_MIN_BUFFER_SIZE, result);
        } else {
            result = this.targetSizeOverride;
        }
        this.targetBufferSize = result;
        // The allocator trims its unused memory when the new target is lower than the old one.
        this.allocator.setTargetBufferSize(this.targetBufferSize);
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
        int totalBytesAllocated = this.allocator.getTotalBytesAllocated();
        boolean targetBufferReached = totalBytesAllocated >= this.targetBufferSize;
        long minBufferDurationUs = this.hasVideoTrack ? this.minBufferVideoUs : this.minBufferAudioUs;
        long maxBufferDurationUs = this.maxBufferUs;
        // reduceBuffer shortens both bounds by 10 s, so 25 s becomes 15 s.
        if (this.reduceBuffer) {
            minBufferDurationUs -= 10000000L;
            maxBufferDurationUs -= 10000000L;
        }
        // File sources use a fixed 3 s window. Otherwise a stable source drops only the minimum,
        // to 100 ms, and leaves the maximum alone.
        if (this.fileSourceSetting) {
            minBufferDurationUs = 3000000L;
            maxBufferDurationUs = 3000000L;
        } else if (this.stableSourceBufferSetting) {
            minBufferDurationUs = 100000;
        }
        // Above normal speed the minimum is expressed in media time and capped at the maximum: at
        // 2x, 25 s of playout is 50 s of media, which is capped to 25 s.
        if (playbackSpeed > 1.0f) {
            minBufferDurationUs = Math.min(Util.getMediaDurationForPlayoutDuration(minBufferDurationUs, playbackSpeed), maxBufferDurationUs);
        }
        // Hysteresis. Below the minimum, loading runs, ignoring the byte target when
        // timeBasedLoading is set. Once the minimum is met, reaching the maximum or the byte
        // target stops it. Between the bounds the previous decision holds.
        if (bufferedDurationUs < minBufferDurationUs) {
            this.isLoading = this.timeBasedLoading || !targetBufferReached;
        } else if (bufferedDurationUs >= maxBufferDurationUs || targetBufferReached) {
            this.isLoading = false;
        }
        // Once playback has run for a while, store the start threshold for this host (lowering it if unchanged)
        if (!(this.hostCacheChecked || this.host == null || System.currentTimeMillis() - this.lastPlaybackStartMs <= MAX_PLAYBACK_DIFF_TIME_MS)) {
            this.hostCacheChecked = true;
            Long storedPb = (Long) this.directory.readOne("/HostPbCache/" + this.host, SolviniaDatabase.ReadType.LONG);
            // A missing stored value, or one that differs from the current threshold (for example
            // after onBuffering raised it), is replaced by the current threshold as it is.
            if (storedPb == null || storedPb.longValue() != this.bufferForPlaybackUs) {
                this.directory.write("/HostPbCache/" + this.host, this.bufferForPlaybackUs);
                if (this.logger.isEnableD()) {
                    this.logger.d("write new/increase bufferPlaybackUs = %d", new Object[]{Long.valueOf(this.bufferForPlaybackUs)});
                }
            } else {
                // If the stored value is unchanged, the next session gets a value 200 ms lower,
                // with a floor of 700 ms; 1100 ms stored and current gives 900 ms. The in-memory
                // threshold itself stays the same.
                long newForPb = Math.max(C.msToUs(700), this.bufferForPlaybackUs - PB_CACHE_DIFF_THRESHOLD);
                if (this.bufferForPlaybackUs != newForPb) {
                    this.directory.write("/HostPbCache/" + this.host, newForPb);
                    if (this.logger.isEnableD()) {
                        this.logger.d("write decrease bufferPlaybackUs = %d", new Object[]{Long.valueOf(newForPb)});
                    }
                }
            }
        }
        // Slowly grow the video buffer while memory allows
        if (!this.isLoading && this.minBufferVideoUs < 40000000L && totalBytesAllocated < this.maxBufferBytes && this.rateLimiter.check()) {
            // Going from 25 s to the 40 s cap takes 150 such steps.
            this.minBufferVideoUs += C.msToUs(100);
        }
        return this.isLoading;
    }

    @Override
    public boolean shouldStartPlayback(long bufferedDurationUs, float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        long minBufferDurationUs;
        // The comparison is in playout time, so at 2x speed 1.4 s of buffered media counts as 0.7
        // s.
        bufferedDurationUs = Util.getPlayoutDurationForMediaDuration(bufferedDurationUs, playbackSpeed);
        // The host cache is read once per session, and only for a URI from the bandwidth meter
        // whose scheme is exactly http. Any other scheme leaves host null, which also skips the
        // later write.
        if (!this.hostCacheRead) {
            Uri requestUri = this.bandwidthMeter.getUri();
            if (requestUri != null && "http".equals(requestUri.getScheme())) {
                this.host = requestUri.getHost();
                Long storedPb = (Long) this.directory.readOne("/HostPbCache/" + this.host, SolviniaDatabase.ReadType.LONG);
                if (storedPb != null) {
                    // The targetLiveOffsetUs parameter is reused to hold the chosen threshold; its
                    // incoming value is not otherwise read.
                    targetLiveOffsetUs = storedPb.longValue();
                } else {
                    targetLiveOffsetUs = this.bufferForPlaybackUs;
                }
                this.bufferForPlaybackUs = targetLiveOffsetUs;
                if (this.logger.isEnableD()) {
                    this.logger.d("read bufferForPlaybackUs = %d", new Object[]{Long.valueOf(this.bufferForPlaybackUs)});
                }
            }
            this.hostCacheRead = true;
        }
        // File sources wait for 2.5 s, rebuffers use rebufferPlaybackUs, and first starts use the
        // learned threshold. A stable source overrides all of these with 100 ms.
        if (this.fileSourceSetting) {
            minBufferDurationUs = 2500000L;
        } else if (rebuffering) {
            minBufferDurationUs = this.rebufferPlaybackUs;
        } else {
            minBufferDurationUs = this.bufferForPlaybackUs;
        }
        if (this.stableSourceBufferSetting) {
            minBufferDurationUs = 100000;
        }
        // Starting on size (byte target reached) is allowed only when timeBasedLoading is off.
        boolean canStopWaiting = minBufferDurationUs <= 0 || bufferedDurationUs >= minBufferDurationUs || (!this.timeBasedLoading && this.allocator.getTotalBytesAllocated() >= this.targetBufferSize);
        // Only a successful first start, not a rebuffer, stamps the time that onBuffering and the
        // host cache write measure from.
        if (!(!canStopWaiting || rebuffering)) {
            this.lastPlaybackStartMs = System.currentTimeMillis();
        }
        return canStopWaiting;
    }

    /**
     * Called with false on prepare, which keeps allocated memory; stop and release also reset the
     * allocator. The start threshold returns to 700 ms whatever the constructor was given.
     */
    public void resetState(boolean resetAllocator) {
        this.targetBufferSize = 0;
        this.isLoading = false;
        this.hostCacheRead = false;
        this.hostCacheChecked = false;
        this.lastPlaybackStartMs = C.TIME_UNSET;
        this.bufferForPlaybackUs = C.msToUs(700);
        this.rebufferPlaybackUs = this.bufferAfterRebufferUs;
        this.host = null;
        this.reduceBuffer = false;
        this.stableSourceBufferSetting = false;
        this.fileSourceSetting = false;
        if (this.logger.isEnableD()) {
            this.logger.d("Reset", new Object[0]);
        }
        if (resetAllocator) {
            this.allocator.reset();
        }
    }

    /**
     * Only a stall within 5 s of the recorded start counts. Each such call adds 200 ms, capped at
     * 2.5 s, so 700 ms becomes 900 ms, then 1100 ms. The start time is not cleared, so repeated
     * stalls in that window keep raising the threshold.
     */
    public void onBuffering() {
        long currentTimeMs = System.currentTimeMillis();
        // Rebuffering shortly after playback started: raise the start threshold
        if (this.lastPlaybackStartMs != C.TIME_UNSET && currentTimeMs - this.lastPlaybackStartMs < 5000) {
            if (this.logger.isEnableD()) {
                this.logger.d("on buffering, increase bufferForPlaybackUs", new Object[0]);
            }
            this.bufferForPlaybackUs += C.msToUs(200);
            if (this.bufferForPlaybackUs > 2500000) {
                this.bufferForPlaybackUs = 2500000;
            }
            if (this.logger.isEnableD()) {
                this.logger.d("bufferForPlaybackUs=%d", new Object[]{Long.valueOf(this.bufferForPlaybackUs)});
            }
        }
    }

    /**
     * When value1 is smaller, throws IllegalArgumentException with a message naming both values.
     */
    public static void assertGreaterOrEqual(int value1, int value2, String name1, String name2) {
        Assertions.checkArgument(value1 >= value2, name1 + " cannot be less than " + name2);
    }

    /**
     * Sets both the maximum and the video minimum, so 60000 gives 60 s for each, and the video
     * minimum may then grow further.
     */
    public void setMaxBufferMs(long durationMs) {
        this.maxBufferUs = C.msToUs(durationMs);
        this.minBufferVideoUs = this.maxBufferUs;
    }

    public void setFileSourceSetting(boolean fileSourceSetting) {
        this.fileSourceSetting = fileSourceSetting;
    }

    public void setStableSourceBufferSetting(boolean stableSourceBufferSetting) {
        this.stableSourceBufferSetting = stableSourceBufferSetting;
    }
}
