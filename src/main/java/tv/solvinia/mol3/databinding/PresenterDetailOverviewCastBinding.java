/*
 * Binds the presenter_detail_overview_cast layout to typed fields. Its ConstraintLayout root holds
 * two text views, an image inside a card, and a frame. inflate builds the tree and hands the root
 * to bind. bind looks up five ids in a set order and builds the binding only if every one is
 * found; otherwise it throws a NullPointerException naming the first absent id.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterDetailOverviewCastBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView castCharacter;

  @NonNull
  public final AppCompatImageView castImage;

  @NonNull
  public final CardView castImageFrame;

  @NonNull
  public final AppCompatTextView castName;

  /**
   * Found under R.id.shadow_frame, an id the horizontal card binding also uses. Each binding
   * searches for it only within its own root.
   */
  @NonNull
  public final FrameLayout shadowFrame;

  private PresenterDetailOverviewCastBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView castCharacter, @NonNull AppCompatImageView castImage,
      @NonNull CardView castImageFrame, @NonNull AppCompatTextView castName,
      @NonNull FrameLayout shadowFrame) {
    this.rootView = rootView;
    this.castCharacter = castCharacter;
    this.castImage = castImage;
    this.castImageFrame = castImageFrame;
    this.castName = castName;
    this.shadowFrame = shadowFrame;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterDetailOverviewCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here. Attaching, when asked for, is done below so that
    // bind receives the inflated root.
    View root = inflater.inflate(R.layout.presenter_detail_overview_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterDetailOverviewCastBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // There are five lookups. If cast_image_frame is missing, castCharacter and castImage were
    // already found, id is left at R.id.cast_image_frame, and cast_name is never searched.
    missingId: {
      id = R.id.cast_character;
      AppCompatTextView castCharacter = ViewBindings.findChildViewById(rootView, id);
      if (castCharacter == null) {
        break missingId;
      }

      id = R.id.cast_image;
      AppCompatImageView castImage = ViewBindings.findChildViewById(rootView, id);
      if (castImage == null) {
        break missingId;
      }

      id = R.id.cast_image_frame;
      CardView castImageFrame = ViewBindings.findChildViewById(rootView, id);
      if (castImageFrame == null) {
        break missingId;
      }

      id = R.id.cast_name;
      AppCompatTextView castName = ViewBindings.findChildViewById(rootView, id);
      if (castName == null) {
        break missingId;
      }

      id = R.id.shadow_frame;
      FrameLayout shadowFrame = ViewBindings.findChildViewById(rootView, id);
      if (shadowFrame == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new PresenterDetailOverviewCastBinding((ConstraintLayout) rootView, castCharacter,
          castImage, castImageFrame, castName, shadowFrame);
    }
    // Reached only by a break, so the message names the one view whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
