/*
 * Builds the pair of load controls used on devices that are not low-RAM and passes the
 * SolviniaLoadControl calls on to them. Each LoadControl gets its own DefaultAllocator, so the
 * byte totals and target size of one never count against the other. The maximum buffer length goes
 * to both controls. onBuffering and the file-source and stable-source switches reach only the
 * render-side control.
 */
package tv.solvinia.mytvonline.exolib;

import android.app.ActivityManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.upstream.DefaultAllocator;

import tv.solvinia.mytvonline.exolib.upstream.SolviniaBandwidthMeter;
import tv.solvinia.mytvonline.exolib.util.SolviniaDatabase;

/**
 * Pairs a render-side SolviniaLiveLoadControl with a SolviniaDataLoadControl. Each gets its own
 * allocator, so their byte counts are tracked separately.
 */
public final class SolviniaDefaultLoadControl implements SolviniaLoadControl {
    public final SolviniaDataLoadControl dataLoadControl;
    public final SolviniaLiveLoadControl renderLoadControl;

    public SolviniaDefaultLoadControl(SolviniaBandwidthMeter.BaseBandwidthMeter bandwidthMeter, SolviniaDatabase.Directory directory, SolviniaLoadControlCenter.LoadControlCallback loadControlCallback, ActivityManager.MemoryInfo memoryInfo) {
        // Render side: 25 s minimum audio and video buffer, 25 s maximum, 700 ms to start, 10 ms
        // after a rebuffer, and a byte target of -1 so it is derived from the selected tracks.
        // Time wins over size, and there is no back buffer.
        this.renderLoadControl = new SolviniaLiveLoadControl(bandwidthMeter, directory, new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE, 0), 25000, 25000, 25000, 700, 10, -1, true, 0, false, memoryInfo);
        this.dataLoadControl = new SolviniaDataLoadControl(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE, 0), 25000, 25000, 2500, 2500, -1, true, loadControlCallback, memoryInfo);
    }

    @Override
    public LoadControl getDataLoadControl() {
        return this.dataLoadControl;
    }

    @Override
    public LoadControl getRenderLoadControl() {
        return this.renderLoadControl;
    }

    @Override
    public void onBuffering() {
        this.renderLoadControl.onBuffering();
    }

    @Override
    public void setMaxBufferMs(long durationMs) {
        this.renderLoadControl.setMaxBufferMs(durationMs);
        this.dataLoadControl.setMaxBufferMs(durationMs);
    }

    @Override
    public void setFileSourceSetting(boolean fileSourceSetting) {
        this.renderLoadControl.setFileSourceSetting(fileSourceSetting);
    }

    @Override
    public void setStableSourceBufferSetting(boolean stableSourceBufferSetting) {
        this.renderLoadControl.setStableSourceBufferSetting(stableSourceBufferSetting);
    }
}
