/*
 * Wraps the choose-language layout, whose root is itself a FlexibleVerticalGridView, in a holder
 * object. inflate builds the view detached and attaches it only on request, then hands it to bind.
 * bind casts the root and stores it twice, once as the root and once as the named grid field, so
 * both refer to the same view.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.core.FlexibleVerticalGridView;

public final class LayoutOnlineSubtitleChooseLanguageBinding {

    @NonNull
    private final FlexibleVerticalGridView rootView;

    @NonNull
    public final FlexibleVerticalGridView onlineSubtitleChooseLanguageGridView;

    private LayoutOnlineSubtitleChooseLanguageBinding(
        @NonNull FlexibleVerticalGridView rootView,
        @NonNull FlexibleVerticalGridView onlineSubtitleChooseLanguageGridView) {
        this.rootView = rootView;
        this.onlineSubtitleChooseLanguageGridView = onlineSubtitleChooseLanguageGridView;
    }

    @NonNull
    public FlexibleVerticalGridView getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOnlineSubtitleChooseLanguageBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets parent supply layout params without adding
        // the view to it. When attachToParent is true, parent must be non-null because addView is
        // called on it.
        View root = inflater.inflate(R.layout.layout_online_subtitle_choose_language, parent,
            false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOnlineSubtitleChooseLanguageBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        FlexibleVerticalGridView onlineSubtitleChooseLanguageGridView =
            (FlexibleVerticalGridView) rootView;

        return new LayoutOnlineSubtitleChooseLanguageBinding(
            (FlexibleVerticalGridView) rootView, onlineSubtitleChooseLanguageGridView);
    }
}
