/*
 * RelativeLayout that holds the PiP player view and an overlay with the channel name, a message
 * and a help layout. show binds the given ExoPlayer and keeps the shutter on until the player view
 * reports it hidden, then shows the channel name. hideHelpView collapses the name into the help
 * layout and schedules mHideRunnable after the OSD timeout to hide the overlay. hide detaches the
 * shutter listener, hides the overlays and stops video. All delayed work runs on a main-looper
 * handler that is cleared on detach.
 */
package tv.solvinia.mol3.live.pip;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import tv.solvinia.mol3.vod.player.controller.exoplayer.extension.FlexibleStyledPlayerView;

import java.util.Locale;

import tv.solvinia.mol3.common.manager.PrefMgr;
import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.live.group.Group;
import tv.solvinia.mol3.live.player.LiveTvView;
import tv.solvinia.mol3.live.view.LiveChannelListPolicy;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.setting.SettingConfig;

public class PipView extends RelativeLayout {

    private static final String TAG = "PipView";

    /**
     * Property that ObjectAnimator drives to collapse or expand views vertically.
     */
    private static final String PROPERTY_NAME_SCALE_Y = "scaleY";
    private static final int DURATION_ANIMATE_SWITCH_HELP = 250;
    private static final int DURATION_ANIMATE_HIDE_HELP = 200;

    /**
     * Carries only mHideRunnable. Its presence is what hideHelpView uses to tell that a hide is
     * already pending.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LiveTvView mPipExoPlayerView;

    private TextView mMessageTextView;
    private TextView mChannelNameTextView;
    private View mChannelInfoLayout;
    private View mHelpLayout;

    private ObjectAnimator mAnimatorHelp;
    private ObjectAnimator mAnimatorHide;

    /**
     * Animates away whichever overlay part is visible, the help first, then the name. If neither
     * is visible, the layout goes away at once.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mHelpLayout.getVisibility() == View.VISIBLE) {
                animateHideHelpView(mHelpLayout);
            } else if (mChannelNameTextView.getVisibility() == View.VISIBLE) {
                animateHideHelpView(mChannelNameTextView);
            } else {
                mChannelInfoLayout.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Turns the shutter off once the player view reports it is no longer visible, so
     * enableShutter(true) from show lasts only until then.
     */
    private FlexibleStyledPlayerView.OnShutterListener mOnShutterListenerPip = new FlexibleStyledPlayerView.OnShutterListener() {
        @Override
        public void onShutterVisibilityChanged(int state) {
            if (state != View.VISIBLE) {
                enableShutter(false);
            }
        }
    };

    public PipView(Context context) {
        this(context, null);
    }

    public PipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops a pending hide so it never runs on a detached view.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void init() {
        View root = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_pip_view, this, true);

        mPipExoPlayerView = root.findViewById(R.id.live_pip_exo_player_view);
        mPipExoPlayerView.init();
        mPipExoPlayerView.setPlayErrorUiSize(2);
        mMessageTextView = root.findViewById(R.id.live_pip_message);
        mChannelNameTextView = root.findViewById(R.id.live_pip_channel_name);
        mChannelInfoLayout = root.findViewById(R.id.live_pip_channel_info_layout);
        mHelpLayout = root.findViewById(R.id.live_pip_help_layout);

        initAnimator();
    }

    private void initAnimator() {
        // Collapses the name from scaleY 1 to 0 over 250 ms. When that ends, the help layout is
        // shown and expanded from 0 to 1.
        mAnimatorHelp = ObjectAnimator.ofFloat(mChannelNameTextView, PROPERTY_NAME_SCALE_Y,  1.0f, 0.0f);
        mAnimatorHelp.setDuration(DURATION_ANIMATE_SWITCH_HELP);
        mAnimatorHelp.setInterpolator(new DecelerateInterpolator());
        mAnimatorHelp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mHelpLayout.setVisibility(View.VISIBLE);
                ObjectAnimator animatorHelp
                        = ObjectAnimator.ofFloat(mHelpLayout, PROPERTY_NAME_SCALE_Y, 0.0f, 1.0f);
                animatorHelp.setDuration(DURATION_ANIMATE_SWITCH_HELP);
                animatorHelp.setInterpolator(new AccelerateDecelerateInterpolator());
                animatorHelp.start();
            }
        });
    }

    public void show(Channel channel, Group group, SimpleExoPlayer exoPlayer) {
        Clog.d(TAG, "show");

        setVisibility(VISIBLE);

        mPipExoPlayerView.getExoPlayerView().setPlayer(exoPlayer);
        // The shutter is enabled before the listener is registered, so the listener only ever
        // turns it off.
        enableShutter(true);
        mPipExoPlayerView.getExoPlayerView().registerShutterListener(mOnShutterListenerPip);
        mPipExoPlayerView.startVideo();

        showHelpView(channel, group, true);
    }

    public void hide() {
        Clog.d(TAG, "hide");

        setVisibility(GONE);
        mPipExoPlayerView.getExoPlayerView().unregisterShutterListener(mOnShutterListenerPip);
        hideHelpViewImmediately();
        hideErrorView();
        mPipExoPlayerView.stopVideo();
    }

    public void showHelpView(Channel channel, Group group, boolean showTitle) {
        Clog.r(TAG, "showHelpView - channel : " + channel);

        // Clears the pending hide and cancels both animators before setting visibility. Their end
        // callbacks run on cancel and would otherwise show the help layout or hide the info layout
        // after the lines below.
        mHandler.removeCallbacks(mHideRunnable);
        if (mAnimatorHelp.isRunning()) {
            mAnimatorHelp.cancel();
        }
        if ((mAnimatorHide != null) && mAnimatorHide.isRunning()) {
            mAnimatorHide.cancel();
        }

        setChannelName(channel, group);

        if (showTitle) {
            mMessageTextView.setVisibility(VISIBLE);
        }

        mChannelInfoLayout.setVisibility(VISIBLE);
        mChannelNameTextView.setVisibility(VISIBLE);
        // Resets whatever a cancelled mAnimatorHelp end callback may have made visible.
        mHelpLayout.setVisibility(GONE);

        // Zero-duration animation that restores scaleY to 1, because the earlier collapse
        // animations leave it at 0.
        ObjectAnimator animatorHelp =
                ObjectAnimator.ofFloat(mChannelNameTextView, PROPERTY_NAME_SCALE_Y, 0.0f, 1.0f);
        animatorHelp.setDuration(0);
        animatorHelp.start();
    }

    public void hideHelpView() {
        Clog.r(TAG, "hideHelpView");
        // Handler.hasCallbacks needs API 29. While a hide is pending, repeated calls neither
        // restart the animation nor extend the timeout.
        if (mHandler.hasCallbacks(mHideRunnable)) {
            return;
        }

        if (mChannelInfoLayout.getVisibility() == VISIBLE) {
            mAnimatorHelp.start();

            int osd = PrefMgr.Settings.getOsdTimeoutSec();
            // A setting of 0 or less falls back to entry 6 of OSD_TIMEOUT_VALUES. A setting of 5
            // gives a 5000 ms delay.
            osd = osd > 0 ? osd : SettingConfig.OSD_TIMEOUT_VALUES[6];
            mHandler.postDelayed(mHideRunnable, osd * 1000L);
        }

        // The message is hidden whether or not the info layout was showing.
        mMessageTextView.setVisibility(GONE);
    }

    /**
     * Animators that are already running are not cancelled here.
     */
    public void hideHelpViewImmediately() {
        mHandler.removeCallbacks(mHideRunnable);
        mChannelInfoLayout.setVisibility(GONE);
    }

    private void animateHideHelpView(View view) {
        // Replaced on every call, so showHelpView can cancel only the most recent hide animation.
        mAnimatorHide = ObjectAnimator.ofFloat(view, PROPERTY_NAME_SCALE_Y, 1.0f, 0.0f);
        mAnimatorHide.setDuration(DURATION_ANIMATE_HIDE_HELP);
        mAnimatorHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mChannelInfoLayout.setVisibility(GONE);
            }
        });
        mAnimatorHide.start();
    }

    public void setChannelName(Channel channel, Group group) {
        // Produces text like "12. News": the display number for this channel in the group, then
        // the name.
        mChannelNameTextView.setText(String.format(Locale.US, "%s. %s",
                LiveChannelListPolicy.getDisplayNumber(channel, group),
                channel.getName()));
    }

    public void hideErrorView() {
        mPipExoPlayerView.hideErrorView();
    }

    public void showErrorView(Exception exception) {
        mPipExoPlayerView.showErrorView(exception);
    }

    public void showErrorView(String code, String errorMessage) {
        mPipExoPlayerView.showErrorView(code, errorMessage);
    }

    public void enableShutter(boolean enable) {
        Clog.d(TAG, "enableShutter - enable: " + enable);
        mPipExoPlayerView.enableShutter(enable);
    }

    public void setVideoSurfaceVisibility(int visibility) {
        // Changes only the video surface, leaving the shutter and the overlays as they are.
        mPipExoPlayerView.getExoPlayerView().getVideoSurfaceView().setVisibility(visibility);
    }
}
