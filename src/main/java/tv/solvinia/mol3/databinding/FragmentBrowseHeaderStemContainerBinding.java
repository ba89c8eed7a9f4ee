/*
 * Binds the loading indicator, notification text and stem grid inside an already inflated browse
 * header stem container. Only bind is offered, so the container view comes from a caller such as
 * FragmentBrowseHeaderBinding.bind, which passes in the included view it found. bind checks the
 * three children in field order and builds the binding only when all are present.
 */
package tv.solvinia.mol3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

public final class FragmentBrowseHeaderStemContainerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ContentLoadingProgressBar browseHeaderLoading;

  @NonNull
  public final AppCompatTextView browseHeaderNotification;

  @NonNull
  public final FlexibleVerticalGridView browseHeaderStemGridView;

  private FragmentBrowseHeaderStemContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentLoadingProgressBar browseHeaderLoading,
      @NonNull AppCompatTextView browseHeaderNotification,
      @NonNull FlexibleVerticalGridView browseHeaderStemGridView) {
    this.rootView = rootView;
    this.browseHeaderLoading = browseHeaderLoading;
    this.browseHeaderNotification = browseHeaderNotification;
    this.browseHeaderStemGridView = browseHeaderStemGridView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView is the included container, not the whole header, so lookups search only beneath it.
   */
  @NonNull
  public static FragmentBrowseHeaderStemContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    // If browse_header_loading is present but browse_header_notification is not, the break leaves
    // id at the notification id and the grid view is never looked up.
    missingId: {
      id = R.id.browse_header_loading;
      ContentLoadingProgressBar browseHeaderLoading = ViewBindings.findChildViewById(rootView, id);
      if (browseHeaderLoading == null) {
        break missingId;
      }

      id = R.id.browse_header_notification;
      AppCompatTextView browseHeaderNotification = ViewBindings.findChildViewById(rootView, id);
      if (browseHeaderNotification == null) {
        break missingId;
      }

      id = R.id.browse_header_stem_grid_view;
      FlexibleVerticalGridView browseHeaderStemGridView = ViewBindings.findChildViewById(rootView, id);
      if (browseHeaderStemGridView == null) {
        break missingId;
      }

      // The cast requires the container root to be a ConstraintLayout; another type throws
      // ClassCastException.
      return new FragmentBrowseHeaderStemContainerBinding((ConstraintLayout) rootView,
          browseHeaderLoading, browseHeaderNotification, browseHeaderStemGridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
