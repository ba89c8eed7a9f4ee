/*
 * Binds an existing view tree whose LinearLayoutCompat root contains a HorizontalGridView exposed
 * as wordCrumbsGridView. Only bind is offered, so the caller must already hold the root view. bind
 * finds the grid by id, throws with the resource name when it is absent, and then casts the root.
 */
package tv.solvinia.mol3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class LayoutUsPrepareKeywordsBinding {

    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final HorizontalGridView wordCrumbsGridView;

    private LayoutUsPrepareKeywordsBinding(@NonNull LinearLayoutCompat rootView,
        @NonNull HorizontalGridView wordCrumbsGridView) {
        this.rootView = rootView;
        this.wordCrumbsGridView = wordCrumbsGridView;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutUsPrepareKeywordsBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.word_crumbs_grid_view;
            HorizontalGridView wordCrumbsGridView = ViewBindings.findChildViewById(rootView, id);
            if (wordCrumbsGridView == null) {
                break missingId;
            }

            // A root that is not a LinearLayoutCompat fails here with ClassCastException, after
            // the grid has already been found.
            return new LayoutUsPrepareKeywordsBinding((LinearLayoutCompat) rootView, wordCrumbsGridView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
