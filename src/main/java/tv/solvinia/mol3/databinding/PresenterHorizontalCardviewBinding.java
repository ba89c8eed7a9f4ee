/*
 * Binds the presenter_horizontal_cardview layout, whose root is a CardView, to two image views and
 * a frame. inflate produces the root and passes it to bind. bind checks the three ids in order and
 * throws on the first one missing, so a returned binding has all three fields filled.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterHorizontalCardviewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatImageView presenterHorizontalImage;

  @NonNull
  public final AppCompatImageView presenterHorizontalNotification;

  @NonNull
  public final FrameLayout shadowFrame;

  private PresenterHorizontalCardviewBinding(@NonNull CardView rootView,
      @NonNull AppCompatImageView presenterHorizontalImage,
      @NonNull AppCompatImageView presenterHorizontalNotification,
      @NonNull FrameLayout shadowFrame) {
    this.rootView = rootView;
    this.presenterHorizontalImage = presenterHorizontalImage;
    this.presenterHorizontalNotification = presenterHorizontalNotification;
    this.shadowFrame = shadowFrame;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterHorizontalCardviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so the inflated CardView, not parent, is returned.
    // It is attached by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.presenter_horizontal_cardview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterHorizontalCardviewBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookup order is image, notification, then shadow frame. If presenter_horizontal_notification
    // is absent, id holds that id at the break and shadow_frame is never looked up.
    missingId: {
      id = R.id.presenter_horizontal_image;
      AppCompatImageView presenterHorizontalImage = ViewBindings.findChildViewById(rootView, id);
      if (presenterHorizontalImage == null) {
        break missingId;
      }

      id = R.id.presenter_horizontal_notification;
      AppCompatImageView presenterHorizontalNotification = ViewBindings.findChildViewById(rootView, id);
      if (presenterHorizontalNotification == null) {
        break missingId;
      }

      id = R.id.shadow_frame;
      FrameLayout shadowFrame = ViewBindings.findChildViewById(rootView, id);
      if (shadowFrame == null) {
        break missingId;
      }

      // rootView must be a CardView; bind given another layout's root fails here with
      // ClassCastException.
      return new PresenterHorizontalCardviewBinding((CardView) rootView, presenterHorizontalImage,
          presenterHorizontalNotification, shadowFrame);
    }
    // getResourceName turns the failed id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
