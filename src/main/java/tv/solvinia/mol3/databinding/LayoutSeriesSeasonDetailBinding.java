/*
 * Binds a series season detail layout: a ConstraintLayout root holding title, poster, age limit,
 * genre, seasons, year and description views. inflate creates the root without attaching it, adds
 * it to parent when attachToParent is true, and calls bind. bind resolves nine child ids one after
 * another inside a labeled block and exits at the first null, so the exception names exactly that
 * id. The holder is built only when all nine exist, and the root cast happens last.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class LayoutSeriesSeasonDetailBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView ageLimit;

    /**
     * descriptionFrame is a ConstraintLayout found by id under the root, not the root itself, so
     * it is a different view from getRoot().
     */
    @NonNull
    public final ConstraintLayout descriptionFrame;

    @NonNull
    public final AppCompatTextView genre;

    /**
     * logoTitle and textTitle are separate image and text views. Both are required, so a layout
     * lacking either one fails bind.
     */
    @NonNull
    public final AppCompatImageView logoTitle;

    @NonNull
    public final AppCompatImageView poster;

    @NonNull
    public final AppCompatTextView seasons;

    @NonNull
    public final AppCompatTextView textTitle;

    /**
     * The view under title_frame must be a FrameLayout. A view of another class under that id
     * fails with ClassCastException at the assignment.
     */
    @NonNull
    public final FrameLayout titleFrame;

    @NonNull
    public final AppCompatTextView year;

    private LayoutSeriesSeasonDetailBinding(@NonNull ConstraintLayout rootView,
        @NonNull AppCompatTextView ageLimit,
        @NonNull ConstraintLayout descriptionFrame,
        @NonNull AppCompatTextView genre,
        @NonNull AppCompatImageView logoTitle,
        @NonNull AppCompatImageView poster,
        @NonNull AppCompatTextView seasons,
        @NonNull AppCompatTextView textTitle,
        @NonNull FrameLayout titleFrame,
        @NonNull AppCompatTextView year) {
        this.rootView = rootView;
        this.ageLimit = ageLimit;
        this.descriptionFrame = descriptionFrame;
        this.genre = genre;
        this.logoTitle = logoTitle;
        this.poster = poster;
        this.seasons = seasons;
        this.textTitle = textTitle;
        this.titleFrame = titleFrame;
        this.year = year;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutSeriesSeasonDetailBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is passed so the root gets layout params from it, even though false keeps the
        // root detached.
        View root = inflater.inflate(R.layout.layout_series_season_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutSeriesSeasonDetailBinding bind(@NonNull View rootView) {
        // id carries the last attempted lookup out of the labeled block, and the error path
        // depends on it being assigned before each find.
        int id;
        missingId: {
            id = R.id.age_limit;
            AppCompatTextView ageLimit = ViewBindings.findChildViewById(rootView, id);
            if (ageLimit == null) {
                break missingId;
            }

            id = R.id.description_frame;
            ConstraintLayout descriptionFrame = ViewBindings.findChildViewById(rootView, id);
            if (descriptionFrame == null) {
                break missingId;
            }

            id = R.id.genre;
            AppCompatTextView genre = ViewBindings.findChildViewById(rootView, id);
            if (genre == null) {
                break missingId;
            }

            id = R.id.logo_title;
            AppCompatImageView logoTitle = ViewBindings.findChildViewById(rootView, id);
            if (logoTitle == null) {
                break missingId;
            }

            id = R.id.poster;
            AppCompatImageView poster = ViewBindings.findChildViewById(rootView, id);
            if (poster == null) {
                break missingId;
            }

            id = R.id.seasons;
            AppCompatTextView seasons = ViewBindings.findChildViewById(rootView, id);
            if (seasons == null) {
                break missingId;
            }

            id = R.id.text_title;
            AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            id = R.id.title_frame;
            FrameLayout titleFrame = ViewBindings.findChildViewById(rootView, id);
            if (titleFrame == null) {
                break missingId;
            }

            id = R.id.year;
            AppCompatTextView year = ViewBindings.findChildViewById(rootView, id);
            if (year == null) {
                break missingId;
            }

            // The argument order must match the constructor's parameter order. Several parameters
            // share a type, so swapping genre and year, for example, would compile but bind the
            // wrong views.
            return new LayoutSeriesSeasonDetailBinding((ConstraintLayout) rootView, ageLimit,
                descriptionFrame, genre, logoTitle, poster,
                seasons, textTitle, titleFrame, year
            );
        }
        // For a missing year view, for example, the message ends with that view's qualified id
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
