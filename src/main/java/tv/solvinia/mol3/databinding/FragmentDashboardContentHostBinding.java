/*
 * Binds the fragment_dashboard_content_host layout to typed fields, so callers reach its thirteen
 * child views without repeated lookups. inflate builds the view tree from the layout and hands its
 * root to bind. A caller that already holds an inflated tree can call bind directly. bind looks up
 * each child by ID in a fixed order and calls the private constructor only after every lookup has
 * succeeded. Every field is final and set once, so a binding always refers to the tree it was
 * built from.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.HorizontalGridView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.ui.core.MoreNotificationLayout;

/**
 * Instances are created only through bind, because the constructor is private. Each one holds the
 * root plus one field per looked-up child.
 */
public final class FragmentDashboardContentHostBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView dashboardBackdropFrame;

  @NonNull
  public final LinearLayoutCompat dashboardEmptyFrame;

  @NonNull
  public final AppCompatImageView dashboardEmptyIcon;

  @NonNull
  public final FrameLayout dashboardEmptyIconFrame;

  @NonNull
  public final AppCompatTextView dashboardEmptyText;

  @NonNull
  public final HorizontalGridView dashboardOptions;

  @NonNull
  public final FragmentContainerView dashboardOverviewFrame;

  @NonNull
  public final ConstraintLayout dashboardPayloadFrame;

  @NonNull
  public final ConstraintLayout dashboardProviderFrame;

  @NonNull
  public final AppCompatImageView dashboardProviderIcon;

  @NonNull
  public final AppCompatTextView dashboardProviderName;

  @NonNull
  public final FragmentContainerView dashboardRowFrame;

  @NonNull
  public final MoreNotificationLayout moreNotification;

  private FragmentDashboardContentHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView dashboardBackdropFrame,
      @NonNull LinearLayoutCompat dashboardEmptyFrame,
      @NonNull AppCompatImageView dashboardEmptyIcon,
      @NonNull FrameLayout dashboardEmptyIconFrame, @NonNull AppCompatTextView dashboardEmptyText,
      @NonNull HorizontalGridView dashboardOptions,
      @NonNull FragmentContainerView dashboardOverviewFrame,
      @NonNull ConstraintLayout dashboardPayloadFrame,
      @NonNull ConstraintLayout dashboardProviderFrame,
      @NonNull AppCompatImageView dashboardProviderIcon,
      @NonNull AppCompatTextView dashboardProviderName,
      @NonNull FragmentContainerView dashboardRowFrame,
      @NonNull MoreNotificationLayout moreNotification) {
    this.rootView = rootView;
    this.dashboardBackdropFrame = dashboardBackdropFrame;
    this.dashboardEmptyFrame = dashboardEmptyFrame;
    this.dashboardEmptyIcon = dashboardEmptyIcon;
    this.dashboardEmptyIconFrame = dashboardEmptyIconFrame;
    this.dashboardEmptyText = dashboardEmptyText;
    this.dashboardOptions = dashboardOptions;
    this.dashboardOverviewFrame = dashboardOverviewFrame;
    this.dashboardPayloadFrame = dashboardPayloadFrame;
    this.dashboardProviderFrame = dashboardProviderFrame;
    this.dashboardProviderIcon = dashboardProviderIcon;
    this.dashboardProviderName = dashboardProviderName;
    this.dashboardRowFrame = dashboardRowFrame;
    this.moreNotification = moreNotification;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that was passed to bind, which is the view that inflate created when
    // the binding came from inflate.
    return rootView;
  }

  @NonNull
  public static FragmentDashboardContentHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching. With true, the inflater would return parent
    // instead of the layout's own root, and bind needs the layout's root. Passing parent still
    // lets the inflater build layout params that suit it.
    View root = inflater.inflate(R.layout.fragment_dashboard_content_host, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been added to parent. A missing child therefore throws while
    // the view is already attached.
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardContentHostBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    // id is reassigned before each lookup, so at a break it still holds the ID that failed.
    // Lookups stop at the first missing view, so only that one is reported, even if later ones are
    // also absent.
    missingId: {
      id = R.id.dashboard_backdrop_frame;
      // findChildViewById searches the views beneath rootView, not rootView itself. Its result is
      // cast to the declared type at this assignment, so a view with this ID but another class
      // throws ClassCastException instead of breaking out.
      AppCompatImageView dashboardBackdropFrame = ViewBindings.findChildViewById(rootView, id);
      if (dashboardBackdropFrame == null) {
        break missingId;
      }

      id = R.id.dashboard_empty_frame;
      LinearLayoutCompat dashboardEmptyFrame = ViewBindings.findChildViewById(rootView, id);
      if (dashboardEmptyFrame == null) {
        break missingId;
      }

      id = R.id.dashboard_empty_icon;
      AppCompatImageView dashboardEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (dashboardEmptyIcon == null) {
        break missingId;
      }

      id = R.id.dashboard_empty_icon_frame;
      FrameLayout dashboardEmptyIconFrame = ViewBindings.findChildViewById(rootView, id);
      if (dashboardEmptyIconFrame == null) {
        break missingId;
      }

      id = R.id.dashboard_empty_text;
      AppCompatTextView dashboardEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (dashboardEmptyText == null) {
        break missingId;
      }

      id = R.id.dashboard_options;
      HorizontalGridView dashboardOptions = ViewBindings.findChildViewById(rootView, id);
      if (dashboardOptions == null) {
        break missingId;
      }

      id = R.id.dashboard_overview_frame;
      FragmentContainerView dashboardOverviewFrame = ViewBindings.findChildViewById(rootView, id);
      if (dashboardOverviewFrame == null) {
        break missingId;
      }

      id = R.id.dashboard_payload_frame;
      ConstraintLayout dashboardPayloadFrame = ViewBindings.findChildViewById(rootView, id);
      if (dashboardPayloadFrame == null) {
        break missingId;
      }

      id = R.id.dashboard_provider_frame;
      ConstraintLayout dashboardProviderFrame = ViewBindings.findChildViewById(rootView, id);
      if (dashboardProviderFrame == null) {
        break missingId;
      }

      id = R.id.dashboard_provider_icon;
      AppCompatImageView dashboardProviderIcon = ViewBindings.findChildViewById(rootView, id);
      if (dashboardProviderIcon == null) {
        break missingId;
      }

      id = R.id.dashboard_provider_name;
      AppCompatTextView dashboardProviderName = ViewBindings.findChildViewById(rootView, id);
      if (dashboardProviderName == null) {
        break missingId;
      }

      id = R.id.dashboard_row_frame;
      FragmentContainerView dashboardRowFrame = ViewBindings.findChildViewById(rootView, id);
      if (dashboardRowFrame == null) {
        break missingId;
      }

      id = R.id.more_notification;
      MoreNotificationLayout moreNotification = ViewBindings.findChildViewById(rootView, id);
      if (moreNotification == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all thirteen children are found. A
      // root of another type throws ClassCastException.
      return new FragmentDashboardContentHostBinding((ConstraintLayout) rootView,
          dashboardBackdropFrame, dashboardEmptyFrame, dashboardEmptyIcon, dashboardEmptyIconFrame,
          dashboardEmptyText, dashboardOptions, dashboardOverviewFrame, dashboardPayloadFrame,
          dashboardProviderFrame, dashboardProviderIcon, dashboardProviderName, dashboardRowFrame,
          moreNotification);
    }
    // getResourceName turns the int ID into its package:type/entry name. For example, if
    // dashboard_row_frame is absent, the first eleven lookups succeed and the message ends with
    // id/dashboard_row_frame.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
