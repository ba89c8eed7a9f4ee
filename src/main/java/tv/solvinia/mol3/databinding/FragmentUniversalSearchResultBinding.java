/*
 * Binds the universal search result layout, a ConstraintLayout root holding a leanback view pager
 * and a leanback tab layout. inflate creates the tree and delegates to bind, which looks up the
 * pager first and then the tab layout. A missing id ends in a NullPointerException that names it,
 * so a returned binding always has both the pager and the tab layout set.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.tab.LeanbackTabLayout;
import androidx.leanback.tab.LeanbackViewPager;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class FragmentUniversalSearchResultBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LeanbackViewPager pager;

  @NonNull
  public final LeanbackTabLayout tabLayout;

  private FragmentUniversalSearchResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull LeanbackViewPager pager, @NonNull LeanbackTabLayout tabLayout) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabLayout = tabLayout;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUniversalSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout parameters only; the explicit addView performs the attach when asked
    // and throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_universal_search_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUniversalSearchResultBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The pager is resolved before the tabs, so if both ids are absent the error names pager.
      id = R.id.pager;
      LeanbackViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_layout;
      LeanbackTabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Both lookups have passed at this point; the only remaining failure is a root that is not a
      // ConstraintLayout, which throws a ClassCastException.
      return new FragmentUniversalSearchResultBinding((ConstraintLayout) rootView, pager,
          tabLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
