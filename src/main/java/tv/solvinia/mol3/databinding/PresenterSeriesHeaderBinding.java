/*
 * Binds the presenter_series_header layout: a FrameLayout root holding season name and episode
 * count marquee texts, a shimmer loading view, an info container, a plain newly_added view and a
 * guideline. inflate creates the root and may append it to a parent, then bind resolves the six
 * children by id in declaration order and fails on the first one missing. The resulting holder
 * only stores references to the views and changes none of them.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.real.R;

public final class PresenterSeriesHeaderBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DelayedMarqueeTextView episodeCount;

  @NonNull
  public final ShimmerFrameLayout episodeLoading;

  @NonNull
  public final ConstraintLayout infoContainer;

  /**
   * Typed as a plain View, so a view of any class with the newly_added id satisfies the lookup.
   */
  @NonNull
  public final View newlyAdded;

  @NonNull
  public final DelayedMarqueeTextView seasonName;

  /**
   * A Guideline is still a child View with an id, so it is resolved through the same lookup as the
   * visible views.
   */
  @NonNull
  public final Guideline seriesHeaderGuideLine;

  private PresenterSeriesHeaderBinding(@NonNull FrameLayout rootView,
      @NonNull DelayedMarqueeTextView episodeCount, @NonNull ShimmerFrameLayout episodeLoading,
      @NonNull ConstraintLayout infoContainer, @NonNull View newlyAdded,
      @NonNull DelayedMarqueeTextView seasonName, @NonNull Guideline seriesHeaderGuideLine) {
    this.rootView = rootView;
    this.episodeCount = episodeCount;
    this.episodeLoading = episodeLoading;
    this.infoContainer = infoContainer;
    this.newlyAdded = newlyAdded;
    this.seasonName = seasonName;
    this.seriesHeaderGuideLine = seriesHeaderGuideLine;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterSeriesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters for that
    // parent without attaching the view. The addView below then needs parent to be non-null.
    View root = inflater.inflate(R.layout.presenter_series_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterSeriesHeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Order only matters for the error. If both episode_count and season_name are absent, the
    // first break fires at episode_count and season_name is never searched.
    missingId: {
      id = R.id.episode_count;
      DelayedMarqueeTextView episodeCount = ViewBindings.findChildViewById(rootView, id);
      if (episodeCount == null) {
        break missingId;
      }

      id = R.id.episode_loading;
      ShimmerFrameLayout episodeLoading = ViewBindings.findChildViewById(rootView, id);
      if (episodeLoading == null) {
        break missingId;
      }

      id = R.id.info_container;
      ConstraintLayout infoContainer = ViewBindings.findChildViewById(rootView, id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.newly_added;
      View newlyAdded = ViewBindings.findChildViewById(rootView, id);
      if (newlyAdded == null) {
        break missingId;
      }

      id = R.id.season_name;
      DelayedMarqueeTextView seasonName = ViewBindings.findChildViewById(rootView, id);
      if (seasonName == null) {
        break missingId;
      }

      id = R.id.series_header_guide_line;
      Guideline seriesHeaderGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (seriesHeaderGuideLine == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The root cast here throws
      // ClassCastException if the root is not a FrameLayout.
      return new PresenterSeriesHeaderBinding((FrameLayout) rootView, episodeCount, episodeLoading,
          infoContainer, newlyAdded, seasonName, seriesHeaderGuideLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
