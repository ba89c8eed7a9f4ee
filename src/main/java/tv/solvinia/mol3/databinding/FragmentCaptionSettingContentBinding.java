/*
 * Binds the caption setting content layout, whose single required child is a subtitle preview
 * view. inflate passes the new root to bind, which looks the preview up by id and throws
 * NullPointerException naming the id if it is absent.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.android.internal.widget.SubtitleView;

import tv.solvinia.mol3.real.R;

public final class FragmentCaptionSettingContentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SubtitleView captionSettingContentPreview;

  private FragmentCaptionSettingContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull SubtitleView captionSettingContentPreview) {
    this.rootView = rootView;
    this.captionSettingContentPreview = captionSettingContentPreview;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCaptionSettingContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_caption_setting_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCaptionSettingContentBinding bind(@NonNull View rootView) {
    // With one lookup there is no labelled block; the missing-view check and throw sit directly
    // after it.
    int id = R.id.caption_setting_content_preview;
    // A view of another type under this id throws ClassCastException at this assignment instead of
    // returning null.
    SubtitleView captionSettingContentPreview = ViewBindings.findChildViewById(rootView, id);
    if (captionSettingContentPreview == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new FragmentCaptionSettingContentBinding((ConstraintLayout) rootView,
        (SubtitleView) captionSettingContentPreview);
  }
}
