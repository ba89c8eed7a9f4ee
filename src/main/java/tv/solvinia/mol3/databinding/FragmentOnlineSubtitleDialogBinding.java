/*
 * Binds the fragment_online_subtitle_dialog layout: a ConstraintLayout root holding a fragment
 * container and a CommonTitleView. inflate builds the tree and calls bind, which returns a binding
 * only if both children exist.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public final class FragmentOnlineSubtitleDialogBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView onlineSubtitleNavHost;

  @NonNull
  public final CommonTitleView onlineSubtitleStatusBar;

  private FragmentOnlineSubtitleDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView onlineSubtitleNavHost,
      @NonNull CommonTitleView onlineSubtitleStatusBar) {
    this.rootView = rootView;
    this.onlineSubtitleNavHost = onlineSubtitleNavHost;
    this.onlineSubtitleStatusBar = onlineSubtitleStatusBar;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnlineSubtitleDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the layout's own root. If attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_online_subtitle_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnlineSubtitleDialogBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its ID, which is reported below.
    int id;
    // online_subtitle_nav_host is checked first. If it is absent, the status bar is never
    // searched, and the message names the nav host.
    missingId: {
      id = R.id.online_subtitle_nav_host;
      FragmentContainerView onlineSubtitleNavHost = ViewBindings.findChildViewById(rootView, id);
      if (onlineSubtitleNavHost == null) {
        break missingId;
      }

      id = R.id.online_subtitle_status_bar;
      CommonTitleView onlineSubtitleStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (onlineSubtitleStatusBar == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after both lookups succeed. Another root type
      // throws ClassCastException.
      return new FragmentOnlineSubtitleDialogBinding((ConstraintLayout) rootView,
          onlineSubtitleNavHost, onlineSubtitleStatusBar);
    }
    // Reports the failing ID by its resource name, not as a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
