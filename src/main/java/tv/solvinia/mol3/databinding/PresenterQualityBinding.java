/*
 * Wraps the presenter_quality layout, whose root view is the only bound view: one
 * AppCompatTextView exposed both as the root and as qualityName.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import tv.solvinia.mol3.real.R;

public final class PresenterQualityBinding {
  @NonNull
  private final AppCompatTextView rootView;

  @NonNull
  public final AppCompatTextView qualityName;

  private PresenterQualityBinding(@NonNull AppCompatTextView rootView,
      @NonNull AppCompatTextView qualityName) {
    this.rootView = rootView;
    this.qualityName = qualityName;
  }

  @NonNull
  public AppCompatTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so a given parent only supplies layout parameters. The view is
    // attached by addView below, and that path needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.presenter_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterQualityBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done. Both fields end up pointing at this same object, and a root of any
    // other type throws ClassCastException here.
    AppCompatTextView qualityName = (AppCompatTextView) rootView;

    return new PresenterQualityBinding((AppCompatTextView) rootView, qualityName);
  }
}
