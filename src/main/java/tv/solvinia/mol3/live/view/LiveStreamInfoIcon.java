/*
 * Compound view that inflates a layout holding a stream info image and a frame-rate image. It
 * hands both image views to callers through the AfrIcon interface. show, hide and setVisible
 * switch the whole view between VISIBLE and GONE.
 */
package tv.solvinia.mol3.live.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.afr.AfrIcon;
import tv.solvinia.mol3.real.R;

public class LiveStreamInfoIcon extends FrameLayout implements AfrIcon {
    private static final String TAG = "LiveStreamInfoIcon";
    private static final boolean WITH_ANIMATION = false;

    private Animation mAnimationFadeOutInfoIcons;
    private Animation mAnimationFadeInInfoIcons;

    private ImageView mImageView;
    private ImageView mImageViewFrameRate;

    public LiveStreamInfoIcon(Context context) {
        this(context, null);
    }

    /**
     * Both shorter constructors chain to the three-argument one with null attributes and style 0,
     * so inflation happens in one place.
     */
    public LiveStreamInfoIcon(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveStreamInfoIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // inflate layout
        View root = inflater.inflate(R.layout.new_layout_live_stream_info_icon, this, true);
        mImageView = root.findViewById(R.id.live_info_stream_info_image);
        mImageViewFrameRate = root.findViewById(R.id.live_info_stream_info_frame_rate_image);
    }

    /**
     * Loads the drawable with the context theme so theme attributes resolve; only the main image
     * is changed, never the frame-rate image.
     */
    public void setImage(@DrawableRes int resId) {
        Drawable drawable =
                ResourcesCompat.getDrawable(getResources(), resId, getContext().getTheme());
        mImageView.setImageDrawable(drawable);
    }

    public void show() {
        // Only a view that is not already VISIBLE is changed.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        // Only a VISIBLE view is set to GONE, so a view that is INVISIBLE stays INVISIBLE.
        if (getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE);
        }
    }

    @Override
    public ImageView getAfrIconView() {
        return mImageView;
    }

    @Override
    public ImageView getAfrFrameRateIconView() {
        return mImageViewFrameRate;
    }

    @Override
    public void setVisible(boolean visible) {
        // Unlike show and hide, this always sets the visibility, and false always gives GONE, even
        // from INVISIBLE.
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
