/*
 * Pairs a data-side and a render-side ExoPlayer LoadControl and passes stall events and buffer
 * settings on to them.
 */
package tv.solvinia.mytvonline.exolib;

import com.google.android.exoplayer2.LoadControl;

public interface SolviniaLoadControl {
    LoadControl getDataLoadControl();

    LoadControl getRenderLoadControl();

    void onBuffering();

    void setFileSourceSetting(boolean fileSourceSetting);

    void setMaxBufferMs(long durationMs);

    void setStableSourceBufferSetting(boolean stableSourceBufferSetting);
}
