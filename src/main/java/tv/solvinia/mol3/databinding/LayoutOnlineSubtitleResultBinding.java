/*
 * Binds the subtitle result layout, whose only view is a FlexibleVerticalGridView root exposed as
 * onlineSubtitleResultGridView. inflate creates the view, optionally appends it to parent as its
 * last child through addView, and returns bind(root). bind only checks for null and casts, and
 * does no id lookups.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

public final class LayoutOnlineSubtitleResultBinding {

    @NonNull
    private final FlexibleVerticalGridView rootView;

    @NonNull
    public final FlexibleVerticalGridView onlineSubtitleResultGridView;

    private LayoutOnlineSubtitleResultBinding(@NonNull FlexibleVerticalGridView rootView,
        @NonNull FlexibleVerticalGridView onlineSubtitleResultGridView) {
        this.rootView = rootView;
        this.onlineSubtitleResultGridView = onlineSubtitleResultGridView;
    }

    @NonNull
    public FlexibleVerticalGridView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOnlineSubtitleResultBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_online_subtitle_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOnlineSubtitleResultBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Root and field are the same instance, so changes made through getRoot() and through
        // onlineSubtitleResultGridView affect one view.
        FlexibleVerticalGridView onlineSubtitleResultGridView = (FlexibleVerticalGridView) rootView;

        return new LayoutOnlineSubtitleResultBinding(
            (FlexibleVerticalGridView) rootView, onlineSubtitleResultGridView);
    }
}
