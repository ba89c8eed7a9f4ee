/*
 * Binds the grid view and separator inside an already inflated browse header root container. It
 * has no inflate method, so the view must come from a caller such as
 * FragmentBrowseHeaderBinding.bind, which passes in the included view it found by id.
 */
package tv.solvinia.mol3.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

public final class FragmentBrowseHeaderRootContainerBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FlexibleVerticalGridView browseHeaderRootGridView;

  @NonNull
  public final View separator;

  private FragmentBrowseHeaderRootContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FlexibleVerticalGridView browseHeaderRootGridView, @NonNull View separator) {
    this.rootView = rootView;
    this.browseHeaderRootGridView = browseHeaderRootGridView;
    this.separator = separator;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Both ids must resolve beneath rootView; the first one absent is named in the
   * NullPointerException thrown after the labelled block.
   */
  @NonNull
  public static FragmentBrowseHeaderRootContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    missingId: {
      id = R.id.browse_header_root_grid_view;
      FlexibleVerticalGridView browseHeaderRootGridView = ViewBindings.findChildViewById(rootView, id);
      if (browseHeaderRootGridView == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException after both
      // lookups have succeeded.
      return new FragmentBrowseHeaderRootContainerBinding((ConstraintLayout) rootView,
          browseHeaderRootGridView, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
