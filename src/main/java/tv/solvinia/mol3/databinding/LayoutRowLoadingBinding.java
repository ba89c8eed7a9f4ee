/*
 * Binds a row-loading layout whose ConstraintLayout root holds an empty-state text view and a
 * progress bar. inflate produces the root and optionally attaches it before calling bind. bind
 * finds row_empty_text, then row_progress, and builds the holder only when both exist. Otherwise
 * it reports the first missing id by its resource name.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class LayoutRowLoadingBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView rowEmptyText;

    @NonNull
    public final ContentLoadingProgressBar rowProgress;

    private LayoutRowLoadingBinding(@NonNull ConstraintLayout rootView,
        @NonNull AppCompatTextView rowEmptyText,
        @NonNull ContentLoadingProgressBar rowProgress) {
        this.rootView = rootView;
        this.rowEmptyText = rowEmptyText;
        this.rowProgress = rowProgress;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutRowLoadingBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_row_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutRowLoadingBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets every failed lookup share one error path. id is updated before
        // each lookup so that it names the view that was not found.
        missingId: {
            id = R.id.row_empty_text;
            AppCompatTextView rowEmptyText = ViewBindings.findChildViewById(rootView, id);
            if (rowEmptyText == null) {
                break missingId;
            }

            id = R.id.row_progress;
            ContentLoadingProgressBar rowProgress = ViewBindings.findChildViewById(rootView, id);
            if (rowProgress == null) {
                break missingId;
            }

            // The ConstraintLayout cast happens only after both children resolve, so a missing
            // child is reported before a wrong root type.
            return new LayoutRowLoadingBinding((ConstraintLayout) rootView, rowEmptyText,
                rowProgress);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
