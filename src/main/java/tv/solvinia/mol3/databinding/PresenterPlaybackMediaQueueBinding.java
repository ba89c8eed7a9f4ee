/*
 * Binds the presenter_playback_media_queue layout, a CardView root with nine named descendants, to
 * typed fields. inflate builds the tree and passes its root to bind. bind resolves the nine ids
 * one after another and constructs the binding only once all are found. Any absent id ends the
 * lookups at once and is reported by resource name in a NullPointerException.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.real.R;

public final class PresenterPlaybackMediaQueueBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RelativeLayout playbackCardContainer;

  @NonNull
  public final TextView playbackDesc;

  @NonNull
  public final TextView playbackDescSub;

  @NonNull
  public final ProgressBar playbackLoading;

  @NonNull
  public final TextView playbackNowPlaying;

  @NonNull
  public final LinearLayout playbackNowPlayingContainer;

  @NonNull
  public final ImageView playbackPoster;

  /**
   * Typed as the app's DelayedMarqueeTextView, so a view of another class under playback_title
   * makes the assignment in bind throw ClassCastException.
   */
  @NonNull
  public final DelayedMarqueeTextView playbackTitle;

  @NonNull
  public final FrameLayout playbackTitleContainer;

  private PresenterPlaybackMediaQueueBinding(@NonNull CardView rootView,
      @NonNull RelativeLayout playbackCardContainer, @NonNull TextView playbackDesc,
      @NonNull TextView playbackDescSub, @NonNull ProgressBar playbackLoading,
      @NonNull TextView playbackNowPlaying,
      @NonNull LinearLayout playbackNowPlayingContainer, @NonNull ImageView playbackPoster,
      @NonNull DelayedMarqueeTextView playbackTitle, @NonNull FrameLayout playbackTitleContainer) {
    this.rootView = rootView;
    this.playbackCardContainer = playbackCardContainer;
    this.playbackDesc = playbackDesc;
    this.playbackDescSub = playbackDescSub;
    this.playbackLoading = playbackLoading;
    this.playbackNowPlaying = playbackNowPlaying;
    this.playbackNowPlayingContainer = playbackNowPlayingContainer;
    this.playbackPoster = playbackPoster;
    this.playbackTitle = playbackTitle;
    this.playbackTitleContainer = playbackTitleContainer;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static PresenterPlaybackMediaQueueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding by hand keeps the CardView as the view passed to bind, while
    // parent still shapes its layout params.
    View root = inflater.inflate(R.layout.presenter_playback_media_queue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PresenterPlaybackMediaQueueBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in declaration order, card container first and title container last. If, say,
    // playback_poster is missing, the six earlier views were found, id holds R.id.playback_poster,
    // and the two title views are never searched.
    missingId: {
      id = R.id.playback_card_container;
      RelativeLayout playbackCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (playbackCardContainer == null) {
        break missingId;
      }

      id = R.id.playback_desc;
      TextView playbackDesc = ViewBindings.findChildViewById(rootView, id);
      if (playbackDesc == null) {
        break missingId;
      }

      id = R.id.playback_desc_sub;
      TextView playbackDescSub = ViewBindings.findChildViewById(rootView, id);
      if (playbackDescSub == null) {
        break missingId;
      }

      id = R.id.playback_loading;
      ProgressBar playbackLoading = ViewBindings.findChildViewById(rootView, id);
      if (playbackLoading == null) {
        break missingId;
      }

      id = R.id.playback_now_playing;
      TextView playbackNowPlaying = ViewBindings.findChildViewById(rootView, id);
      if (playbackNowPlaying == null) {
        break missingId;
      }

      id = R.id.playback_now_playing_container;
      LinearLayout playbackNowPlayingContainer = ViewBindings.findChildViewById(rootView, id);
      if (playbackNowPlayingContainer == null) {
        break missingId;
      }

      id = R.id.playback_poster;
      ImageView playbackPoster = ViewBindings.findChildViewById(rootView, id);
      if (playbackPoster == null) {
        break missingId;
      }

      id = R.id.playback_title;
      DelayedMarqueeTextView playbackTitle = ViewBindings.findChildViewById(rootView, id);
      if (playbackTitle == null) {
        break missingId;
      }

      id = R.id.playback_title_container;
      FrameLayout playbackTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (playbackTitleContainer == null) {
        break missingId;
      }

      // The cast needs a CardView root, or it throws ClassCastException after all nine lookups
      // have succeeded.
      return new PresenterPlaybackMediaQueueBinding((CardView) rootView, playbackCardContainer,
          playbackDesc, playbackDescSub, playbackLoading, playbackNowPlaying,
          playbackNowPlayingContainer, playbackPoster, playbackTitle, playbackTitleContainer);
    }
    // Reached only by a break, so the message names the single view whose lookup failed, in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
