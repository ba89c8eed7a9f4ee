/*
 * Wraps the search host layout so callers reach its root frame and its two fragment containers
 * through typed fields instead of repeated id lookups. inflate builds the view tree and hands it
 * to bind, and bind can also be called on a view the caller already has; both paths end in the
 * private constructor, so every instance holds non-null references. The outer BrowseFrameLayout is
 * itself one of the named views, which is why it is exposed twice, through getRoot and through
 * searchBrowseFrame.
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

public final class FragmentSearchHostBinding {
  @NonNull
  private final BrowseFrameLayout rootView;

  @NonNull
  public final BrowseFrameLayout searchBrowseFrame;

  @NonNull
  public final FragmentContainerView searchNavHost;

  @NonNull
  public final FragmentContainerView searchStatusBar;

  private FragmentSearchHostBinding(@NonNull BrowseFrameLayout rootView,
      @NonNull BrowseFrameLayout searchBrowseFrame, @NonNull FragmentContainerView searchNavHost,
      @NonNull FragmentContainerView searchStatusBar) {
    this.rootView = rootView;
    this.searchBrowseFrame = searchBrowseFrame;
    this.searchNavHost = searchNavHost;
    this.searchStatusBar = searchStatusBar;
  }

  @NonNull
  public BrowseFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from parent
    // while the add is left to the next step; with attachToParent true and a null parent, addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_search_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchHostBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the browse frame itself, so no lookup is done for it; a root of another type
      // fails here with a ClassCastException.
      BrowseFrameLayout searchBrowseFrame = (BrowseFrameLayout) rootView;

      // id is reassigned before each lookup so that, after a break, it still holds the id that was
      // not found.
      id = R.id.search_nav_host;
      FragmentContainerView searchNavHost = ViewBindings.findChildViewById(rootView, id);
      if (searchNavHost == null) {
        break missingId;
      }

      id = R.id.search_status_bar;
      FragmentContainerView searchStatusBar = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusBar == null) {
        break missingId;
      }

      return new FragmentSearchHostBinding((BrowseFrameLayout) rootView, searchBrowseFrame,
          searchNavHost, searchStatusBar);
    }
    // Reached only through a break; getResourceName turns the id into its full package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
