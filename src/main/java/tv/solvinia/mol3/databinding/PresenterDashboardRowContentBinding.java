/*
 * Binds the presenter_dashboard_row_content layout: a ConstraintLayout root holding a grid view, a
 * header text inside a header container, a load-state view and a more-notification layout. inflate
 * builds the tree and passes it to bind. bind first takes the root itself as
 * dashboardContentContainer, then looks up the five children by id in order. It throws on the
 * first one missing, naming its resource. The root is reachable two ways, through getRoot and
 * through the dashboardContentContainer field, and both return the same object.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;
import tv.solvinia.mol3.vod.ui.core.LoadStateView;
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;

public final class PresenterDashboardRowContentBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout dashboardContentContainer;

    /**
     * The app's own grid type is required; a plain grid with this id makes the lookup fail to
     * match.
     */
    @NonNull
    public final FlexibleVerticalGridView dashboardContentGridView;

    @NonNull
    public final AppCompatTextView dashboardContentHeader;

    @NonNull
    public final FrameLayout dashboardContentHeaderContainer;

    @NonNull
    public final LoadStateView dashboardContentLoadStateView;

    @NonNull
    public final MoreNotificationLayout moreNotification;

    private PresenterDashboardRowContentBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout dashboardContentContainer,
            @NonNull FlexibleVerticalGridView dashboardContentGridView,
            @NonNull AppCompatTextView dashboardContentHeader,
            @NonNull FrameLayout dashboardContentHeaderContainer,
            @NonNull LoadStateView dashboardContentLoadStateView,
            @NonNull MoreNotificationLayout moreNotification) {
        this.rootView = rootView;
        this.dashboardContentContainer = dashboardContentContainer;
        this.dashboardContentGridView = dashboardContentGridView;
        this.dashboardContentHeader = dashboardContentHeader;
        this.dashboardContentHeaderContainer = dashboardContentHeaderContainer;
        this.dashboardContentLoadStateView = dashboardContentLoadStateView;
        this.moreNotification = moreNotification;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterDashboardRowContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation is detached so a non-null parent only supplies the root's layout parameters;
        // attaching happens through addView below, and attachToParent true with a null parent
        // fails there.
        View root = inflater.inflate(R.layout.presenter_dashboard_row_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterDashboardRowContentBinding bind(@NonNull View rootView) {
        // The cast runs before any lookup, so a root of the wrong type throws ClassCastException
        // before a missing child could be reported.
        ConstraintLayout dashboardContentContainer = (ConstraintLayout) rootView;

        int id;
        // Each lookup sets id first, so a break leaves id naming the missing view; the order
        // (grid, header, header container, load state, notification) decides which id is reported
        // when several are absent.
        missingId: {
            id = R.id.dashboard_content_grid_view;
            FlexibleVerticalGridView dashboardContentGridView = ViewBindings.findChildViewById(rootView, id);
            if (dashboardContentGridView == null) {
                break missingId;
            }

            id = R.id.dashboard_content_header;
            AppCompatTextView dashboardContentHeader = ViewBindings.findChildViewById(rootView, id);
            if (dashboardContentHeader == null) {
                break missingId;
            }

            id = R.id.dashboard_content_header_container;
            // The header container is bound separately from the header text, so both ids must
            // exist even if the text sits inside the container.
            FrameLayout dashboardContentHeaderContainer = ViewBindings.findChildViewById(rootView, id);
            if (dashboardContentHeaderContainer == null) {
                break missingId;
            }

            id = R.id.dashboard_content_load_state_view;
            LoadStateView dashboardContentLoadStateView = ViewBindings.findChildViewById(rootView, id);
            if (dashboardContentLoadStateView == null) {
                break missingId;
            }

            id = R.id.more_notification;
            MoreNotificationLayout moreNotification = ViewBindings.findChildViewById(rootView, id);
            if (moreNotification == null) {
                break missingId;
            }

            // rootView is cast a second time here; both the root and dashboardContentContainer
            // arguments are the same view.
            return new PresenterDashboardRowContentBinding((ConstraintLayout) rootView,
                    dashboardContentContainer, dashboardContentGridView, dashboardContentHeader,
                    dashboardContentHeaderContainer, dashboardContentLoadStateView,
                    moreNotification);
        }
        // Example: a layout without more_notification passes the first four lookups, leaves id at
        // R.id.more_notification, and the message ends with that entry's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
