/*
 * Binds the search status bar layout, which has a back-button frame, a divider view and an edit
 * text under a ConstraintLayout root. Callers use inflate for a fresh tree or bind for an existing
 * one. bind checks the three ids one after another and throws a NullPointerException naming the
 * first id it cannot find, so a returned binding always has every field set.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class FragmentSearchStatusBarBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout searchStatusBarBackButton;

  /**
   * Declared as a plain View, so callers get no narrower type for the divider than View.
   */
  @NonNull
  public final View searchStatusBarDivider;

  @NonNull
  public final AppCompatEditText searchStatusBarEditText;

  private FragmentSearchStatusBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout searchStatusBarBackButton, @NonNull View searchStatusBarDivider,
      @NonNull AppCompatEditText searchStatusBarEditText) {
    this.rootView = rootView;
    this.searchStatusBarBackButton = searchStatusBarBackButton;
    this.searchStatusBarDivider = searchStatusBarDivider;
    this.searchStatusBarEditText = searchStatusBarEditText;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchStatusBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView separately means the tree is attached
    // at most once; with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.fragment_search_status_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchStatusBarBinding bind(@NonNull View rootView) {
    int id;
    // The back button is looked up first, so when several ids are missing the error always names
    // search_status_bar_back_button.
    missingId: {
      id = R.id.search_status_bar_back_button;
      FrameLayout searchStatusBarBackButton = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusBarBackButton == null) {
        break missingId;
      }

      id = R.id.search_status_bar_divider;
      View searchStatusBarDivider = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusBarDivider == null) {
        break missingId;
      }

      // The edit text is the last lookup; reaching the constructor means all three children were
      // found.
      id = R.id.search_status_bar_edit_text;
      AppCompatEditText searchStatusBarEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusBarEditText == null) {
        break missingId;
      }

      // The root is cast only after the lookups, so a missing child is reported before a wrong
      // root type would be.
      return new FragmentSearchStatusBarBinding((ConstraintLayout) rootView,
          searchStatusBarBackButton, searchStatusBarDivider, searchStatusBarEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
