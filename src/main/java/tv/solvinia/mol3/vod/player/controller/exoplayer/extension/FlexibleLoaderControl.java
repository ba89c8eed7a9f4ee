/*
 * Builds an ExoPlayer load control whose buffering thresholds come from one of three fixed
 * presets. A Configuration supplies three millisecond values, and the Builder copies them into
 * DefaultLoadControl's constructor, using the same minimum for audio and video and fixed values
 * for every other argument. A configuration must be set before createFlexibleLoadControl is
 * called, and each Builder can build only once.
 */
package tv.solvinia.mol3.vod.player.controller.exoplayer.extension;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Assertions;

public class FlexibleLoaderControl extends DefaultLoadControl {

     /**
      * Supplies three durations in milliseconds: the minimum buffer to keep, the buffer needed to
      * start playback, and the buffer needed to resume after a rebuffer. The methods are
      * package-private and abstract, so only classes in this package can provide a preset.
      */
     public abstract static class Configuration {
        abstract int getMinBufferDuration();
        abstract int getPlaybackStartBuffer();
        abstract int getMinPlaybackResumeBuffer();
    }

    /**
     * Middle preset: keeps at least 10 s buffered, starts at 2.5 s and waits for 4 s before
     * resuming after a stall.
     */
    public static class StabledConfiguration extends Configuration {
        @Override
        int getMinBufferDuration() {
            return 10000;
        }

        @Override
        int getPlaybackStartBuffer() {
            return 2500;
        }

        @Override
        int getMinPlaybackResumeBuffer() {
            return 4000;
        }
    }

    /**
     * Smallest preset: keeps 8 s, starts after 1.5 s and resumes after 2.5 s.
     */
    public static class LeastConfiguration extends Configuration {
        @Override
        int getMinBufferDuration() {
            return 8000;
        }

        @Override
        int getPlaybackStartBuffer() {
            return 1500;
        }

        @Override
        int getMinPlaybackResumeBuffer() {
            return 2500;
        }
    }

    /**
     * Keeps the largest minimum buffer, 20 s, while starting after 2 s and resuming after 3 s.
     */
    public static class ResponsiveConfiguration extends Configuration {

        @Override
        int getMinBufferDuration() {
            return 20000;
        }

        @Override
        int getPlaybackStartBuffer() {
            return 2000;
        }

        @Override
        int getMinPlaybackResumeBuffer() {
            return 3000;
        }
    }

    public static final class Builder {

        private DefaultAllocator allocator;
        private int minBufferAudioMs;
        private int minBufferVideoMs;
        private int bufferForPlaybackMs;
        private int bufferForPlaybackAfterRebufferMs;
        /**
         * Set once in the constructor and passed through unchanged: no byte target, time
         * thresholds not prioritized over size, and no back buffer.
         */
        private final int targetBufferBytes;
        private final boolean prioritizeTimeOverSizeThresholds;
        private final int backBufferDurationMs;
        private final boolean retainBackBufferFromKeyframe;

        /**
         * Guards the single build allowed per Builder.
         */
        private boolean createDefaultLoadControlCalled;

        private Configuration configuration;

        public Builder() {
            targetBufferBytes = C.LENGTH_UNSET;
            prioritizeTimeOverSizeThresholds = false;
            backBufferDurationMs = 0;
            retainBackBufferFromKeyframe = false;
        }

        public Builder setConfiguration(Configuration conf) {
            this.configuration = conf;
            return this;
        }

        public FlexibleLoaderControl createFlexibleLoadControl() {
            // A second call fails this state check, and a missing configuration fails the null
            // check, before any field is written.
            Assertions.checkState(!createDefaultLoadControlCalled);
            Assertions.checkNotNull(configuration);
            createDefaultLoadControlCalled = true;
            // Audio and video share one minimum, so StabledConfiguration yields 10000 ms for both.
            minBufferAudioMs = configuration.getMinBufferDuration();
            minBufferVideoMs = configuration.getMinBufferDuration();
            bufferForPlaybackMs = configuration.getPlaybackStartBuffer();
            bufferForPlaybackAfterRebufferMs = configuration.getMinPlaybackResumeBuffer();
            // No setter fills the allocator, so a builder creates one here with trim-on-reset, the
            // default segment size and no preallocated segments.
            if (allocator == null) {
                allocator = new DefaultAllocator(/* trimOnReset= */ true, C.DEFAULT_BUFFER_SEGMENT_SIZE, 0);
            }
            return new FlexibleLoaderControl(
                    allocator,
                    minBufferAudioMs,
                    minBufferVideoMs,
                    bufferForPlaybackMs,
                    bufferForPlaybackAfterRebufferMs,
                    targetBufferBytes,
                    prioritizeTimeOverSizeThresholds,
                    backBufferDurationMs,
                    retainBackBufferFromKeyframe);
        }
    }

    /**
     * Passes every argument straight to DefaultLoadControl. In all three presets the start and
     * resume buffers are below the minimum buffer.
     */
    public FlexibleLoaderControl(
            DefaultAllocator defaultAllocator,
            int minBufferAudioMs,
            int minBufferVideoMs,
            int bufferForPlaybackMs,
            int bufferForPlaybackAfterRebufferMs,
            int targetBufferBytes,
            boolean prioritizeTimeOverSizeThresholds,
            int backBufferDurationMs,
            boolean retainBackBufferFromKeyframe)
    {
        super(defaultAllocator, minBufferAudioMs, minBufferVideoMs,
                bufferForPlaybackMs,
                bufferForPlaybackAfterRebufferMs,
                targetBufferBytes,
                prioritizeTimeOverSizeThresholds,
                backBufferDurationMs,
                retainBackBufferFromKeyframe
        );
    }
}
