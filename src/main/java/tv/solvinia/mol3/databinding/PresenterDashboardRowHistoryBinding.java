/*
 * Binds the views of the presenter_dashboard_row_history layout to typed fields. inflate builds
 * the view tree and hands its root to bind, which looks up the progress bar and the two text views
 * by id and wraps them together with the root. The fields are final and set once in the private
 * constructor, so one instance refers to a single inflated row. A layout missing any of the three
 * ids fails inside bind rather than later, when a field is used.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterDashboardRowHistoryBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ProgressBar historyProgressbar;

  @NonNull
  public final AppCompatTextView historyRemain;

  @NonNull
  public final AppCompatTextView historySeries;

  private PresenterDashboardRowHistoryBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ProgressBar historyProgressbar, @NonNull AppCompatTextView historyRemain,
      @NonNull AppCompatTextView historySeries) {
    this.rootView = rootView;
    this.historyProgressbar = historyProgressbar;
    this.historyRemain = historyRemain;
    this.historySeries = historySeries;
  }

  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterDashboardRowHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without attaching. Attaching is done by hand below, so the view passed to bind is the
    // inflated row itself and not parent.
    View root = inflater.inflate(R.layout.presenter_dashboard_row_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterDashboardRowHistoryBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Views are looked up in a fixed order, and the first one not found breaks out of the block,
    // so only that id is reported. For example, if history_remain is absent, id still holds
    // R.id.history_remain when control reaches the throw, and history_series is never searched.
    missingId: {
      id = R.id.history_progressbar;
      ProgressBar historyProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (historyProgressbar == null) {
        break missingId;
      }

      id = R.id.history_remain;
      AppCompatTextView historyRemain = ViewBindings.findChildViewById(rootView, id);
      if (historyRemain == null) {
        break missingId;
      }

      id = R.id.history_series;
      AppCompatTextView historySeries = ViewBindings.findChildViewById(rootView, id);
      if (historySeries == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayoutCompat, for instance
      // when bind is given the root of another layout.
      return new PresenterDashboardRowHistoryBinding((LinearLayoutCompat) rootView,
          historyProgressbar, historyRemain, historySeries);
    }
    // getResourceName gives the full name in package:type/entry form, and that name is what the
    // message shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
