/*
 * Binds the description block used inside the read-more overlay. Its ConstraintLayout root also
 * serves as the payload description frame, so one object fills two fields. Compared with the
 * dashboard description binding, it adds a logo, a text title and a primary info container. It
 * drops the shimmer frame, and it uses a plain text view for the description. bind resolves
 * fifteen children by ID in a fixed order and throws a NullPointerException naming the first one
 * that is missing.
 */
package tv.solvinia.mol3.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class LayoutDashboardOverviewReadMoreDescriptionBinding {
    public final AppCompatTextView age;
    public final AppCompatTextView dateAdded;
    /**
     * This is a plain AppCompatTextView, so the description view in this layout must not be
     * declared as the expandable variant.
     */
    public final AppCompatTextView description;
    public final AppCompatImageView dividerBetweenReleaseDateToGenre;
    public final LinearLayoutCompat fourthlyInfoContainer;
    public final AppCompatTextView genre;
    public final AppCompatImageView logoTitle;
    public final ConstraintLayout payloadDescriptionFrame;
    public final FrameLayout primaryInfoContainer;
    public final AppCompatTextView ratingImdb;
    public final AppCompatTextView ratingTmdb;
    public final AppCompatTextView releaseDate;
    public final AppCompatTextView runtime;
    public final LinearLayoutCompat secondaryInfoContainer;
    /**
     * This always holds the same object as payloadDescriptionFrame, because bind passes that one
     * cast view for both parameters.
     */
    private final ConstraintLayout rootView;
    public final AppCompatTextView textTitle;
    public final LinearLayoutCompat thirdlyInfoContainer;

    /**
     * Only stores the references. The first and ninth arguments receive the same view from bind.
     */
    private LayoutDashboardOverviewReadMoreDescriptionBinding(ConstraintLayout rootView, AppCompatTextView age, AppCompatTextView dateAdded, AppCompatTextView description, AppCompatImageView dividerBetweenReleaseDateToGenre, LinearLayoutCompat fourthlyInfoContainer, AppCompatTextView genre, AppCompatImageView logoTitle, ConstraintLayout payloadDescriptionFrame, FrameLayout primaryInfoContainer, AppCompatTextView ratingImdb, AppCompatTextView ratingTmdb, AppCompatTextView releaseDate, AppCompatTextView runtime, LinearLayoutCompat secondaryInfoContainer, AppCompatTextView textTitle, LinearLayoutCompat thirdlyInfoContainer) {
        this.rootView = rootView;
        this.age = age;
        this.dateAdded = dateAdded;
        this.description = description;
        this.dividerBetweenReleaseDateToGenre = dividerBetweenReleaseDateToGenre;
        this.fourthlyInfoContainer = fourthlyInfoContainer;
        this.genre = genre;
        this.logoTitle = logoTitle;
        this.payloadDescriptionFrame = payloadDescriptionFrame;
        this.primaryInfoContainer = primaryInfoContainer;
        this.ratingImdb = ratingImdb;
        this.ratingTmdb = ratingTmdb;
        this.releaseDate = releaseDate;
        this.runtime = runtime;
        this.secondaryInfoContainer = secondaryInfoContainer;
        this.textTitle = textTitle;
        this.thirdlyInfoContainer = thirdlyInfoContainer;
    }

    /**
     * Resolves the children in a fixed order, each lookup nested in the previous null check. The
     * root is taken by cast instead of by ID because ViewBindings.findChildViewById searches only
     * below the given view, never the view itself.
     */
    public static LayoutDashboardOverviewReadMoreDescriptionBinding bind(View view) {
        // i tracks the ID being looked up, so the throw names the first missing child. If
        // everything up to logo_title is found but primary_info_container is missing, i is
        // R.id.primary_info_container at the throw.
        int i = R.id.age;
        AppCompatTextView age = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.age);
        if (age != null) {
            i = R.id.date_added;
            AppCompatTextView dateAdded = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.date_added);
            if (dateAdded != null) {
                i = R.id.description;
                AppCompatTextView description = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.description);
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
                                i = R.id.logo_title;
                                AppCompatImageView logoTitle = (AppCompatImageView) ViewBindings.findChildViewById(view, R.id.logo_title);
                                if (logoTitle != null) {
                                    // The root view doubles as the payload description frame.
                                    ConstraintLayout payloadDescriptionFrame = (ConstraintLayout) view;
                                    // The root cast just above runs after seven successful
                                    // lookups. If the root is not a ConstraintLayout, it throws
                                    // ClassCastException, not the NullPointerException at the end.
                                    i = R.id.primary_info_container;
                                    // Unlike the other info containers, this one is a FrameLayout
                                    // and must be declared as one.
                                    FrameLayout primaryInfoContainer = (FrameLayout) ViewBindings.findChildViewById(view, R.id.primary_info_container);
                                    if (primaryInfoContainer != null) {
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
                                                            i = R.id.text_title;
                                                            // The text title is a plain AppCompatTextView here,
                                                            // so this layout needs no marquee view.
                                                            AppCompatTextView textTitle = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.text_title);
                                                            if (textTitle != null) {
                                                                i = R.id.thirdly_info_container;
                                                                LinearLayoutCompat thirdlyInfoContainer = (LinearLayoutCompat) ViewBindings.findChildViewById(view, R.id.thirdly_info_container);
                                                                if (thirdlyInfoContainer != null) {
                                                                    // This line is reached only after all fifteen
                                                                    // lookups succeed. payloadDescriptionFrame is passed
                                                                    // twice, once as the root and once as the payload
                                                                    // frame field.
                                                                    return new LayoutDashboardOverviewReadMoreDescriptionBinding(payloadDescriptionFrame, age, dateAdded, description, dividerBetweenReleaseDateToGenre, fourthlyInfoContainer, genre, logoTitle, payloadDescriptionFrame, primaryInfoContainer, ratingImdb, ratingTmdb, releaseDate, runtime, secondaryInfoContainer, textTitle, thirdlyInfoContainer);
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
        }
        // The message carries the full resource name of i, for example "Missing required view with
        // ID: <package>:id/text_title" when only the text title is absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
