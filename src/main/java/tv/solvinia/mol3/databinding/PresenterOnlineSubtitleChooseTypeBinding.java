/*
 * Binds the presenter_online_subtitle_choose_type layout to its LinearLayoutCompat root and a
 * title text view. The root doubles as infoContainer, so bind performs a single child lookup and
 * throws if the title cannot be found.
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

public final class PresenterOnlineSubtitleChooseTypeBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Refers to the same view as rootView and getRoot, not to a child.
   */
  @NonNull
  public final LinearLayoutCompat infoContainer;

  @NonNull
  public final AppCompatTextView title;

  private PresenterOnlineSubtitleChooseTypeBinding(@NonNull LinearLayoutCompat rootView,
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
  public static PresenterOnlineSubtitleChooseTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added to parent only when asked, so the returned
    // binding wraps the inflated root itself.
    View root = inflater.inflate(R.layout.presenter_online_subtitle_choose_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterOnlineSubtitleChooseTypeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      // This cast runs before the title lookup, so a root of the wrong type fails with
      // ClassCastException rather than the missing-id error.
      LinearLayoutCompat infoContainer = (LinearLayoutCompat) rootView;

      // title is resolved through tv.solvinia.stream.R rather than the app's R.
      id = tv.solvinia.stream.R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new PresenterOnlineSubtitleChooseTypeBinding((LinearLayoutCompat) rootView,
          infoContainer, title);
    }
    // Reached only when title is null; id then still holds the title id from the stream R class.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
