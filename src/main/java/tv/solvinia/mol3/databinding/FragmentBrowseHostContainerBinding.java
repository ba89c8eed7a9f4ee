/*
 * Binds the browse host's root frame and its two fragment container docks, one for headers and one
 * for contents. inflate builds the layout and hands the root to bind, which finds both docks by id
 * and takes the frame from the root itself, throwing NullPointerException naming a dock that is
 * missing.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class FragmentBrowseHostContainerBinding {
  @NonNull
  private final BrowseFrameLayout rootView;

  @NonNull
  public final FragmentContainerView browseContentsDock;

  @NonNull
  public final FragmentContainerView browseHeaderDock;

  /**
   * The same object as rootView, exposed publicly under its own name.
   */
  @NonNull
  public final BrowseFrameLayout browseHostFrame;

  private FragmentBrowseHostContainerBinding(@NonNull BrowseFrameLayout rootView,
      @NonNull FragmentContainerView browseContentsDock,
      @NonNull FragmentContainerView browseHeaderDock,
      @NonNull BrowseFrameLayout browseHostFrame) {
    this.rootView = rootView;
    this.browseContentsDock = browseContentsDock;
    this.browseHeaderDock = browseHeaderDock;
    this.browseHostFrame = browseHostFrame;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowseHostContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so parent supplies layout parameters; with attachToParent true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_browse_host_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseHostContainerBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name.
    int id;
    // browse_contents_dock is checked before browse_header_dock, so if both are absent the
    // contents dock is the one reported.
    missingId: {
      id = R.id.browse_contents_dock;
      FragmentContainerView browseContentsDock = ViewBindings.findChildViewById(rootView, id);
      if (browseContentsDock == null) {
        break missingId;
      }

      id = R.id.browse_header_dock;
      FragmentContainerView browseHeaderDock = ViewBindings.findChildViewById(rootView, id);
      if (browseHeaderDock == null) {
        break missingId;
      }

      // Taken from the root rather than by id; the cast throws ClassCastException when the root is
      // not a BrowseFrameLayout.
      BrowseFrameLayout browseHostFrame = (BrowseFrameLayout) rootView;

      return new FragmentBrowseHostContainerBinding((BrowseFrameLayout) rootView,
          browseContentsDock, browseHeaderDock, browseHostFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
