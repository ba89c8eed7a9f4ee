/*
 * Binds the fragment_dowload_limt_notify layout: a FrameLayout root holding an icon, a message, a
 * title, a container and a positive button. inflate builds the tree and calls bind. bind looks up
 * the five children in alphabetical field order and builds the binding only when each one is
 * found.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class FragmentDowloadLimtNotifyBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout onlineSubtitleLimit;

  @NonNull
  public final AppCompatButton positive;

  @NonNull
  public final TextView title;

  private FragmentDowloadLimtNotifyBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView icon, @NonNull TextView message,
      @NonNull ConstraintLayout onlineSubtitleLimit, @NonNull AppCompatButton positive,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.message = message;
    this.onlineSubtitleLimit = onlineSubtitleLimit;
    this.positive = positive;
    this.title = title;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDowloadLimtNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout's own root is returned and bound. parent only supplies
    // layout params here.
    View root = inflater.inflate(R.layout.fragment_dowload_limt_notify, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDowloadLimtNotifyBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    // Lookups stop at the first absent view. For example, if positive is missing, icon, message
    // and onlineSubtitleLimit were already found, id holds R.id.positive, and title is never
    // searched.
    missingId: {
      // icon, message and title use constants from tv.solvinia.stream.R, while the other IDs use
      // this module's R. Changing which R a lookup uses changes the ID it searches for.
      id = tv.solvinia.stream.R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = tv.solvinia.stream.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.online_subtitle_limit;
      ConstraintLayout onlineSubtitleLimit = ViewBindings.findChildViewById(rootView, id);
      if (onlineSubtitleLimit == null) {
        break missingId;
      }

      id = R.id.positive;
      AppCompatButton positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      id = tv.solvinia.stream.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after all five children are found. A root of another
      // type throws ClassCastException.
      return new FragmentDowloadLimtNotifyBinding((FrameLayout) rootView, icon, message,
          onlineSubtitleLimit, positive, title);
    }
    // Turns the failing ID into its resource name, so the exception says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
