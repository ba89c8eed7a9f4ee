/*
 * Binds a browse header layout whose root holds two included sub-layouts, one for the root grid
 * and one for the stem grid. bind finds each included view by id and delegates to that
 * sub-layout's own bind, so the returned binding nests two child bindings under the root.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class FragmentBrowseHeaderBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, since bind takes it from the root instead of looking it
   * up.
   */
  @NonNull
  public final ConstraintLayout browseHeaderContainer;

  @NonNull
  public final FragmentBrowseHeaderRootContainerBinding browseHeaderRootContainer;

  @NonNull
  public final FragmentBrowseHeaderStemContainerBinding browseHeaderStemContainer;

  private FragmentBrowseHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout browseHeaderContainer,
      @NonNull FragmentBrowseHeaderRootContainerBinding browseHeaderRootContainer,
      @NonNull FragmentBrowseHeaderStemContainerBinding browseHeaderStemContainer) {
    this.rootView = rootView;
    this.browseHeaderContainer = browseHeaderContainer;
    this.browseHeaderRootContainer = browseHeaderRootContainer;
    this.browseHeaderStemContainer = browseHeaderStemContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowseHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_browse_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseHeaderBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    missingId: {
      // No lookup is needed for the container because it is the root; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout browseHeaderContainer = (ConstraintLayout) rootView;

      id = R.id.browse_header_root_container;
      View browseHeaderRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (browseHeaderRootContainer == null) {
        break missingId;
      }
      // Only the included view's presence is checked here; any child missing inside it makes the
      // nested bind throw its own NullPointerException, which passes through this method
      // unchanged.
      FragmentBrowseHeaderRootContainerBinding binding_browseHeaderRootContainer = FragmentBrowseHeaderRootContainerBinding.bind(browseHeaderRootContainer);

      id = R.id.browse_header_stem_container;
      View browseHeaderStemContainer = ViewBindings.findChildViewById(rootView, id);
      if (browseHeaderStemContainer == null) {
        break missingId;
      }
      FragmentBrowseHeaderStemContainerBinding binding_browseHeaderStemContainer = FragmentBrowseHeaderStemContainerBinding.bind(browseHeaderStemContainer);

      return new FragmentBrowseHeaderBinding((ConstraintLayout) rootView, browseHeaderContainer,
          binding_browseHeaderRootContainer, binding_browseHeaderStemContainer);
    }
    // Reached only when one of the two included views is absent, with id naming that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
