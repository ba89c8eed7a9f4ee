/*
 * Binds the presenter_stream_search_result_secondary layout, a LinearLayoutCompat root with a
 * title text and a description text. inflate can add the new root to a parent and then calls bind.
 * bind resolves the description before the title and throws on the first one missing.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterStreamSearchResultSecondaryBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final TextView streamSearchResultDescription;

  @NonNull
  public final TextView streamSearchResultTitle;

  private PresenterStreamSearchResultSecondaryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull TextView streamSearchResultDescription, @NonNull TextView streamSearchResultTitle) {
    this.rootView = rootView;
    this.streamSearchResultDescription = streamSearchResultDescription;
    this.streamSearchResultTitle = streamSearchResultTitle;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterStreamSearchResultSecondaryBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.presenter_stream_search_result_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterStreamSearchResultSecondaryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // If the description is missing, the title is never searched, so the error names the
    // description even when both are absent.
    missingId: {
      id = R.id.stream_search_result_description;
      TextView streamSearchResultDescription = ViewBindings.findChildViewById(rootView, id);
      if (streamSearchResultDescription == null) {
        break missingId;
      }

      id = R.id.stream_search_result_title;
      TextView streamSearchResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (streamSearchResultTitle == null) {
        break missingId;
      }

      // Returned only when both texts were found. The root cast to LinearLayoutCompat throws
      // ClassCastException for any other root type.
      return new PresenterStreamSearchResultSecondaryBinding((LinearLayoutCompat) rootView,
          streamSearchResultDescription, streamSearchResultTitle);
    }
    // id still holds the id of the failed lookup here, because it is assigned just before each
    // search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
