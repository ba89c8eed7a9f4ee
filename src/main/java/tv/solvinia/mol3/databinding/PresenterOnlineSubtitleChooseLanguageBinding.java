/*
 * Binds the presenter_online_subtitle_choose_language layout to its root and a title text view.
 * bind treats the root itself as infoContainer and looks up only the title, whose id comes from a
 * different R class than the layout's.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterOnlineSubtitleChooseLanguageBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Same object as rootView; bind sets it from the root rather than by a lookup.
   */
  @NonNull
  public final LinearLayoutCompat infoContainer;

  @NonNull
  public final AppCompatTextView title;

  private PresenterOnlineSubtitleChooseLanguageBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat infoContainer, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.infoContainer = infoContainer;
    this.title = title;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterOnlineSubtitleChooseLanguageBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. The root is attached separately so bind always receives
    // the inflated LinearLayoutCompat.
    View root = inflater.inflate(R.layout.presenter_online_subtitle_choose_language, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterOnlineSubtitleChooseLanguageBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // The root must be a LinearLayoutCompat, or this cast throws ClassCastException before any
      // lookup, outside the missing-id path.
      LinearLayoutCompat infoContainer = (LinearLayoutCompat) rootView;

      // This id comes from tv.solvinia.stream.R, not the app's own R, so that class must define
      // title.
      id = tv.solvinia.stream.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PresenterOnlineSubtitleChooseLanguageBinding((LinearLayoutCompat) rootView,
          infoContainer, title);
    }
    // Only title can cause the break, so this always names the stream title id, resolved through
    // rootView's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
