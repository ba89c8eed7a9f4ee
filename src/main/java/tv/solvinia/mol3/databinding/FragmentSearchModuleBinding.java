/*
 * Binds the search module layout: a constraint root holding an empty-state text, a loading bar, a
 * more-notification view and a vertical grid. inflate creates the tree and delegates to bind,
 * which looks up the four children in a fixed order and stops at the first missing one. Every
 * lookup must succeed before the constructor runs, so all public fields are non-null and point
 * into the same tree that getRoot returns.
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
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;

public final class FragmentSearchModuleBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView emptyText;

  @NonNull
  public final ContentLoadingProgressBar loading;

  @NonNull
  public final MoreNotificationLayout moreNotification;

  @NonNull
  public final VerticalGridView searchModuleGridView;

  private FragmentSearchModuleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView emptyText, @NonNull ContentLoadingProgressBar loading,
      @NonNull MoreNotificationLayout moreNotification,
      @NonNull VerticalGridView searchModuleGridView) {
    this.rootView = rootView;
    this.emptyText = emptyText;
    this.loading = loading;
    this.moreNotification = moreNotification;
    this.searchModuleGridView = searchModuleGridView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchModuleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by the inflater itself; attaching happens only through the
    // explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_search_module, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchModuleBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is a shared failure exit. For example, if empty_text and loading are found
    // but more_notification is not, the break skips the grid lookup and the exception names
    // more_notification.
    missingId: {
      id = R.id.empty_text;
      AppCompatTextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      id = R.id.loading;
      ContentLoadingProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.more_notification;
      MoreNotificationLayout moreNotification = ViewBindings.findChildViewById(rootView, id);
      if (moreNotification == null) {
        break missingId;
      }

      id = R.id.search_module_grid_view;
      VerticalGridView searchModuleGridView = ViewBindings.findChildViewById(rootView, id);
      if (searchModuleGridView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a root of another type throws a
      // ClassCastException even when all four children were found.
      return new FragmentSearchModuleBinding((ConstraintLayout) rootView, emptyText, loading,
          moreNotification, searchModuleGridView);
    }
    // id holds the last id tried, which is the missing one, because each lookup writes id before
    // searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
