/*
 * Wraps the presenter_dashboard_overview_option layout, whose root is a single FoldButton with no
 * children that need looking up. inflate builds the view and hands it to bind, which casts it and
 * stores it twice: once as the root and once as dashboardOverviewOption.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.solvinia.mol3.common.view.FoldButton;
import tv.solvinia.mol3.real.R;

public final class PresenterDashboardOverviewOptionBinding {
    @NonNull
    private final FoldButton rootView;

    /**
     * Refers to the same object as rootView; both come from the one cast view.
     */
    @NonNull
    public final FoldButton dashboardOverviewOption;

    private PresenterDashboardOverviewOptionBinding(@NonNull FoldButton rootView,
            @NonNull FoldButton dashboardOverviewOption) {
        this.rootView = rootView;
        this.dashboardOverviewOption = dashboardOverviewOption;
    }

    @NonNull
    public FoldButton getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterDashboardOverviewOptionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching and adds the view afterwards only when asked, in which case
        // parent must be non-null.
        View root = inflater.inflate(R.layout.presenter_dashboard_overview_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterDashboardOverviewOptionBinding bind(@NonNull View rootView) {
        // With no child lookups to fail, this explicit check is the only null guard; it throws
        // with the message "rootView".
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // Throws ClassCastException if the layout root is not a FoldButton.
        FoldButton dashboardOverviewOption = (FoldButton) rootView;

        return new PresenterDashboardOverviewOptionBinding((FoldButton) rootView,
                dashboardOverviewOption);
    }
}
