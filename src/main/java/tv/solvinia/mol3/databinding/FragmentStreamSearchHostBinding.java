/*
 * Binds the stream search host layout: an image view, two fragment containers and an inner
 * constraint frame, all under a ConstraintLayout root. inflate produces the tree and hands it to
 * bind, which resolves the four children in a fixed order: backdrop, detail, overview, payload. A
 * single labeled block collects every failed lookup into one throw that names the first missing
 * id, so callers either receive a binding with all four references set or an exception. The
 * payload frame is a separate ConstraintLayout from the root, so the layout nests one constraint
 * frame inside another.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class FragmentStreamSearchHostBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView streamSearchBackdropFrame;

  @NonNull
  public final FragmentContainerView streamSearchDetailFrame;

  @NonNull
  public final FragmentContainerView streamSearchOverviewFrame;

  @NonNull
  public final ConstraintLayout streamSearchPayloadFrame;

  private FragmentStreamSearchHostBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView streamSearchBackdropFrame,
      @NonNull FragmentContainerView streamSearchDetailFrame,
      @NonNull FragmentContainerView streamSearchOverviewFrame,
      @NonNull ConstraintLayout streamSearchPayloadFrame) {
    this.rootView = rootView;
    this.streamSearchBackdropFrame = streamSearchBackdropFrame;
    this.streamSearchDetailFrame = streamSearchDetailFrame;
    this.streamSearchOverviewFrame = streamSearchOverviewFrame;
    this.streamSearchPayloadFrame = streamSearchPayloadFrame;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStreamSearchHostBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is inflated detached and then attached explicitly, so with attachToParent false the
    // caller decides when, or whether, it joins parent.
    View root = inflater.inflate(R.layout.fragment_stream_search_host, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStreamSearchHostBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw below; the block itself returns
    // only after all four lookups succeed.
    missingId: {
      // The backdrop is checked first, so it is the id reported whenever it is missing, whatever
      // else is absent.
      id = R.id.stream_search_backdrop_frame;
      AppCompatImageView streamSearchBackdropFrame = ViewBindings.findChildViewById(rootView, id);
      if (streamSearchBackdropFrame == null) {
        break missingId;
      }

      id = R.id.stream_search_detail_frame;
      FragmentContainerView streamSearchDetailFrame = ViewBindings.findChildViewById(rootView, id);
      if (streamSearchDetailFrame == null) {
        break missingId;
      }

      id = R.id.stream_search_overview_frame;
      FragmentContainerView streamSearchOverviewFrame = ViewBindings.findChildViewById(rootView, id);
      if (streamSearchOverviewFrame == null) {
        break missingId;
      }

      // The payload frame is looked up by id like the others even though it has the same type as
      // the root, so the root and this frame stay separate references.
      id = R.id.stream_search_payload_frame;
      ConstraintLayout streamSearchPayloadFrame = ViewBindings.findChildViewById(rootView, id);
      if (streamSearchPayloadFrame == null) {
        break missingId;
      }

      // The root cast runs only after all lookups pass; a root that is not a ConstraintLayout
      // throws a ClassCastException here.
      return new FragmentStreamSearchHostBinding((ConstraintLayout) rootView,
          streamSearchBackdropFrame, streamSearchDetailFrame, streamSearchOverviewFrame,
          streamSearchPayloadFrame);
    }
    // The message combines a fixed prefix with the full resource name of the id held when the
    // break occurred.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
