/*
 * Stacks a navigation bar and an action bar in one container and switches between them on D-pad
 * keys with a fade plus a slide. At the same time it animates the bottom padding of a view
 * supplied by the caller between two dimension values. Only one transition runs at a time:
 * isAnimating checks the fade, slide and padding animators, and both show methods refuse to start
 * while any of them is running. The remaining public methods pass channel state, button
 * visibility, record time and click listeners through to the action bar.
 */
package tv.solvinia.mol3.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.Locale;

import tv.solvinia.mol3.common.util.Clog;
import tv.solvinia.mol3.live.channel.Channel;
import tv.solvinia.mol3.real.R;

public class LiveButtonContainer extends FrameLayout {

    private static final String TAG = "LiveButtonContainer";
    private static final int DURATION_ANIMATE_FADE = 500;
    private static final int DURATION_ANIMATE_SLIDE = 300;

    private RelativeLayout mButtonContainer;
    private LiveNavigationButtonLayout mNavigationButtonLayout;
    private LiveActionButtonLayout mActionButtonLayout;

    /**
     * These hold the last started animations so that isAnimating can test whether they have ended;
     * they are null until the first transition.
     */
    private Animation mAnimationFade;
    private Animation mAnimationSlide;
    private ValueAnimator mUpperViewAnimator;

    public LiveButtonContainer(Context context) {
        this(context, null);
    }

    public LiveButtonContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveButtonContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View view = LayoutInflater.from(context).inflate(
                R.layout.new_layout_live_button_container, this, true);

        mButtonContainer = (RelativeLayout) view.findViewById(R.id.live_button_layout);
        mNavigationButtonLayout = (LiveNavigationButtonLayout) view.findViewById(
                R.id.live_navigation_button_bar_layout);
        mActionButtonLayout = (LiveActionButtonLayout) view.findViewById(
                R.id.live_action_button_bar_layout);
    }

    public boolean isAnimating() {
        if ((mAnimationFade == null || mAnimationFade.hasEnded())
                && (mAnimationSlide == null || mAnimationSlide.hasEnded())
                && (mUpperViewAnimator == null || !mUpperViewAnimator.isRunning())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The navigation bar is set GONE only when its 500 ms fade ends. It therefore stays on screen
     * while the action bar slides in over 300 ms.
     */
    private boolean showActionButtonBar() {
        Clog.d(TAG, "showActionButtonBar");

        if (isAnimating()) {
            return false;
        }

        mActionButtonLayout.setVisibility(View.VISIBLE);

        mAnimationSlide = AnimationUtils.loadAnimation(getContext(),
                R.anim.slide_in_bottom_mask);
        mAnimationSlide.setDuration(DURATION_ANIMATE_SLIDE);
        mActionButtonLayout.startAnimation(mAnimationSlide);

        mAnimationFade = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        mAnimationFade.setDuration(DURATION_ANIMATE_FADE);
        mAnimationFade.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mNavigationButtonLayout.setVisibility(View.GONE);
            }
        });
        mNavigationButtonLayout.startAnimation(mAnimationFade);

        return true;
    }

    /**
     * With withAnimation false, both visibilities switch at once and no animator is stored, so
     * isAnimating is not affected.
     */
    private boolean showNavigationButtonBar(boolean withAnimation) {
        Clog.d(TAG, "showNavigationButtonBar" + " - withAnimation : " + withAnimation);

        if (isAnimating()) {
            return false;
        }

        if (withAnimation) {
            mNavigationButtonLayout.setVisibility(View.VISIBLE);

            mAnimationFade = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
            mAnimationFade.setDuration(DURATION_ANIMATE_FADE);
            mNavigationButtonLayout.startAnimation(mAnimationFade);

            mAnimationSlide = AnimationUtils.loadAnimation(getContext(),
                    R.anim.slide_out_bottom_mask);
            mAnimationSlide.setDuration(DURATION_ANIMATE_SLIDE);
            mAnimationSlide.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mActionButtonLayout.setVisibility(View.GONE);
                }
            });
            mActionButtonLayout.startAnimation(mAnimationSlide);
        } else {
            mNavigationButtonLayout.setVisibility(View.VISIBLE);
            mActionButtonLayout.setVisibility(View.GONE);
        }

        return true;
    }

    public boolean isNavigationButtonBarFocused() {
        return mNavigationButtonLayout.isFocused();
    }

    public boolean isActionButtonBarShown() {
        return mActionButtonLayout.isShown();
    }

    /**
     * Up moves from a focused action bar to the navigation bar, and any other key code moves from
     * a focused navigation bar to the action bar. True is returned whenever the relevant bar had
     * focus, even if the transition was refused mid-animation, so the key is still consumed.
     */
    public boolean handleKeycodeUpDown(KeyEvent event, final View upperView) {
        int keyCode = event.getKeyCode();

        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (mActionButtonLayout.isShown() && mActionButtonLayout.hasFocus()) {
                if (showNavigationButtonBar(true)) {
                    animateUpperView(upperView, true);
                }
                return true;
            }
        } else {
            if (mNavigationButtonLayout.isShown() && mNavigationButtonLayout.hasFocus()) {
                if (showActionButtonBar()) {
                    animateUpperView(upperView, false);
                }
                return true;
            }
        }

        return false;
    }

    /**
     * The padding animates from its current bottom value to the low dimension when the navigation
     * bar is shown, or to the high one otherwise, over the same 300 ms as the slide. The animator
     * is stored so that isAnimating also waits for it.
     */
    private void animateUpperView(final View upperView, boolean isNavigationButtonBarShown) {
        mUpperViewAnimator = ValueAnimator.ofInt(upperView.getPaddingBottom(),
                isNavigationButtonBarShown
                        ? getResources().getDimensionPixelSize(
                        R.dimen.new_live_info_padding_bottom_low)
                        : getResources().getDimensionPixelSize(
                        R.dimen.new_live_info_padding_bottom_high));

        mUpperViewAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Only the bottom padding changes; the other three sides are read again on every
                // frame and kept as they are.
                upperView.setPadding(upperView.getPaddingLeft(), upperView.getPaddingTop(),
                        upperView.getPaddingRight(), (int) animation.getAnimatedValue());
            }
        });
        mUpperViewAnimator.setDuration(DURATION_ANIMATE_SLIDE);

        mUpperViewAnimator.start();
    }

    /**
     * Lock and favorite state are copied from the channel, so channel must not be null.
     */
    public void setChannel(Channel channel) {
        setLockButtonEnable(channel.isLocked());
        setFavoriteButtonEnable(channel.isFav());
    }

    public void setRecordButtonDescription(String description) {
        mActionButtonLayout.setRecordButtonDescription(description);
    }

    public void showButtonLayout(final View upperView) {
        Clog.d(TAG, "showButtonLayout");

        // isShown is false when the bar or any ancestor is hidden. The padding is snapped to the
        // low value, the same end value that animateUpperView(view, true) reaches, and it is left
        // alone if a transition is still running.
        if (!mNavigationButtonLayout.isShown()) {
            if (showNavigationButtonBar(false)) {
                upperView.setPadding(upperView.getPaddingLeft(), upperView.getPaddingTop(),
                        upperView.getPaddingRight(), getResources().getDimensionPixelSize(
                        R.dimen.new_live_info_padding_bottom_low));
            }
        }
    }

    public void setLockButtonEnable(boolean enable) {
        mActionButtonLayout.setLockButtonEnable(enable);
    }

    public void setFavoriteButtonEnable(boolean enable) {
        mActionButtonLayout.setFavoriteButtonEnable(enable);
    }

    public void setRecordButtonEnable(boolean enable) {
        mActionButtonLayout.setRecordButtonEnable(enable);
    }

    public void setPipButtonEnable(boolean enable) {
        mActionButtonLayout.setPipButtonEnable(enable);
    }

    public void showRecordButton(boolean show) {
        mActionButtonLayout.showRecordButton(show);
    }

    public void showEpgButton(boolean show) {
        mActionButtonLayout.showEpgButton(show);
    }

    public void showPipButton(boolean show) {
        Clog.r(TAG, "showPipButton show:" + show);
        mActionButtonLayout.showPipButton(show);
    }

    public void showCloudTimeShiftButton(boolean show) {
        Clog.r(TAG, "showCloudTimeShiftButton - show: " + show);
        mActionButtonLayout.showCloudTimeShiftButton(show);
    }

    public void showSportsModeButton(boolean show) {
        Clog.r(TAG, "showSportsModeButton show:" + show);
        mActionButtonLayout.showSportsModeButton(show);
    }

    public void setSportsModeButtonEnable(boolean enable) {
        mActionButtonLayout.setSportsModeEnable(enable);
    }

    public void refreshAllEpgIcon(boolean isAllEpgUpdating) {
        mActionButtonLayout.refreshAllEpgIcon(isAllEpgUpdating);
    }

    /**
     * curTime is formatted even when not recording, and setRecordTime discards it in that case.
     */
    public void updateRecord(boolean isRecording, int curTime) {
        mActionButtonLayout.setRecordTime(isRecording, getTimeText(curTime));
    }

    /**
     * Converts seconds to HH:MM:SS. For example, 3725 gives 3725/3600 = 1, (3725/60)%60 = 62%60 =
     * 2 and 3725%60 = 5, so the result is "01:02:05". Hours do not wrap, so 90000 gives
     * "25:00:00".
     */
    private static String getTimeText(int time) {
        return String.format(Locale.US, "%02d:%02d:%02d", time / 60 / 60, (time / 60) % 60,
                time % 60 % 60);
    }

    public void showNavigationEpgButton(boolean show) {
        mNavigationButtonLayout.showNavigationEpgButton(show);
    }

    /**
     * Every button in the list gets the same listener, including hidden ones, so the listener has
     * to tell buttons apart by the view it receives.
     */
    public void setOnActionButtonClickListener(View.OnClickListener onClickListener) {
        for (LiveActionButton button : mActionButtonLayout.getLiveActionButtons()) {
            button.setOnClickListener(onClickListener);
        }
    }
}
