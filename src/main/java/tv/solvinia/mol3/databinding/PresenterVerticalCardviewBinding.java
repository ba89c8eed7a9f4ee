/*
 * Binds the presenter_vertical_cardview layout: a CardView root holding an image, an info
 * container with primary and secondary titles, two notification views and a shadow frame. inflate
 * builds the root and can add it to a parent. bind then casts the root and resolves six children
 * by id in order, failing on the first one missing. The root is exposed twice, privately through
 * getRoot and publicly as presenterVerticalContainer, and both refer to the same card.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterVerticalCardviewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * The same object as rootView. It comes from no child lookup, so it never triggers the
   * missing-ID error.
   */
  @NonNull
  public final CardView presenterVerticalContainer;

  @NonNull
  public final AppCompatImageView presenterVerticalImage;

  @NonNull
  public final LinearLayoutCompat presenterVerticalInfoContainer;

  @NonNull
  public final AppCompatTextView presenterVerticalPrimaryNotification;

  @NonNull
  public final AppCompatTextView presenterVerticalPrimaryTitle;

  /**
   * Typed as AppCompatImageView, while presenterVerticalPrimaryNotification is an
   * AppCompatTextView.
   */
  @NonNull
  public final AppCompatImageView presenterVerticalSecondaryNotification;

  @NonNull
  public final AppCompatTextView presenterVerticalSecondaryTitle;

  @NonNull
  public final ConstraintLayout shadowFrame;

  private PresenterVerticalCardviewBinding(@NonNull CardView rootView,
      @NonNull CardView presenterVerticalContainer,
      @NonNull AppCompatImageView presenterVerticalImage,
      @NonNull LinearLayoutCompat presenterVerticalInfoContainer,
      @NonNull AppCompatTextView presenterVerticalPrimaryNotification,
      @NonNull AppCompatTextView presenterVerticalPrimaryTitle,
      @NonNull AppCompatImageView presenterVerticalSecondaryNotification,
      @NonNull AppCompatTextView presenterVerticalSecondaryTitle,
      @NonNull ConstraintLayout shadowFrame) {
    this.rootView = rootView;
    this.presenterVerticalContainer = presenterVerticalContainer;
    this.presenterVerticalImage = presenterVerticalImage;
    this.presenterVerticalInfoContainer = presenterVerticalInfoContainer;
    this.presenterVerticalPrimaryNotification = presenterVerticalPrimaryNotification;
    this.presenterVerticalPrimaryTitle = presenterVerticalPrimaryTitle;
    this.presenterVerticalSecondaryNotification = presenterVerticalSecondaryNotification;
    this.presenterVerticalSecondaryTitle = presenterVerticalSecondaryTitle;
    this.shadowFrame = shadowFrame;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterVerticalCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so a given parent only shapes layout parameters. With
    // attachToParent true, the parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.presenter_vertical_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterVerticalCardviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      // The root is cast before any lookup. A root that is not a CardView therefore fails with
      // ClassCastException before id is first assigned and before the missing-ID path can be
      // reached.
      CardView presenterVerticalContainer = (CardView) rootView;

      // From here on, id is set before each search. For example, if the image and info container
      // exist but primary_notification is absent, the break leaves id at
      // presenter_vertical_primary_notification.
      id = R.id.presenter_vertical_image;
      AppCompatImageView presenterVerticalImage = ViewBindings.findChildViewById(rootView, id);
      if (presenterVerticalImage == null) {
        break missingId;
      }

      id = R.id.presenter_vertical_info_container;
      LinearLayoutCompat presenterVerticalInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (presenterVerticalInfoContainer == null) {
        break missingId;
      }

      id = R.id.presenter_vertical_primary_notification;
      AppCompatTextView presenterVerticalPrimaryNotification = ViewBindings.findChildViewById(rootView, id);
      if (presenterVerticalPrimaryNotification == null) {
        break missingId;
      }

      id = R.id.presenter_vertical_primary_title;
      AppCompatTextView presenterVerticalPrimaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (presenterVerticalPrimaryTitle == null) {
        break missingId;
      }

      id = R.id.presenter_vertical_secondary_notification;
      AppCompatImageView presenterVerticalSecondaryNotification = ViewBindings.findChildViewById(rootView, id);
      if (presenterVerticalSecondaryNotification == null) {
        break missingId;
      }

      id = R.id.presenter_vertical_secondary_title;
      AppCompatTextView presenterVerticalSecondaryTitle = ViewBindings.findChildViewById(rootView, id);
      if (presenterVerticalSecondaryTitle == null) {
        break missingId;
      }

      // shadow_frame is searched last, so it is reported only when all five earlier lookups
      // succeeded.
      id = R.id.shadow_frame;
      ConstraintLayout shadowFrame = ViewBindings.findChildViewById(rootView, id);
      if (shadowFrame == null) {
        break missingId;
      }

      // rootView is cast again for the private field. It is the same object already held in
      // presenterVerticalContainer.
      return new PresenterVerticalCardviewBinding((CardView) rootView, presenterVerticalContainer,
          presenterVerticalImage, presenterVerticalInfoContainer,
          presenterVerticalPrimaryNotification, presenterVerticalPrimaryTitle,
          presenterVerticalSecondaryNotification, presenterVerticalSecondaryTitle, shadowFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
