/*
 * Binds the caption setting header layout's vertical grid and title view under a ConstraintLayout
 * root. inflate builds the layout and passes its root to bind, and callers can also call bind on a
 * tree they inflated themselves. bind returns a binding only when both children are found,
 * otherwise it throws NullPointerException naming the missing id.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.common.view.CommonTitleView;
import tv.solvinia.mol3.real.R;

public final class FragmentCaptionSettingHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final VerticalGridView captionSettingHeaderGridView;

  @NonNull
  public final CommonTitleView captionSettingHeaderTitleView;

  private FragmentCaptionSettingHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull VerticalGridView captionSettingHeaderGridView,
      @NonNull CommonTitleView captionSettingHeaderTitleView) {
    this.rootView = rootView;
    this.captionSettingHeaderGridView = captionSettingHeaderGridView;
    this.captionSettingHeaderTitleView = captionSettingHeaderTitleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCaptionSettingHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent only supplies layout parameters; the addView below attaches
    // it, and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_caption_setting_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCaptionSettingHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    // The grid view is checked first, so if both children are absent only
    // caption_setting_header_grid_view is reported.
    missingId: {
      id = R.id.caption_setting_header_grid_view;
      VerticalGridView captionSettingHeaderGridView = ViewBindings.findChildViewById(rootView, id);
      if (captionSettingHeaderGridView == null) {
        break missingId;
      }

      id = R.id.caption_setting_header_title_view;
      CommonTitleView captionSettingHeaderTitleView = ViewBindings.findChildViewById(rootView, id);
      if (captionSettingHeaderTitleView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout after both lookups, so a different root type throws
      // ClassCastException.
      return new FragmentCaptionSettingHeaderBinding((ConstraintLayout) rootView,
          captionSettingHeaderGridView, captionSettingHeaderTitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
