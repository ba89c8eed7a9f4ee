/*
 * Shows a small notification made of an icon and a text inside a FrameLayout that is inflated from
 * its own layout resource. The loaded animation carries a listener that hides the whole layout
 * once the animation finishes, so each run of the animation ends with the view gone.
 */
package tv.solvinia.mol3.vod.ui.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import tv.solvinia.mol3.real.R;

public class PlaybackNotificationLayout extends FrameLayout{
    Animation animation;

    ImageView srcView;
    TextView textView;

    private final Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // GONE is used rather than INVISIBLE, so the layout takes up no space after the
            // animation ends.
            setVisibility(View.GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    public PlaybackNotificationLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the children here and returns this layout, so
        // the lookups below search this view's own tree.
        View rootView = inflater.inflate(R.layout.playback_notification, this);

        srcView = rootView.findViewById(R.id.notification_src);
        textView = rootView.findViewById(R.id.notification_text);

        animation = AnimationUtils.loadAnimation(context, R.anim.recordings_play_setting_ani);
        animation.setAnimationListener(animationListener);
    }

    private void setNotificationSrc(Drawable drawable) {
        // A null drawable is rejected instead of clearing the image.
        if (drawable == null) {
            throw new IllegalArgumentException("drawable must not be null");
        }

        srcView.setImageDrawable(drawable);
    }

    private void setText(String text) {
        textView.setText(text);
    }
}
