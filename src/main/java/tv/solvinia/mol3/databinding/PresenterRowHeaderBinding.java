/*
 * Wraps the presenter_row_header layout, whose root is a leanback RowHeaderView bound twice: as
 * the root and as rowHeader, both the same object.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.RowHeaderView;

import tv.solvinia.mol3.real.R;

public final class PresenterRowHeaderBinding {
  @NonNull
  private final RowHeaderView rootView;

  @NonNull
  public final RowHeaderView rowHeader;

  private PresenterRowHeaderBinding(@NonNull RowHeaderView rootView,
      @NonNull RowHeaderView rowHeader) {
    this.rootView = rootView;
    this.rowHeader = rowHeader;
  }

  @NonNull
  public RowHeaderView getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterRowHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent is dereferenced, so a null parent must come with false.
    // Otherwise the view is added as the parent's last child before binding.
    View root = inflater.inflate(R.layout.presenter_row_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterRowHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // There is no id search. A root of another type fails here with ClassCastException, not with
    // the missing-ID error that the lookup-based bindings raise.
    RowHeaderView rowHeader = (RowHeaderView) rootView;

    return new PresenterRowHeaderBinding((RowHeaderView) rootView, rowHeader);
  }
}
