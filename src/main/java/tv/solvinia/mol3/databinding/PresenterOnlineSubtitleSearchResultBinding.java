/*
 * Binds the presenter_online_subtitle_search_result layout, a LinearLayout root with two text
 * views, to typed fields. inflate makes the tree, and bind finds contents then rating, throwing on
 * the first one absent.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterOnlineSubtitleSearchResultBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView contents;

  @NonNull
  public final TextView rating;

  private PresenterOnlineSubtitleSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView contents, @NonNull TextView rating) {
    this.rootView = rootView;
    this.contents = contents;
    this.rating = rating;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterOnlineSubtitleSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives layout params while attachToParent decides, separately, whether the row is
    // added to it.
    View root = inflater.inflate(R.layout.presenter_online_subtitle_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterOnlineSubtitleSearchResultBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // If contents is missing, the block breaks at once and rating is never looked up, so only
    // contents is reported.
    missingId: {
      id = R.id.contents;
      TextView contents = ViewBindings.findChildViewById(rootView, id);
      if (contents == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = ViewBindings.findChildViewById(rootView, id);
      if (rating == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new PresenterOnlineSubtitleSearchResultBinding((LinearLayout) rootView, contents,
          rating);
    }
    // id holds whichever of the two lookups returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
