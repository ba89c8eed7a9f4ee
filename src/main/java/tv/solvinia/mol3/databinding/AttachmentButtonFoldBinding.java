/*
 * Binds the icon and title views of a layout that is inflated straight into a caller's parent, so
 * the parent itself is the root that bind searches. Every path ends in bind, which returns a
 * binding only when both ids are found and otherwise throws NullPointerException naming the first
 * missing id.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import tv.solvinia.mol3.real.R;

public final class AttachmentButtonFoldBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView foldIcon;

  @NonNull
  public final AppCompatTextView foldTitle;

  private AttachmentButtonFoldBinding(@NonNull View rootView, @NonNull AppCompatImageView foldIcon,
      @NonNull AppCompatTextView foldTitle) {
    this.rootView = rootView;
    this.foldIcon = foldIcon;
    this.foldTitle = foldTitle;
  }

  @NonNull
  public static AttachmentButtonFoldBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The two-argument inflate attaches the new views to parent, and bind then searches parent, so
    // a null parent is rejected up front.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.attachment_button_fold, parent);
    return bind(parent);
  }

  @NonNull
  public static AttachmentButtonFoldBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    // If fold_icon is found but fold_title is not, the break leaves id at R.id.fold_title and the
    // throw below names that id.
    missingId: {
      id = R.id.fold_icon;
      AppCompatImageView foldIcon = ViewBindings.findChildViewById(rootView, id);
      if (foldIcon == null) {
        break missingId;
      }

      id = R.id.fold_title;
      AppCompatTextView foldTitle = ViewBindings.findChildViewById(rootView, id);
      if (foldTitle == null) {
        break missingId;
      }

      return new AttachmentButtonFoldBinding(rootView, foldIcon, foldTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
