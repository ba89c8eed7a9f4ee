/*
 * Gives typed access to the presenter_dashboard_header layout, which has a FrameLayout root and
 * four children: a header text, an icon, an info container and a title of type
 * DelayedMarqueeTextView. inflate builds the tree and forwards it to bind. bind looks up the
 * children in order and throws, naming the resource, as soon as one is missing. Two of the ids
 * come from the app's R class and two from another resource class, so both resource sets must
 * define them for bind to succeed.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.real.R;

public final class PresenterDashboardHeaderBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AppCompatTextView header;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final LinearLayoutCompat infoContainer;

    @NonNull
    public final DelayedMarqueeTextView title;

    private PresenterDashboardHeaderBinding(@NonNull FrameLayout rootView,
            @NonNull AppCompatTextView header, @NonNull AppCompatImageView icon,
            @NonNull LinearLayoutCompat infoContainer, @NonNull DelayedMarqueeTextView title) {
        this.rootView = rootView;
        this.header = header;
        this.icon = icon;
        this.infoContainer = infoContainer;
        this.title = title;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterDashboardHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation is detached so a non-null parent only supplies layout parameters; attaching
        // then goes through addView and needs a non-null parent.
        View root = inflater.inflate(R.layout.presenter_dashboard_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterDashboardHeaderBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // header and info_container come from the app's R class; id is overwritten before each
            // lookup so a break always carries the id that failed.
            id = R.id.header;
            AppCompatTextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            // icon and title use ids from tv.solvinia.stream.R, not the app's R. Renaming them in
            // that resource set changes what these lookups find.
            id = tv.solvinia.stream.R.id.icon;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.info_container;
            // Only the LinearLayoutCompat itself is bound; its children are reached through this
            // reference.
            LinearLayoutCompat infoContainer = ViewBindings.findChildViewById(rootView, id);
            if (infoContainer == null) {
                break missingId;
            }

            id = tv.solvinia.stream.R.id.title;
            DelayedMarqueeTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // A root that is not a FrameLayout passes all four lookups and then fails here with
            // ClassCastException.
            return new PresenterDashboardHeaderBinding((FrameLayout) rootView, header, icon,
                    infoContainer, title);
        }
        // getResourceName also resolves ids from the second resource class, so a missing icon or
        // title is named correctly too.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
