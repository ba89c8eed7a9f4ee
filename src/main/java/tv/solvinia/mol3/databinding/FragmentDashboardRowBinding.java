/*
 * Binds the fragment_dashboard_row layout: its root, reachable both through getRoot and through
 * dashboardRowContainer, a vertical grid and a notification layout. inflate builds the tree and
 * calls bind, which returns a binding only when both children are found.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;

public final class FragmentDashboardRowBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dashboardRowContainer;

  @NonNull
  public final VerticalGridView dashboardRows;

  @NonNull
  public final MoreNotificationLayout moreNotification;

  private FragmentDashboardRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dashboardRowContainer, @NonNull VerticalGridView dashboardRows,
      @NonNull MoreNotificationLayout moreNotification) {
    this.rootView = rootView;
    this.dashboardRowContainer = dashboardRowContainer;
    this.dashboardRows = dashboardRows;
    this.moreNotification = moreNotification;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root reaches bind. With attachToParent true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_dashboard_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardRowBinding bind(@NonNull View rootView) {
    // The root view itself is the row container.
    ConstraintLayout dashboardRowContainer = (ConstraintLayout) rootView;

    int id;
    // dashboard_rows is checked first. If it is absent, more_notification is never searched, and
    // the message names dashboard_rows.
    missingId: {
      id = R.id.dashboard_rows;
      VerticalGridView dashboardRows = ViewBindings.findChildViewById(rootView, id);
      if (dashboardRows == null) {
        break missingId;
      }

      id = R.id.more_notification;
      MoreNotificationLayout moreNotification = ViewBindings.findChildViewById(rootView, id);
      if (moreNotification == null) {
        break missingId;
      }

      return new FragmentDashboardRowBinding((ConstraintLayout) rootView, dashboardRowContainer,
          dashboardRows, moreNotification);
    }
    // Converts the failing int ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
