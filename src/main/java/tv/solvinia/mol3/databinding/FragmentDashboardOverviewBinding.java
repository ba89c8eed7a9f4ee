/*
 * Binds the fragment_dashboard_overview layout, whose two child containers are each wrapped in a
 * nested binding instead of held as plain views. inflate builds the tree and passes its root to
 * bind. bind finds each container by ID and hands it to the matching nested class's bind, then
 * builds this object from the two results.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class FragmentDashboardOverviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LayoutDashboardOverviewDescriptionBinding dashboardOverviewDescriptionContainer;

  @NonNull
  public final LayoutDashboardOverviewTitleBinding dashboardOverviewTitleContainer;

  private FragmentDashboardOverviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutDashboardOverviewDescriptionBinding dashboardOverviewDescriptionContainer,
      @NonNull LayoutDashboardOverviewTitleBinding dashboardOverviewTitleContainer) {
    this.rootView = rootView;
    this.dashboardOverviewDescriptionContainer = dashboardOverviewDescriptionContainer;
    this.dashboardOverviewTitleContainer = dashboardOverviewTitleContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's own root. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_dashboard_overview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardOverviewBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    missingId: {
      id = R.id.dashboard_overview_description_container;
      // Looked up as a plain View because the nested binding's bind takes a View.
      View dashboardOverviewDescriptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (dashboardOverviewDescriptionContainer == null) {
        break missingId;
      }
      // The description binding is built before the title container is looked up. If the title
      // container is missing, this result is discarded when the exception is thrown.
      LayoutDashboardOverviewDescriptionBinding binding_dashboardOverviewDescriptionContainer = LayoutDashboardOverviewDescriptionBinding.bind(dashboardOverviewDescriptionContainer);

      id = R.id.dashboard_overview_title_container;
      View dashboardOverviewTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (dashboardOverviewTitleContainer == null) {
        break missingId;
      }
      LayoutDashboardOverviewTitleBinding binding_dashboardOverviewTitleContainer = LayoutDashboardOverviewTitleBinding.bind(dashboardOverviewTitleContainer);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new FragmentDashboardOverviewBinding((ConstraintLayout) rootView,
          binding_dashboardOverviewDescriptionContainer, binding_dashboardOverviewTitleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
