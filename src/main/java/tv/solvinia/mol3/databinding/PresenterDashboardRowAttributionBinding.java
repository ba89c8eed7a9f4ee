/*
 * Binds the presenter_dashboard_row_attribution layout, a LinearLayoutCompat root containing a
 * single attribution text. inflate builds the tree and calls bind, which looks up that one child
 * and throws with its resource name if it is absent.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterDashboardRowAttributionBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatTextView attribution;

    private PresenterDashboardRowAttributionBinding(@NonNull LinearLayoutCompat rootView,
            @NonNull AppCompatTextView attribution) {
        this.rootView = rootView;
        this.attribution = attribution;
    }

    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterDashboardRowAttributionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent only supplies layout parameters here; the addView that follows
        // requires a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.presenter_dashboard_row_attribution, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterDashboardRowAttributionBinding bind(@NonNull View rootView) {
        // With a single child there is only one lookup, so the error is thrown inline instead of
        // through a labeled block.
        int id = R.id.attribution;
        AppCompatTextView attribution = ViewBindings.findChildViewById(rootView, id);
        if (attribution == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The LinearLayoutCompat cast runs only after the attribution view was found.
        return new PresenterDashboardRowAttributionBinding((LinearLayoutCompat) rootView,
                attribution);
    }
}
