/*
 * Focusable button showing an icon, a text label and an optional function key image. The label
 * shows the button's name while focused and an optional description otherwise, and it is hidden
 * when neither applies. Focus changes refresh the label before passing on to one external focus
 * listener. The icon can blink by animating the alpha of a fixed RGB tint; detaching cancels the
 * animation and attaching restarts it.
 */
package tv.solvinia.mol3.live.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import tv.solvinia.mol3.real.R;

public class LiveActionButton extends FrameLayout {
    private static final String TAG = "LiveActionButton";

    /**
     * Set by init and shown as the label while the button is focused.
     */
    private String mOriginalName;
    private DescriptionData mDescriptionData;
    private ImageView mImageView;
    private TextView mTextView;
    private ImageView mFunctionKeyImageView;
    private View.OnFocusChangeListener mFocusCallback;
    private ValueAnimator mBlinkAnimator;

    public LiveActionButton(Context context) {
        this(context, null);
    }

    public LiveActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.new_layout_live_action_button, this, true);
        setClickable(true);
        setFocusableInTouchMode(true);
        setFocusable(true);

        mImageView = findViewById(R.id.live_action_button_image);
        mTextView = findViewById(R.id.live_action_button_name);
        mFunctionKeyImageView = findViewById(R.id.live_action_button_function_key_color);

        // Registered through super because the override below only stores the callback, which
        // keeps the label refresh ahead of any caller's listener.
        super.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                updateDescription();
                if(mFocusCallback != null){
                    mFocusCallback.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    /**
     * A negative resource id leaves the icon unchanged, or hides the function key image as
     * INVISIBLE so its space is kept.
     */
    void init(int imgResId, String name, int functionKeyImgResId) {
        mOriginalName = name;
        if (imgResId >= 0) {
            mImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), imgResId , getContext().getTheme()));
        }
        mTextView.setText(name);

        if (functionKeyImgResId >= 0) {
            mFunctionKeyImageView.setVisibility(View.VISIBLE);
            mFunctionKeyImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), functionKeyImgResId , getContext().getTheme()));
        } else {
            mFunctionKeyImageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener onFocusChangeListener) {
        mFocusCallback = onFocusChangeListener;
    }

    void setImageDrawable(int imgResId) {
        if (imgResId >= 0) {
            mImageView.setImageDrawable(ResourcesCompat.getDrawable(getResources(), imgResId, getContext().getTheme()));
        }
    }

    /**
     * Takes effect at once: while not focused, a description with non-null text is shown, and
     * otherwise the label is hidden.
     */
    void setDescription(DescriptionData descriptionData) {
        mDescriptionData = descriptionData;
        updateDescription();
    }

    /**
     * Focused gives the original name without marquee, even with no description set; not focused
     * gives the stored description only if its text is non-null.
     */
    private DescriptionData getDescription() {
        if (isFocused()) {
            return new DescriptionData(mOriginalName, false);
        } else {
            if (mDescriptionData != null && mDescriptionData.description != null) {
                return mDescriptionData;
            } else {
                return null;
            }
        }
    }

    private void updateDescription() {
        DescriptionData descriptionData = getDescription();
        if (descriptionData == null || descriptionData.description == null) {
            mTextView.setVisibility(View.INVISIBLE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
            // Only changed text is reapplied, so the same text keeps its current marquee state
            // even if the flag differs.
            if (!descriptionData.description.equals(mTextView.getText().toString())) {
                mTextView.setText(descriptionData.description);
                mTextView.setSelected(descriptionData.marquee);
            }
        }
    }

    /**
     * Any running blink is cancelled first, so there is only ever one animator. Off clears the
     * tint; on fades the alpha from 255 to 178 over 1000 ms and back, repeating without end.
     */
    void blinkImageSrc(boolean blink) {
        if (mBlinkAnimator != null) {
            mBlinkAnimator.cancel();
            mBlinkAnimator = null;
        }
        if (blink) {
            mBlinkAnimator = ValueAnimator.ofInt(255, 178);
            mBlinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Alpha values from 255 to 178 always give two hex digits, ff down to b2, so
                    // the string is a valid #AARRGGBB color.
                    String alpha = Integer.toString((int) animation.getAnimatedValue(), 16);
                    String color = "#" + alpha + "EF233C";
                    mImageView.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
                }
            });
            mBlinkAnimator.setDuration(1000);
            mBlinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mBlinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
            mBlinkAnimator.start();
        } else {
            mImageView.setColorFilter(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts a blink that detaching cancelled, because the animator is kept rather than
        // cleared.
        if (mBlinkAnimator != null && !mBlinkAnimator.isStarted()) {
            mBlinkAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mBlinkAnimator != null) {
            mBlinkAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    ImageView getImageView() {
        return mImageView;
    }

    /**
     * Label text and whether it should marquee; null text means the label is hidden.
     */
    static class DescriptionData {
        String description;
        boolean marquee;

        DescriptionData(String description, boolean marquee) {
            this.description = description;
            this.marquee = marquee;
        }

        @NonNull
        @Override
        public String toString() {
            return ("DescriptionData{" + "description='" + description + '\'' + ", marquee=" + marquee + '}');
        }
    }
}
