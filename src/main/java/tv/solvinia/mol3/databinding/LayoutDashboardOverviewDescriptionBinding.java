/*
 * Holds direct references to the views of a dashboard overview description layout whose root is a
 * FrameLayout: text views for age, date added, genre, two ratings, release date and runtime, an
 * expandable description, a divider, info containers, a payload frame and a shimmer frame. The
 * constructor is private, so bind is the only way to get an instance, and it needs a view tree
 * that is already inflated. bind looks up each child by ID in a fixed order and stops at the first
 * one that is absent. In that case it throws a NullPointerException naming that ID, so a binding
 * never holds a null field.
 */
package tv.solvinia.mol3.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.core.ExpandableTextView;

public final class LayoutDashboardOverviewDescriptionBinding {
    public final AppCompatTextView age;
    public final AppCompatTextView dateAdded;
    public final ExpandableTextView description;
    public final AppCompatImageView dividerBetweenReleaseDateToGenre;
    public final LinearLayoutCompat fourthlyInfoContainer;
    public final AppCompatTextView genre;
    public final ConstraintLayout payloadDescriptionFrame;
    public final AppCompatTextView ratingImdb;
    public final AppCompatTextView ratingTmdb;
    public final AppCompatTextView releaseDate;
    public final AppCompatTextView runtime;
    public final LinearLayoutCompat secondaryInfoContainer;
    /**
     * This is the view passed to bind, cast to FrameLayout. The cast runs only after all fourteen
     * child lookups succeed, so a root of another type fails with ClassCastException at the very
     * end rather than at the start.
     */
    private final FrameLayout rootView;
    public final ShimmerFrameLayout shimmerDescriptionFrame;
    public final LinearLayoutCompat thirdlyInfoContainer;

    /**
     * Only stores the references and checks none of them; bind guarantees that every argument is
     * non-null before calling it.
     */
    private LayoutDashboardOverviewDescriptionBinding(FrameLayout rootView, AppCompatTextView age, AppCompatTextView dateAdded, ExpandableTextView description, AppCompatImageView dividerBetweenReleaseDateToGenre, LinearLayoutCompat fourthlyInfoContainer, AppCompatTextView genre, ConstraintLayout payloadDescriptionFrame, AppCompatTextView ratingImdb, AppCompatTextView ratingTmdb, AppCompatTextView releaseDate, AppCompatTextView runtime, LinearLayoutCompat secondaryInfoContainer, ShimmerFrameLayout shimmerDescriptionFrame, LinearLayoutCompat thirdlyInfoContainer) {
        this.rootView = rootView;
        this.age = age;
        this.dateAdded = dateAdded;
        this.description = description;
        this.dividerBetweenReleaseDateToGenre = dividerBetweenReleaseDateToGenre;
        this.fourthlyInfoContainer = fourthlyInfoContainer;
        this.genre = genre;
        this.payloadDescriptionFrame = payloadDescriptionFrame;
        this.ratingImdb = ratingImdb;
        this.ratingTmdb = ratingTmdb;
        this.releaseDate = releaseDate;
        this.runtime = runtime;
        this.secondaryInfoContainer = secondaryInfoContainer;
        this.shimmerDescriptionFrame = shimmerDescriptionFrame;
        this.thirdlyInfoContainer = thirdlyInfoContainer;
    }

    /**
     * Walks the fourteen children of view in a fixed order and nests each lookup inside the null
     * check of the one before it. The first absent view skips all the remaining lookups and falls
     * through to the throw at the bottom.
     */
    public static LayoutDashboardOverviewDescriptionBinding bind(View view) {
        // i always holds the ID of the lookup in progress, so the final throw reports the first
        // view that is missing. For example, if age and date_added are found but description is
        // not, i is R.id.description when control reaches the throw.
        int i = R.id.age;
        // ViewBindings.findChildViewById returns null when no descendant carries the ID. The cast
        // throws ClassCastException if the found view is of another type.
        AppCompatTextView age = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.age);
        if (age != null) {
            i = R.id.date_added;
            AppCompatTextView dateAdded = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.date_added);
            if (dateAdded != null) {
                i = R.id.description;
                // The layout must declare this view as ExpandableTextView; a plain TextView with
                // the same ID would fail this cast.
                ExpandableTextView description = (ExpandableTextView) ViewBindings.findChildViewById(view, R.id.description);
                if (description != null) {
                    i = R.id.divider_between_release_date_to_genre;
                    AppCompatImageView dividerBetweenReleaseDateToGenre = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.divider_between_release_date_to_genre);
                    if (dividerBetweenReleaseDateToGenre != null) {
                        i = R.id.fourthly_info_container;
                        LinearLayoutCompat fourthlyInfoContainer = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.fourthly_info_container);
                        if (fourthlyInfoContainer != null) {
                            i = R.id.genre;
                            AppCompatTextView genre = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.genre);
                            if (genre != null) {
                                i = R.id.payload_description_frame;
                                // Here the payload frame is a child found by ID, not the root, so
                                // the layout must give it that ID.
                                ConstraintLayout payloadDescriptionFrame = (ConstraintLayout) ViewBindings.findChildViewById(view, R.id.payload_description_frame);
                                if (payloadDescriptionFrame != null) {
                                    i = R.id.rating_imdb;
                                    AppCompatTextView ratingImdb = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.rating_imdb);
                                    if (ratingImdb != null) {
                                        i = R.id.rating_tmdb;
                                        AppCompatTextView ratingTmdb = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.rating_tmdb);
                                        if (ratingTmdb != null) {
                                            i = R.id.release_date;
                                            AppCompatTextView releaseDate = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.release_date);
                                            if (releaseDate != null) {
                                                i = R.id.runtime;
                                                AppCompatTextView runtime = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.runtime);
                                                if (runtime != null) {
                                                    i = R.id.secondary_info_container;
                                                    LinearLayoutCompat secondaryInfoContainer = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.secondary_info_container);
                                                    if (secondaryInfoContainer != null) {
                                                        i = R.id.shimmer_description_frame;
                                                        // The shimmer frame comes from the Facebook Shimmer
                                                        // library and is bound like any other required
                                                        // child.
                                                        ShimmerFrameLayout shimmerDescriptionFrame = (ShimmerFrameLayout) ViewBindings.findChildViewById(view, R.id.shimmer_description_frame);
                                                        if (shimmerDescriptionFrame != null) {
                                                            i = R.id.thirdly_info_container;
                                                            LinearLayoutCompat thirdlyInfoContainer = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.thirdly_info_container);
                                                            if (thirdlyInfoContainer != null) {
                                                                // This line is reached only when all fourteen
                                                                // lookups returned non-null.
                                                                return new LayoutDashboardOverviewDescriptionBinding((FrameLayout) view, age, dateAdded, description, dividerBetweenReleaseDateToGenre, fourthlyInfoContainer, genre, payloadDescriptionFrame, ratingImdb, ratingTmdb, releaseDate, runtime, secondaryInfoContainer, shimmerDescriptionFrame, thirdlyInfoContainer);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only on a missing view. getResourceName turns the integer ID into its
        // full resource name, so the message reads, for example, "Missing required view with ID:
        // <package>:id/description".
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
