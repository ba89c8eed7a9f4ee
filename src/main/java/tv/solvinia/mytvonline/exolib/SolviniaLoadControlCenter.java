/*
 * Chooses and wraps the load-control implementation for the device. Low-RAM models get
 * SolviniaLowRamLoadControl with fixed thresholds. Other devices get SolviniaDefaultLoadControl,
 * sized from total device memory and backed by the host cache directory. Callers take the two
 * LoadControls from here and route stalls, the buffer-length policy and the source settings
 * through it. LoadControlCallback offers static helpers for spotting video tracks.
 */
package tv.solvinia.mytvonline.exolib;

import android.app.ActivityManager;
import android.content.Context;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.util.MimeTypes;

import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.util.Exclude;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

public final class SolviniaLoadControlCenter {
    /**
     * Current policy. It starts at 1, which matches the 25 s maximum the render controls are built
     * with.
     */
    public int bufferLengthPolicy;
    public final boolean lowRamModel;
    public final SolviniaLoadControl loadControl;

    public abstract static class LoadControlCallback {
        /**
         * True as soon as any track of any group has a video format; null or empty arrays give
         * false.
         */
        public static boolean hasVideoTrack(TrackGroupArray tracks) {
            if (tracks == null) {
                return false;
            }
            for (int groupIndex = 0; groupIndex < tracks.length; groupIndex++) {
                TrackGroup trackGroup = tracks.get(groupIndex);
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    if (isVideoFormat(trackGroup.getFormat(trackIndex))) {
                        return true;
                    }
                }
            }
            return false;
        }

        /**
         * A known sample MIME type decides on its own; without one, a set width (not -1) counts as
         * video.
         */
        public static boolean isVideoFormat(Format format) {
            boolean isVideo = true;
            if (format.sampleMimeType != null) {
                return MimeTypes.isVideo(format.sampleMimeType);
            }
            if (format.width == -1) {
                isVideo = false;
            }
            return isVideo;
        }

        public abstract void onTracksSelected(Renderer[] rendererArray, TrackGroupArray trackGroupArray, ExoTrackSelection[] trackSelectionArray);
    }

    public SolviniaLoadControlCenter(Context context, SolviniaBandwidthMeter.BaseBandwidthMeter bandwidthMeter, SolviniaDatabase.Directory directory, LoadControlCallback loadControlCallback) {
        this.lowRamModel = Constant.isLowRamPlayerModel(context);
        this.bufferLengthPolicy = 1;
        if (this.lowRamModel) {
            // The low-RAM path needs neither memory info nor the directory. Its arguments give 25
            // s buffers, 700 ms to start, 10 ms after a rebuffer and no back buffer.
            this.loadControl = new SolviniaLowRamLoadControl(bandwidthMeter, 25000, 25000, 25000, 700, 10, 0, false);
        } else {
            // Memory info is read once here; the render-side control derives its growth ceiling
            // from totalMem.
            ActivityManager manager = (ActivityManager) context.getSystemService("activity");
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memoryInfo);
            this.loadControl = new SolviniaDefaultLoadControl(bandwidthMeter, directory, loadControlCallback, memoryInfo);
        }
        Exclude.checkApplication(context);
        Exclude.checkDevice(context);
        Exclude.checkHal(context);
    }

    public LoadControl getDataLoadControl() {
        return this.loadControl.getDataLoadControl();
    }

    public LoadControl getRenderLoadControl() {
        return this.loadControl.getRenderLoadControl();
    }

    /**
     * A render stall is reported as buffering, which the default control uses to raise its start
     * threshold; the low-RAM control ignores it.
     */
    public void onRenderStoped() {
        this.loadControl.onBuffering();
    }

    /**
     * Policy 1 sets a 25 s maximum and policy 2 a 60 s one. Other values are stored without
     * changing the buffer, and asking for the current policy again does nothing. Returns the
     * policy now in effect.
     */
    public int setBufferLengthPolicy(int policy) {
        if (policy != this.bufferLengthPolicy) {
            switch (policy) {
                case 1:
                    this.loadControl.setMaxBufferMs(25000L);
                    break;
                case 2:
                    this.loadControl.setMaxBufferMs(60000);
                    break;
                default:
                    break;
            }
            this.bufferLengthPolicy = policy;
        }
        return this.bufferLengthPolicy;
    }

    public void setFileSourceSetting(boolean fileSourceSetting) {
        this.loadControl.setFileSourceSetting(fileSourceSetting);
    }

    public void setStableSourceBufferSetting(boolean stableSourceBufferSetting) {
        this.loadControl.setStableSourceBufferSetting(stableSourceBufferSetting);
    }
}
