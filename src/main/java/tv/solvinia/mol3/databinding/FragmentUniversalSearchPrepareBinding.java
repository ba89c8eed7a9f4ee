/*
 * Binds the universal search prepare layout: a delete-all frame, a notification container, a
 * nested keyword layout and a flexible grid under a ConstraintLayout root. The nested layout is
 * wrapped in its own binding type rather than stored as a bare view. bind finds each child in
 * order and stops with a NullPointerException at the first missing id; the nested layout's view is
 * handed to LayoutUsPrepareKeywordsBinding.bind before the grid is looked up.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

public final class FragmentUniversalSearchPrepareBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout deleteAllButton;

  @NonNull
  public final LinearLayoutCompat notificationContainer;

  /**
   * Holds a nested binding rather than a view; the nested view itself is reached through that
   * binding.
   */
  @NonNull
  public final LayoutUsPrepareKeywordsBinding wordCrumbsContainer;

  @NonNull
  public final FlexibleVerticalGridView wordGridView;

  private FragmentUniversalSearchPrepareBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout deleteAllButton,
      @NonNull LinearLayoutCompat notificationContainer,
      @NonNull LayoutUsPrepareKeywordsBinding wordCrumbsContainer,
      @NonNull FlexibleVerticalGridView wordGridView) {
    this.rootView = rootView;
    this.deleteAllButton = deleteAllButton;
    this.notificationContainer = notificationContainer;
    this.wordCrumbsContainer = wordCrumbsContainer;
    this.wordGridView = wordGridView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentUniversalSearchPrepareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached; attachToParent true requires a non-null parent for the
    // addView call.
    View root = inflater.inflate(R.layout.fragment_universal_search_prepare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentUniversalSearchPrepareBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_all_button;
      FrameLayout deleteAllButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAllButton == null) {
        break missingId;
      }

      id = R.id.notification_container;
      LinearLayoutCompat notificationContainer = ViewBindings.findChildViewById(rootView, id);
      if (notificationContainer == null) {
        break missingId;
      }

      id = R.id.word_crumbs_container;
      // The nested layout is found as a plain View first, so the null check here covers only its
      // presence, not its inner children.
      View wordCrumbsContainer = ViewBindings.findChildViewById(rootView, id);
      if (wordCrumbsContainer == null) {
        break missingId;
      }
      // The nested bind runs before the grid lookup, so any exception it throws surfaces first,
      // and the grid is not checked when the nested layout is incomplete.
      LayoutUsPrepareKeywordsBinding binding_wordCrumbsContainer = LayoutUsPrepareKeywordsBinding.bind(wordCrumbsContainer);

      id = R.id.word_grid_view;
      FlexibleVerticalGridView wordGridView = ViewBindings.findChildViewById(rootView, id);
      if (wordGridView == null) {
        break missingId;
      }

      // The constructor gets the nested binding, not the raw view found for word_crumbs_container.
      return new FragmentUniversalSearchPrepareBinding((ConstraintLayout) rootView, deleteAllButton,
          notificationContainer, binding_wordCrumbsContainer, wordGridView);
    }
    // id still names word_crumbs_container or whichever lookup failed last, since the nested bind
    // does not change it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
