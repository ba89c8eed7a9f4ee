/*
 * Binds the fragment_quality layout: a ConstraintLayout root holding a background image, a grid
 * dock, a vertical grid, a progress bar, a notification icon and title, and a CommonTitleView.
 * inflate builds the tree and calls bind. bind looks up all seven children by ID, stops at the
 * first one that is missing, and calls the private constructor only when every lookup succeeds.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public final class FragmentQualityBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView qualityBackgroundFrame;

  @NonNull
  public final ConstraintLayout qualityGridDock;

  @NonNull
  public final VerticalGridView qualityGridView;

  @NonNull
  public final ProgressBar qualityLoading;

  @NonNull
  public final AppCompatImageView qualityNotificationIcon;

  @NonNull
  public final AppCompatTextView qualityNotificationTitle;

  @NonNull
  public final CommonTitleView qualityStatusBar;

  /**
   * Assigns the views without checking them. They are non-null because bind calls this only after
   * every lookup returned a view.
   */
  private FragmentQualityBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView qualityBackgroundFrame,
      @NonNull ConstraintLayout qualityGridDock, @NonNull VerticalGridView qualityGridView,
      @NonNull ProgressBar qualityLoading, @NonNull AppCompatImageView qualityNotificationIcon,
      @NonNull AppCompatTextView qualityNotificationTitle,
      @NonNull CommonTitleView qualityStatusBar) {
    this.rootView = rootView;
    this.qualityBackgroundFrame = qualityBackgroundFrame;
    this.qualityGridDock = qualityGridDock;
    this.qualityGridView = qualityGridView;
    this.qualityLoading = qualityLoading;
    this.qualityNotificationIcon = qualityNotificationIcon;
    this.qualityNotificationTitle = qualityNotificationTitle;
    this.qualityStatusBar = qualityStatusBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root passed to bind, which is the freshly inflated view when the binding came
    // from inflate.
    return rootView;
  }

  @NonNull
  public static FragmentQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root, not parent, is returned and bound. parent
    // only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_quality, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQualityBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    // Lookups run in field order. For example, if quality_loading is absent, the first three views
    // were found, id holds R.id.quality_loading, and the last three are never searched, so only
    // quality_loading is reported.
    missingId: {
      id = R.id.quality_background_frame;
      AppCompatImageView qualityBackgroundFrame = ViewBindings.findChildViewById(rootView, id);
      if (qualityBackgroundFrame == null) {
        break missingId;
      }

      id = R.id.quality_grid_dock;
      ConstraintLayout qualityGridDock = ViewBindings.findChildViewById(rootView, id);
      if (qualityGridDock == null) {
        break missingId;
      }

      id = R.id.quality_grid_view;
      // findChildViewById searches the views beneath rootView at any depth, so a child nested
      // inside another container of the layout is still found.
      VerticalGridView qualityGridView = ViewBindings.findChildViewById(rootView, id);
      if (qualityGridView == null) {
        break missingId;
      }

      id = R.id.quality_loading;
      ProgressBar qualityLoading = ViewBindings.findChildViewById(rootView, id);
      if (qualityLoading == null) {
        break missingId;
      }

      id = R.id.quality_notification_icon;
      AppCompatImageView qualityNotificationIcon = ViewBindings.findChildViewById(rootView, id);
      if (qualityNotificationIcon == null) {
        break missingId;
      }

      id = R.id.quality_notification_title;
      AppCompatTextView qualityNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (qualityNotificationTitle == null) {
        break missingId;
      }

      id = R.id.quality_status_bar;
      CommonTitleView qualityStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (qualityStatusBar == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all seven children are found. A root of
      // another type throws ClassCastException.
      return new FragmentQualityBinding((ConstraintLayout) rootView, qualityBackgroundFrame,
          qualityGridDock, qualityGridView, qualityLoading, qualityNotificationIcon,
          qualityNotificationTitle, qualityStatusBar);
    }
    // Turns the ID that failed into its resource name, so the NullPointerException message names
    // the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
