/*
 * A player view that sets its content frame's aspect ratio and resize mode from a Ratio. It
 * reapplies them whenever the live video format preference changes while the view is attached to a
 * window. The preference listener is registered on attach and removed on detach. init turns off
 * the built-in controller, paints the background black and installs one internal shutter listener.
 * That listener passes each shutter visibility change to every listener added with
 * registerShutterListener. Direct setOnShutterListener calls are ignored, so this relay stays
 * installed.
 */
package tv.solvinia.mol3.live.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.ArrayList;

import tv.solvinia.core.MolPref;
import tv.solvinia.mol3.common.model.Ratio;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView;

public class ExoPlayerView extends FlexibleStyledPlayerView {
    private static final String TAG = "ExoPlayerView";

    /**
     * Looked up in every constructor after the superclass has built its layout.
     * setCurrentAspectRatio writes to it.
     */
    private final AspectRatioFrameLayout aspectRatioFrameLayout;

    /**
     * Held in a field so the same instance goes to both registerListener and unregisterListener.
     * Only the key "pref_live_video_format" triggers a new read of Ratio.get().
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener mPrefListener =
            (sharedPreferences, key) -> {
                if ("pref_live_video_format".equals(key)) {
                    Clog.d(TAG, "onSharedPreferenceChanged - LIVE_VIDEO_FORMAT" + hashCode());
                    setRatio(Ratio.get());
                }
            };

    private boolean mIsShutterShown;
    private final ArrayList<OnShutterListener> mOnShutterListeners = new ArrayList<>();

    public ExoPlayerView(Context context) {
        super(context);
        aspectRatioFrameLayout = findViewById(R.id.exo_content_frame);
    }

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        aspectRatioFrameLayout = findViewById(R.id.exo_content_frame);
    }

    public ExoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        aspectRatioFrameLayout = findViewById(R.id.exo_content_frame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        MolPref.registerListener(mPrefListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MolPref.unregisterListener(mPrefListener);
    }

    public void init() {
        setBackgroundColor(getResources().getColor(android.R.color.black, null));
        setUseController(false);

        // Goes through super because this class's own setOnShutterListener does nothing.
        super.setOnShutterListener(new OnShutterListener() {
            @Override
            public void onShutterVisibilityChanged(int visibility) {
                // Locks the same list that register and unregister lock, so the list cannot change
                // mid-iteration from another thread.
                synchronized (mOnShutterListeners) {
                    for (OnShutterListener l : mOnShutterListeners) {
                        l.onShutterVisibilityChanged(visibility);
                    }
                }
            }
        });
    }

    public void setRatio(Ratio ratio) {
        Clog.d(TAG, "setRatio - " + ratio);

        float aspectRatio;
        // A value of -1 means follow the stream: width times pixel aspect ratio, divided by
        // height. For example, 1440x1080 with a pixel ratio of 1.333 gives about 1.78. A zero
        // width or height gives 0, as does a missing player, because getResolution then returns 0
        // by 0.
        if (ratio.getRatio() == -1) {
            Pair<Integer, Integer> resolution = getResolution();
            int w = resolution.first;
            int h = resolution.second;

            aspectRatio = (h == 0 || w == 0) ? 0 : ((float) w * getExpectedAspectRatio()) / h;

        } else {
            aspectRatio = ratio.getRatio();
        }

        setCurrentAspectRatio(aspectRatio);
        setAspectRatioMode(ratio);
    }

    private float getExpectedAspectRatio() {
        Player p = getPlayer();
        if (p == null) {
            return 0f;
        }

        return p.getVideoSize().pixelWidthHeightRatio;
    }

    public Pair<Integer, Integer> getResolution() {
        Player p = getPlayer();
        if (p == null) {
            return Pair.create(0, 0);
        }
        VideoSize size = p.getVideoSize();
        return Pair.create(size.width, size.height);
    }

    /**
     * A full ratio stretches the video to fill the frame; any other ratio fits it inside the frame
     * and keeps its shape.
     */
    private void setAspectRatioMode(Ratio ratio) {
        setResizeMode(ratio.isFull() ?
                AspectRatioFrameLayout.RESIZE_MODE_FILL : AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    private void setCurrentAspectRatio(float aspectRatio) {
        aspectRatioFrameLayout.setAspectRatio(aspectRatio);
    }

    private Ratio getRatio() {
        return (getResizeMode() == AspectRatioFrameLayout.RESIZE_MODE_FILL)
                ? Ratio.FULL : Ratio.ORIGINAL;
    }

    /**
     * Only recolours the shutter, black or transparent, and keeps the flag for isShutterEnabled.
     * The shutter's actual visibility is reported separately by isExoShutterShown.
     */
    public void enableShutterView(boolean enable) {
        Clog.d(TAG, "enableShutterView - enable: " + enable);
        mIsShutterShown = enable;
        setShutterBackgroundColor(getResources()
                .getColor(enable ? android.R.color.black : android.R.color.transparent, null));
    }

    public boolean isShutterEnabled() {
        return mIsShutterShown;
    }

    public boolean isExoShutterShown() {
        return getShutterViewVisibility() == VISIBLE;
    }

    /**
     * Duplicates are ignored, so each listener is called once per change however often it
     * registers.
     */
    public void registerShutterListener(OnShutterListener l) {
        synchronized (mOnShutterListeners) {
            if (!mOnShutterListeners.contains(l)) {
                mOnShutterListeners.add(l);
            }
        }
    }

    public void unregisterShutterListener(OnShutterListener l) {
        synchronized (mOnShutterListeners) {
            mOnShutterListeners.remove(l);
        }
    }

    // Hides super.setOnShutterListener(); use registerShutterListener() instead.
    @Override
    public void setOnShutterListener(@Nullable OnShutterListener l) { }
}
