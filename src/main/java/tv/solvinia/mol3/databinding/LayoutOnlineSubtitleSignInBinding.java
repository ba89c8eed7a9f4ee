/*
 * Wraps the sign-in layout, which consists only of a ContentLoadingProgressBar serving as both the
 * root and onlineSubtitleSignInLoading. inflate builds it detached, adds it to parent only when
 * asked, and passes it to bind. bind throws NullPointerException on a null view and otherwise
 * casts, so a root of another type fails with ClassCastException.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;

import tv.solvinia.mol3.real.R;

public final class LayoutOnlineSubtitleSignInBinding {

    @NonNull
    private final ContentLoadingProgressBar rootView;

    @NonNull
    public final ContentLoadingProgressBar onlineSubtitleSignInLoading;

    private LayoutOnlineSubtitleSignInBinding(@NonNull ContentLoadingProgressBar rootView,
        @NonNull ContentLoadingProgressBar onlineSubtitleSignInLoading) {
        this.rootView = rootView;
        this.onlineSubtitleSignInLoading = onlineSubtitleSignInLoading;
    }

    @NonNull
    public ContentLoadingProgressBar getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutOnlineSubtitleSignInBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.layout_online_subtitle_sign_in, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutOnlineSubtitleSignInBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No child lookup is needed because the progress bar is the root itself, and both fields
        // hold that one instance.
        ContentLoadingProgressBar onlineSubtitleSignInLoading =
            (ContentLoadingProgressBar) rootView;

        return new LayoutOnlineSubtitleSignInBinding(
            (ContentLoadingProgressBar) rootView, onlineSubtitleSignInLoading);
    }
}
