package tv.solvinia.mol3.glide;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Entry point for Glide requests typed as {@link GlideRequests}.
 * @see Glide
 */
@SuppressWarnings("unused")
public final class GlideApp {

    /**
     * @see Glide#with(View)
     */
    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // Throws ClassCastException if the manager Glide returns for this view is not a
        // GlideRequests.
        return (GlideRequests) Glide.with(view);
    }
}
