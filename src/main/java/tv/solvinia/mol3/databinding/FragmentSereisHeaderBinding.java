/*
 * Binds a layout whose only named view is its LinearLayoutCompat root. bind therefore does no
 * child lookups and cannot fail on a missing id; it only rejects a null view or a root of the
 * wrong type.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import tv.solvinia.mol3.real.R;

public final class FragmentSereisHeaderBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  /**
   * Holds the same object as rootView, since the container is the layout root itself.
   */
  @NonNull
  public final LinearLayoutCompat fragmentSeriesHeaderContainer;

  private FragmentSereisHeaderBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull LinearLayoutCompat fragmentSeriesHeaderContainer) {
    this.rootView = rootView;
    this.fragmentSeriesHeaderContainer = fragmentSeriesHeaderContainer;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSereisHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_sereis_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSereisHeaderBinding bind(@NonNull View rootView) {
    // Rejects null at once with the message rootView; without this check the cast would pass and
    // the binding would hold null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type throws a ClassCastException here.
    LinearLayoutCompat fragmentSeriesHeaderContainer = (LinearLayoutCompat) rootView;

    return new FragmentSereisHeaderBinding((LinearLayoutCompat) rootView,
        fragmentSeriesHeaderContainer);
  }
}
