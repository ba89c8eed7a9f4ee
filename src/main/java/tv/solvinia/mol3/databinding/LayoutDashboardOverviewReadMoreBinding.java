/*
 * Binds the read-more overlay, whose ConstraintLayout root holds an exit button, a backdrop image,
 * a scroll view and a nested description block. inflate creates the view tree and then calls bind.
 * For the nested block, bind delegates to LayoutDashboardOverviewReadMoreDescriptionBinding.bind,
 * so a failure inside that block surfaces as that class's exception.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class LayoutDashboardOverviewReadMoreBinding {
    public final LayoutDashboardOverviewReadMoreDescriptionBinding descriptionContainer;
    public final AppCompatImageButton exit;
    public final AppCompatImageView readMoreBackdropFrame;
    private final ConstraintLayout rootView;
    public final ScrollView scrollContainer;

    private LayoutDashboardOverviewReadMoreBinding(ConstraintLayout rootView, LayoutDashboardOverviewReadMoreDescriptionBinding descriptionContainer, AppCompatImageButton exit, AppCompatImageView readMoreBackdropFrame, ScrollView scrollContainer) {
        this.rootView = rootView;
        this.descriptionContainer = descriptionContainer;
        this.exit = exit;
        this.readMoreBackdropFrame = readMoreBackdropFrame;
        this.scrollContainer = scrollContainer;
    }

    /**
     * Returns the ConstraintLayout that was passed to bind. For an inflated binding, this is the
     * inflated layout root.
     */
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with parent but never attaches through the inflater, so the parent's layout params
     * apply to the root. The root is then added by hand only when attachToParent is true. With
     * attachToParent true, parent must be non-null, or addView throws.
     */
    public static LayoutDashboardOverviewReadMoreBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.layout_dashboard_overview_read_more, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutDashboardOverviewReadMoreBinding bind(View view) {
        int i = R.id.description_container;
        // Only the container view is looked up here; it is not cast at this level.
        View descriptionContainerView = ViewBindings.findChildViewById(view, R.id.description_container);
        if (descriptionContainerView != null) {
            // The nested bind runs before exit and the other views are checked. A missing ID
            // inside the description block therefore throws from the nested class, and that
            // message names the nested ID, not description_container.
            LayoutDashboardOverviewReadMoreDescriptionBinding descriptionContainer = LayoutDashboardOverviewReadMoreDescriptionBinding.bind(descriptionContainerView);
            i = R.id.exit;
            AppCompatImageButton exit = (AppCompatImageButton) ViewBindings.findChildViewById(view, R.id.exit);
            if (exit != null) {
                i = R.id.read_more_backdrop_frame;
                AppCompatImageView readMoreBackdropFrame = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.read_more_backdrop_frame);
                if (readMoreBackdropFrame != null) {
                    i = R.id.scroll_container;
                    ScrollView scrollContainer = (ScrollView) ViewBindings.findChildViewById(view, R.id.scroll_container);
                    if (scrollContainer != null) {
                        // The root cast runs last, after all four children have been resolved.
                        return new LayoutDashboardOverviewReadMoreBinding((ConstraintLayout) view, descriptionContainer, exit, readMoreBackdropFrame, scrollContainer);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
