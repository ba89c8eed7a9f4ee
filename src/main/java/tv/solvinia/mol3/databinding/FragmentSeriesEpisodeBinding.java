/*
 * Binds the series episode layout, a ConstraintLayout root that is also the named container,
 * holding a flexible vertical grid and a load-state view. inflate creates the tree and passes it
 * to bind. bind takes the root as the container without a lookup, then finds the grid and the
 * loading view in that order. The first missing id ends the binding with a NullPointerException
 * naming it, so a returned instance has all fields set and seriesEpisodeContainer is the same
 * object as getRoot.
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
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;
import tv.solvinia.mol3.vod.ui.core.LoadStateView;

public final class FragmentSeriesEpisodeBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout seriesEpisodeContainer;

  @NonNull
  public final FlexibleVerticalGridView seriesEpisodeGridView;

  @NonNull
  public final LoadStateView seriesEpisodeLoading;

  private FragmentSeriesEpisodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout seriesEpisodeContainer,
      @NonNull FlexibleVerticalGridView seriesEpisodeGridView,
      @NonNull LoadStateView seriesEpisodeLoading) {
    this.rootView = rootView;
    this.seriesEpisodeContainer = seriesEpisodeContainer;
    this.seriesEpisodeGridView = seriesEpisodeGridView;
    this.seriesEpisodeLoading = seriesEpisodeLoading;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSeriesEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; the view is added to it just when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_series_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSeriesEpisodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is the root, so this cast runs before any lookup and a root of the wrong
      // type fails before any child is checked.
      ConstraintLayout seriesEpisodeContainer = (ConstraintLayout) rootView;

      // The grid is searched first; if both children are missing, the exception names
      // series_episode_grid_view.
      id = R.id.series_episode_grid_view;
      FlexibleVerticalGridView seriesEpisodeGridView = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodeGridView == null) {
        break missingId;
      }

      id = R.id.series_episode_loading;
      LoadStateView seriesEpisodeLoading = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodeLoading == null) {
        break missingId;
      }

      return new FragmentSeriesEpisodeBinding((ConstraintLayout) rootView, seriesEpisodeContainer,
          seriesEpisodeGridView, seriesEpisodeLoading);
    }
    // Only a failed lookup reaches this point, and id then holds the resource that could not be
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
