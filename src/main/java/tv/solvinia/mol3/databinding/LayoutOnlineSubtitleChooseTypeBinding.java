/*
 * Holds the choose-type layout, a single FlexibleVerticalGridView that is both the root and the
 * onlineSubtitleChooseTypeGridView field. Callers either inflate a fresh view or bind an existing
 * one. Both paths end in bind, which rejects null with a NullPointerException carrying the message
 * "rootView".
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

public final class LayoutOnlineSubtitleChooseTypeBinding {

    @NonNull
    private final FlexibleVerticalGridView rootView;

    @NonNull
    public final FlexibleVerticalGridView onlineSubtitleChooseTypeGridView;

    private LayoutOnlineSubtitleChooseTypeBinding(@NonNull FlexibleVerticalGridView rootView,
            @NonNull FlexibleVerticalGridView onlineSubtitleChooseTypeGridView) {
        this.rootView = rootView;
        this.onlineSubtitleChooseTypeGridView = onlineSubtitleChooseTypeGridView;
    }

    @NonNull
    public FlexibleVerticalGridView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOnlineSubtitleChooseTypeBinding inflate(
        @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent here only lets it supply layout params, because attaching is left to the
        // check below.
        View root = inflater.inflate(R.layout.layout_online_subtitle_choose_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOnlineSubtitleChooseTypeBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The layout has no children to look up, so the root is cast directly. A root of any other
        // view type fails here with ClassCastException rather than with a missing-id error.
        FlexibleVerticalGridView onlineSubtitleChooseTypeGridView =
            (FlexibleVerticalGridView) rootView;

        return new LayoutOnlineSubtitleChooseTypeBinding(
            (FlexibleVerticalGridView) rootView, onlineSubtitleChooseTypeGridView);
    }
}
