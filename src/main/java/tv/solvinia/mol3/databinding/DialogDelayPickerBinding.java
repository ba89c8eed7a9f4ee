/*
 * Holds typed references to the delay picker dialog's title, value text, minus and plus buttons,
 * audio and subtitle buttons, divider and two containers. inflate builds the view tree from the
 * layout and hands its root to bind, which looks up each child by id in a fixed order; callers can
 * also call bind on a tree they inflated themselves. A binding is returned only if all nine
 * lookups succeed, otherwise bind throws NullPointerException naming the first id that was not
 * found.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class DialogDelayPickerBinding {
  /**
   * Kept private and handed out through getRoot; bind requires the layout's root to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView dialogDelayTitle;

  @NonNull
  public final AppCompatButton dialogOffsetAudioButton;

  @NonNull
  public final ImageButton dialogOffsetMinus;

  @NonNull
  public final ImageButton dialogOffsetPlus;

  @NonNull
  public final AppCompatButton dialogOffsetSubtitleButton;

  @NonNull
  public final AppCompatTextView dialogOffsetValue;

  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final ConstraintLayout topLayout;

  private DialogDelayPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView dialogDelayTitle, @NonNull AppCompatButton dialogOffsetAudioButton,
      @NonNull ImageButton dialogOffsetMinus, @NonNull ImageButton dialogOffsetPlus,
      @NonNull AppCompatButton dialogOffsetSubtitleButton,
      @NonNull AppCompatTextView dialogOffsetValue, @NonNull View divider,
      @NonNull LinearLayoutCompat linearLayoutCompat, @NonNull ConstraintLayout topLayout) {
    this.rootView = rootView;
    this.dialogDelayTitle = dialogDelayTitle;
    this.dialogOffsetAudioButton = dialogOffsetAudioButton;
    this.dialogOffsetMinus = dialogOffsetMinus;
    this.dialogOffsetPlus = dialogOffsetPlus;
    this.dialogOffsetSubtitleButton = dialogOffsetSubtitleButton;
    this.dialogOffsetValue = dialogOffsetValue;
    this.divider = divider;
    this.linearLayoutCompat = linearLayoutCompat;
    this.topLayout = topLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDelayPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent supply layout parameters, while
    // attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.dialog_delay_picker, parent, false);
    // parent may be null only when attachToParent is false; with true and a null parent, addView
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDelayPickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    // Lookups run in the order of the fields, so if both dialog_offset_minus and divider are
    // absent, the break after dialog_offset_minus fires first and only that id is reported.
    missingId: {
      id = R.id.dialog_delay_title;
      AppCompatTextView dialogDelayTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogDelayTitle == null) {
        break missingId;
      }

      id = R.id.dialog_offset_audio_button;
      AppCompatButton dialogOffsetAudioButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogOffsetAudioButton == null) {
        break missingId;
      }

      id = R.id.dialog_offset_minus;
      ImageButton dialogOffsetMinus = ViewBindings.findChildViewById(rootView, id);
      if (dialogOffsetMinus == null) {
        break missingId;
      }

      id = R.id.dialog_offset_plus;
      ImageButton dialogOffsetPlus = ViewBindings.findChildViewById(rootView, id);
      if (dialogOffsetPlus == null) {
        break missingId;
      }

      id = R.id.dialog_offset_subtitle_button;
      AppCompatButton dialogOffsetSubtitleButton = ViewBindings.findChildViewById(rootView, id);
      if (dialogOffsetSubtitleButton == null) {
        break missingId;
      }

      id = R.id.dialog_offset_value;
      AppCompatTextView dialogOffsetValue = ViewBindings.findChildViewById(rootView, id);
      if (dialogOffsetValue == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.top_layout;
      // topLayout is a second ConstraintLayout found beneath the root by its own id, not the root
      // itself.
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even when every child was found.
      return new DialogDelayPickerBinding((ConstraintLayout) rootView, dialogDelayTitle,
          dialogOffsetAudioButton, dialogOffsetMinus, dialogOffsetPlus, dialogOffsetSubtitleButton,
          dialogOffsetValue, divider, linearLayoutCompat, topLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
