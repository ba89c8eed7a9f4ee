/*
 * Binds the presenter_dashboard_row_shimmer layout, whose root is a ShimmerFrameLayout, to typed
 * fields. inflate builds the tree and passes the root to bind. bind finds the three child views by
 * id in order and throws, naming the first one absent. The root is exposed twice, through getRoot
 * and through shimmerContainer, and both refer to the same object.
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

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.solvinia.mol3.real.R;

public final class PresenterDashboardRowShimmerBinding {
  @NonNull
  private final ShimmerFrameLayout rootView;

  @NonNull
  public final LinearLayoutCompat dashboardRowShimmerPrimary;

  @NonNull
  public final AppCompatTextView dashboardRowShimmerSecondary;

  @NonNull
  public final LinearLayoutCompat dashboardRowShimmerThirdly;

  /**
   * Same object as rootView: bind fills it by casting the root, not by a child lookup.
   */
  @NonNull
  public final ShimmerFrameLayout shimmerContainer;

  private PresenterDashboardRowShimmerBinding(@NonNull ShimmerFrameLayout rootView,
      @NonNull LinearLayoutCompat dashboardRowShimmerPrimary,
      @NonNull AppCompatTextView dashboardRowShimmerSecondary,
      @NonNull LinearLayoutCompat dashboardRowShimmerThirdly,
      @NonNull ShimmerFrameLayout shimmerContainer) {
    this.rootView = rootView;
    this.dashboardRowShimmerPrimary = dashboardRowShimmerPrimary;
    this.dashboardRowShimmerSecondary = dashboardRowShimmerSecondary;
    this.dashboardRowShimmerThirdly = dashboardRowShimmerThirdly;
    this.shimmerContainer = shimmerContainer;
  }

  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterDashboardRowShimmerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build layout params. Attaching happens separately, so the
    // inflated root, not parent, is what reaches bind.
    View root = inflater.inflate(R.layout.presenter_dashboard_row_shimmer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterDashboardRowShimmerBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A failed lookup breaks out with id still set to that view's id, so the error names the first
    // missing view. For example, with primary present and secondary absent, thirdly is never
    // searched.
    missingId: {
      id = R.id.dashboard_row_shimmer_primary;
      LinearLayoutCompat dashboardRowShimmerPrimary = ViewBindings.findChildViewById(rootView, id);
      if (dashboardRowShimmerPrimary == null) {
        break missingId;
      }

      id = R.id.dashboard_row_shimmer_secondary;
      AppCompatTextView dashboardRowShimmerSecondary = ViewBindings.findChildViewById(rootView, id);
      if (dashboardRowShimmerSecondary == null) {
        break missingId;
      }

      id = R.id.dashboard_row_shimmer_thirdly;
      LinearLayoutCompat dashboardRowShimmerThirdly = ViewBindings.findChildViewById(rootView, id);
      if (dashboardRowShimmerThirdly == null) {
        break missingId;
      }

      // No lookup is needed because the root itself is the shimmer container. A root of any other
      // type throws ClassCastException here, before the constructor runs and without the
      // missing-id message.
      ShimmerFrameLayout shimmerContainer = (ShimmerFrameLayout) rootView;

      return new PresenterDashboardRowShimmerBinding((ShimmerFrameLayout) rootView,
          dashboardRowShimmerPrimary, dashboardRowShimmerSecondary, dashboardRowShimmerThirdly,
          shimmerContainer);
    }
    // Reached only through a break, so id is then the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
