/*
 * Overlays a shutter view and a player error view, both inflated from one layout, and lets a live
 * TV view drive their state. startCustomShutter shows the shutter, sets its color, wires the error
 * view to the live view's callbacks, then syncs it with any error already on screen.
 * stopCustomShutter hides the error view and copies the player view's own shutter visibility back.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.player.ExoPlayerErrorView;
import tv.solvinia.mol3.live.player.ExoPlayerView;
import tv.solvinia.mol3.live.player.LiveTvView;
import tv.solvinia.mol3.real.R;

public class CustomShutterLayout extends FrameLayout {
    private static final String TAG = "CustomShutterLayout";
    private static final boolean FOLLOW_CUSTOM_EXO_SHUTTER_POLICY = true;

    private View mShutterView;
    private ExoPlayerErrorView mExoPlayerErrorView;

    /**
     * When registered with a styled player view, copies each reported shutter visibility onto this
     * layout's shutter view.
     */
    private FlexibleStyledPlayerView.OnShutterListener mOnShutterListener = new FlexibleStyledPlayerView.OnShutterListener() {
        @Override
        public void onShutterVisibilityChanged(int newVisibility) {
            mShutterView.setVisibility(newVisibility);
        }
    };

    public CustomShutterLayout(Context context) {
        this(context, null);
    }

    public CustomShutterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomShutterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With attach set to true, inflate returns this layout, so the lookups below search its
        // newly added children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_shutter, this, true);
        mShutterView = view.findViewById(R.id.shutter_view);
        mExoPlayerErrorView = view.findViewById(R.id.exo_player_view_error);
    }

    public void startCustomShutter(LiveTvView mLivePlayerPager, boolean shutterEnable,
                                   int exoPlayerErrorUiSize, int retryIntervalSec) {
        // The shutter is made visible before its color is chosen, so it either covers the video in
        // black or lets it show through.
        initWithoutChannelChange(shutterEnable);
        mLivePlayerPager.setOnErrorViewListener(new LiveTvView.OnErrorViewListener() {
            @Override
            public void onErrorViewShown() {
                mExoPlayerErrorView.setVisibility(VISIBLE);
            }

            @Override
            public void onErrorMsgUpdated(String title, String desc, boolean progressBar) {
                mExoPlayerErrorView.setMsg(title, desc, progressBar);
            }

            @Override
            public void onErrorViewHidden() {
                mExoPlayerErrorView.setVisibility(View.GONE);
            }
        });

        // The size is applied before the current message is copied, so an error shown right away
        // already uses it.
        mExoPlayerErrorView.setUiSize(exoPlayerErrorUiSize);
        // The listener reports only later changes, so an error already shown by the live view is
        // copied here once.
        if (mLivePlayerPager.isErrorViewShown()) {
            mExoPlayerErrorView.setVisibility(VISIBLE);
            mExoPlayerErrorView.setMsg(mLivePlayerPager.getTitle(), mLivePlayerPager.getDesc(), mLivePlayerPager.isProgressShown());
        } else {
            mExoPlayerErrorView.setVisibility(View.GONE);
        }
    }

    public void stopCustomShutter(ExoPlayerView exoPlayerView) {
        mExoPlayerErrorView.setVisibility(View.GONE);
        initWithOriginal(exoPlayerView);
    }

    private void initWithOriginal(ExoPlayerView playerView) {
        int nowVisibility = playerView.getShutterViewVisibility();
        // A negative visibility is skipped, and the shutter keeps its current state.
        if (nowVisibility >= 0) {
            mShutterView.setVisibility(nowVisibility);
        }
    }

    private void initWithoutChannelChange(boolean shutterEnable) {
        mShutterView.setVisibility(VISIBLE);
        enableCustomShutter(shutterEnable);
    }

    /**
     * Changes only the background, not visibility, so it can switch the shutter on or off while it
     * stays shown.
     */
    public void enableCustomShutter(boolean enable) {
        Clog.logInfo(TAG, "enableCustomShutter: " + enable);
        mShutterView.setBackgroundColor(getResources().getColor(enable ?
                android.R.color.black : android.R.color.transparent, null));
    }

    /**
     * Sets the error view directly, apart from the live view's listener callbacks.
     */
    public void showErrorView(boolean show) {
        Clog.logDebug(TAG, "showErrorView: " + show);
        mExoPlayerErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
