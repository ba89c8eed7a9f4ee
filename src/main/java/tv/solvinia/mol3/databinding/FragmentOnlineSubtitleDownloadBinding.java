/*
 * Binds the fragment_online_subtitle_download layout: a FrameLayout root with an icon, a progress
 * bar, a message, a container, and negative and positive buttons. inflate builds the tree and
 * passes its root to bind. bind finds all six children in field order, mixing IDs from two R
 * classes, and builds the binding only when each is found. The first missing child aborts with a
 * NullPointerException naming it.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class FragmentOnlineSubtitleDownloadBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final TextView message;

  @NonNull
  public final AppCompatButton negative;

  @NonNull
  public final ConstraintLayout onlineSubtitleAskOverride;

  @NonNull
  public final AppCompatButton positive;

  private FragmentOnlineSubtitleDownloadBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull ProgressBar loadingView, @NonNull TextView message,
      @NonNull AppCompatButton negative, @NonNull ConstraintLayout onlineSubtitleAskOverride,
      @NonNull AppCompatButton positive) {
    this.rootView = rootView;
    this.icon = icon;
    this.loadingView = loadingView;
    this.message = message;
    this.negative = negative;
    this.onlineSubtitleAskOverride = onlineSubtitleAskOverride;
    this.positive = positive;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnlineSubtitleDownloadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root, which bind then casts.
    View root = inflater.inflate(R.layout.fragment_online_subtitle_download, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnlineSubtitleDownloadBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    // At a break, id holds the ID that failed. For example, if negative is absent, icon,
    // loading_view and message were found, and online_subtitle_ask_override and positive are never
    // searched.
    missingId: {
      // icon and message use tv.solvinia.stream.R constants. The other four use this module's R.
      id = tv.solvinia.stream.R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.loading_view;
      // A view with this ID that is not a ProgressBar throws ClassCastException at this assignment
      // rather than breaking out.
      ProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = tv.solvinia.stream.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negative;
      AppCompatButton negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.online_subtitle_ask_override;
      ConstraintLayout onlineSubtitleAskOverride = ViewBindings.findChildViewById(rootView, id);
      if (onlineSubtitleAskOverride == null) {
        break missingId;
      }

      id = R.id.positive;
      AppCompatButton positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      // The cast to FrameLayout comes after all six lookups. A root of another type throws
      // ClassCastException.
      return new FragmentOnlineSubtitleDownloadBinding((FrameLayout) rootView, icon, loadingView,
          message, negative, onlineSubtitleAskOverride, positive);
    }
    // Converts the ID left in id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
