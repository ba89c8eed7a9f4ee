/*
 * Binds the presenter_detail_overview_action layout to typed fields: a container, an icon, a label
 * and a notification view, all under a FrameLayout root. There are two inflate entry points. The
 * one-argument form delegates with no parent and no attaching, and the three-argument form
 * inflates the layout and passes the root to bind. bind resolves the four ids in order and either
 * builds the binding or throws, naming the first id not found.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterDetailOverviewActionBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout detailOverviewActionContainer;

  @NonNull
  public final AppCompatImageView detailOverviewActionIcon;

  @NonNull
  public final TextView detailOverviewActionLabel;

  /**
   * Typed only as View, so any view class under this id satisfies the lookup and the assignment.
   */
  @NonNull
  public final View detailOverviewActionNotification;

  private PresenterDetailOverviewActionBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout detailOverviewActionContainer,
      @NonNull AppCompatImageView detailOverviewActionIcon,
      @NonNull TextView detailOverviewActionLabel, @NonNull View detailOverviewActionNotification) {
    this.rootView = rootView;
    this.detailOverviewActionContainer = detailOverviewActionContainer;
    this.detailOverviewActionIcon = detailOverviewActionIcon;
    this.detailOverviewActionLabel = detailOverviewActionLabel;
    this.detailOverviewActionNotification = detailOverviewActionNotification;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterDetailOverviewActionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, no layout params are built from a container. Because attachToParent is
    // false, parent is never used for attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PresenterDetailOverviewActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached. When attachToParent is true the root is added
    // afterwards, so the returned binding still wraps the inflated view.
    View root = inflater.inflate(R.layout.presenter_detail_overview_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterDetailOverviewActionBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run container, icon, label, then notification. If the label is missing, the
    // notification is not searched and the error names detail_overview_action_label.
    missingId: {
      id = R.id.detail_overview_action_container;
      ConstraintLayout detailOverviewActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailOverviewActionContainer == null) {
        break missingId;
      }

      id = R.id.detail_overview_action_icon;
      AppCompatImageView detailOverviewActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailOverviewActionIcon == null) {
        break missingId;
      }

      id = R.id.detail_overview_action_label;
      TextView detailOverviewActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailOverviewActionLabel == null) {
        break missingId;
      }

      id = R.id.detail_overview_action_notification;
      View detailOverviewActionNotification = ViewBindings.findChildViewById(rootView, id);
      if (detailOverviewActionNotification == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException instead of the
      // missing-id error.
      return new PresenterDetailOverviewActionBinding((FrameLayout) rootView,
          detailOverviewActionContainer, detailOverviewActionIcon, detailOverviewActionLabel,
          detailOverviewActionNotification);
    }
    // id here is the first id whose lookup came back null, turned into its full resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
