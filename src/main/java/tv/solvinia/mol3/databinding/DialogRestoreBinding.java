/*
 * Holds typed references to the restore dialog's title bar, description, device and USB storage
 * images, circular and linear progress bars, percent text and container. inflate builds the view
 * tree and passes its root to bind, which looks up all nine children by id and returns a binding
 * only when every one is present; a missing child ends in a NullPointerException naming its id.
 * Callers that already have the inflated tree can call bind directly.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public final class DialogRestoreBinding {
  /**
   * The layout's root, returned by getRoot; bind casts the view it receives to FrameLayout, so any
   * other root type throws ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CommonTitleView commonTitleContainer;

  @NonNull
  public final ProgressBar restoreCircleLoading;

  @NonNull
  public final RelativeLayout restoreContainer;

  @NonNull
  public final TextView restoreDesc;

  @NonNull
  public final ImageView restoreImgDevice;

  @NonNull
  public final ImageView restoreImgUsbStorage;

  @NonNull
  public final TextView restorePercentText;

  @NonNull
  public final ProgressBar restoreProgress;

  @NonNull
  public final TextView restoreTitle;

  private DialogRestoreBinding(@NonNull FrameLayout rootView,
      @NonNull CommonTitleView commonTitleContainer, @NonNull ProgressBar restoreCircleLoading,
      @NonNull RelativeLayout restoreContainer, @NonNull TextView restoreDesc,
      @NonNull ImageView restoreImgDevice, @NonNull ImageView restoreImgUsbStorage,
      @NonNull TextView restorePercentText, @NonNull ProgressBar restoreProgress,
      @NonNull TextView restoreTitle) {
    this.rootView = rootView;
    this.commonTitleContainer = commonTitleContainer;
    this.restoreCircleLoading = restoreCircleLoading;
    this.restoreContainer = restoreContainer;
    this.restoreDesc = restoreDesc;
    this.restoreImgDevice = restoreImgDevice;
    this.restoreImgUsbStorage = restoreImgUsbStorage;
    this.restorePercentText = restorePercentText;
    this.restoreProgress = restoreProgress;
    this.restoreTitle = restoreTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRestoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is false here so the view is built with parent's layout parameters but added
    // only by the addView below.
    View root = inflater.inflate(R.layout.dialog_restore, parent, false);
    // When attachToParent is true, parent must not be null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRestoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    // The first failed lookup breaks out with id still set to it; e.g. if restore_desc and
    // restore_title are both absent, restore_desc is the one reported because it is checked
    // earlier.
    missingId: {
      id = R.id.common_title_container;
      // The result is assigned to its declared type without an explicit cast, so a view of another
      // type under this id throws ClassCastException here rather than yielding null.
      CommonTitleView commonTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (commonTitleContainer == null) {
        break missingId;
      }

      id = R.id.restore_circle_loading;
      ProgressBar restoreCircleLoading = ViewBindings.findChildViewById(rootView, id);
      if (restoreCircleLoading == null) {
        break missingId;
      }

      id = R.id.restore_container;
      RelativeLayout restoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (restoreContainer == null) {
        break missingId;
      }

      id = R.id.restore_desc;
      TextView restoreDesc = ViewBindings.findChildViewById(rootView, id);
      if (restoreDesc == null) {
        break missingId;
      }

      id = R.id.restore_img_device;
      ImageView restoreImgDevice = ViewBindings.findChildViewById(rootView, id);
      if (restoreImgDevice == null) {
        break missingId;
      }

      id = R.id.restore_img_usb_storage;
      ImageView restoreImgUsbStorage = ViewBindings.findChildViewById(rootView, id);
      if (restoreImgUsbStorage == null) {
        break missingId;
      }

      id = R.id.restore_percent_text;
      TextView restorePercentText = ViewBindings.findChildViewById(rootView, id);
      if (restorePercentText == null) {
        break missingId;
      }

      // restoreProgress is a second ProgressBar distinct from restoreCircleLoading; the two are
      // told apart only by id.
      id = R.id.restore_progress;
      ProgressBar restoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (restoreProgress == null) {
        break missingId;
      }

      id = R.id.restore_title;
      TextView restoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (restoreTitle == null) {
        break missingId;
      }

      return new DialogRestoreBinding((FrameLayout) rootView, commonTitleContainer,
          restoreCircleLoading, restoreContainer, restoreDesc, restoreImgDevice,
          restoreImgUsbStorage, restorePercentText, restoreProgress, restoreTitle);
    }
    // The message uses the full resource name so the failing id can be read without decoding its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
