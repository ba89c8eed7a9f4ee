/*
 * Binds the dashboard overview title block, which has a ConstraintLayout root holding a logo
 * image, a payload frame, a shimmer frame and a marquee text title. bind is the only factory. It
 * finds the four children in order and throws a NullPointerException naming the first one that is
 * missing.
 */
package tv.solvinia.mol3.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.real.R;

public final class LayoutDashboardOverviewTitleBinding {
    public final AppCompatImageView logoTitle;
    public final FrameLayout payloadTitleFrame;
    /**
     * This is the view passed to bind, cast only after all four children are found.
     */
    private final ConstraintLayout rootView;
    public final ShimmerFrameLayout shimmerTitleFrame;
    public final DelayedMarqueeTextView textTitle;

    private LayoutDashboardOverviewTitleBinding(ConstraintLayout rootView, AppCompatImageView logoTitle, FrameLayout payloadTitleFrame, ShimmerFrameLayout shimmerTitleFrame, DelayedMarqueeTextView textTitle) {
        this.rootView = rootView;
        this.logoTitle = logoTitle;
        this.payloadTitleFrame = payloadTitleFrame;
        this.shimmerTitleFrame = shimmerTitleFrame;
        this.textTitle = textTitle;
    }

    public static LayoutDashboardOverviewTitleBinding bind(View view) {
        int i = R.id.logo_title;
        AppCompatImageView logoTitle = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.logo_title);
        if (logoTitle != null) {
            i = R.id.payload_title_frame;
            FrameLayout payloadTitleFrame = (FrameLayout) ViewBindings.findChildViewById(view, R.id.payload_title_frame);
            if (payloadTitleFrame != null) {
                i = R.id.shimmer_title_frame;
                ShimmerFrameLayout shimmerTitleFrame = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, R.id.shimmer_title_frame);
                if (shimmerTitleFrame != null) {
                    i = R.id.text_title;
                    // The title view must be a DelayedMarqueeTextView; a plain text view with this
                    // ID would fail the cast.
                    DelayedMarqueeTextView textTitle = (DelayedMarqueeTextView) ViewBindings.findChildViewById(view, R.id.text_title);
                    if (textTitle != null) {
                        return new LayoutDashboardOverviewTitleBinding((ConstraintLayout) view, logoTitle, payloadTitleFrame, shimmerTitleFrame, textTitle);
                    }
                }
            }
        }
        // i names the lookup that failed, for example text_title when the first three views exist
        // and the title does not.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
