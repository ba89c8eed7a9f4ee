/*
 * Binds the presenter_series_episode layout: a FrameLayout root with a poster card, episode texts,
 * a history progress bar, a payload container and a shimmer container. inflate builds the root
 * from the layout and, when asked, appends it to a parent before handing it to bind. bind resolves
 * nine children by id in a fixed order and stops at the first one that is absent. Only then does
 * it build the holder, whose public final fields give callers direct access to each view; the
 * holder keeps no other state.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;

import tv.solvinia.mol3.real.R;

public final class PresenterSeriesEpisodeBinding {
  /**
   * Kept private and exposed through getRoot, which returns the same FrameLayout that was passed
   * to bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView posterContainer;

  @NonNull
  public final TextView seriesEpisodeBreadcrumb;

  @NonNull
  public final ProgressBar seriesEpisodeHistoryProgress;

  @NonNull
  public final TextView seriesEpisodeOverviewDescription;

  @NonNull
  public final TextView seriesEpisodeOverviewTitle;

  @NonNull
  public final ConstraintLayout seriesEpisodePayloadContainer;

  @NonNull
  public final AppCompatImageView seriesEpisodePoster;

  @NonNull
  public final TextView seriesEpisodeRating;

  @NonNull
  public final ShimmerFrameLayout seriesEpisodeShimmerContainer;

  private PresenterSeriesEpisodeBinding(@NonNull FrameLayout rootView,
      @NonNull CardView posterContainer, @NonNull TextView seriesEpisodeBreadcrumb,
      @NonNull ProgressBar seriesEpisodeHistoryProgress,
      @NonNull TextView seriesEpisodeOverviewDescription,
      @NonNull TextView seriesEpisodeOverviewTitle,
      @NonNull ConstraintLayout seriesEpisodePayloadContainer,
      @NonNull AppCompatImageView seriesEpisodePoster, @NonNull TextView seriesEpisodeRating,
      @NonNull ShimmerFrameLayout seriesEpisodeShimmerContainer) {
    this.rootView = rootView;
    this.posterContainer = posterContainer;
    this.seriesEpisodeBreadcrumb = seriesEpisodeBreadcrumb;
    this.seriesEpisodeHistoryProgress = seriesEpisodeHistoryProgress;
    this.seriesEpisodeOverviewDescription = seriesEpisodeOverviewDescription;
    this.seriesEpisodeOverviewTitle = seriesEpisodeOverviewTitle;
    this.seriesEpisodePayloadContainer = seriesEpisodePayloadContainer;
    this.seriesEpisodePoster = seriesEpisodePoster;
    this.seriesEpisodeRating = seriesEpisodeRating;
    this.seriesEpisodeShimmerContainer = seriesEpisodeShimmerContainer;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterSeriesEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only influences layout parameters. Attaching happens
    // below only when attachToParent is true, and that requires parent to be non-null.
    View root = inflater.inflate(R.layout.presenter_series_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterSeriesEpisodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup stores its id before searching, so on break, id names the first missing view and
    // later views are not searched. For example, if poster_container exists but
    // series_episode_breadcrumb does not, the second check breaks and the message reports the
    // breadcrumb id.
    missingId: {
      id = R.id.poster_container;
      // ViewBindings.findChildViewById searches only below the root, so the root itself never
      // matches and a root that is not a ViewGroup yields null. A match of a different class
      // throws ClassCastException when it is assigned to the declared type.
      CardView posterContainer = ViewBindings.findChildViewById(rootView, id);
      if (posterContainer == null) {
        break missingId;
      }

      id = R.id.series_episode_breadcrumb;
      TextView seriesEpisodeBreadcrumb = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodeBreadcrumb == null) {
        break missingId;
      }

      id = R.id.series_episode_history_progress;
      ProgressBar seriesEpisodeHistoryProgress = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodeHistoryProgress == null) {
        break missingId;
      }

      id = R.id.series_episode_overview_description;
      TextView seriesEpisodeOverviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodeOverviewDescription == null) {
        break missingId;
      }

      id = R.id.series_episode_overview_title;
      TextView seriesEpisodeOverviewTitle = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodeOverviewTitle == null) {
        break missingId;
      }

      id = R.id.series_episode_payload_container;
      ConstraintLayout seriesEpisodePayloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodePayloadContainer == null) {
        break missingId;
      }

      id = R.id.series_episode_poster;
      AppCompatImageView seriesEpisodePoster = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodePoster == null) {
        break missingId;
      }

      id = R.id.series_episode_rating;
      TextView seriesEpisodeRating = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodeRating == null) {
        break missingId;
      }

      id = R.id.series_episode_shimmer_container;
      ShimmerFrameLayout seriesEpisodeShimmerContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesEpisodeShimmerContainer == null) {
        break missingId;
      }

      // The FrameLayout cast comes last, after all nine views are found, so a root of another type
      // raises ClassCastException instead of the missing-ID error.
      return new PresenterSeriesEpisodeBinding((FrameLayout) rootView, posterContainer,
          seriesEpisodeBreadcrumb, seriesEpisodeHistoryProgress, seriesEpisodeOverviewDescription,
          seriesEpisodeOverviewTitle, seriesEpisodePayloadContainer, seriesEpisodePoster,
          seriesEpisodeRating, seriesEpisodeShimmerContainer);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message reads
    // "Missing required view with ID: " followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
