/*
 * Binds a load state view with a message text and a retry button. Its layout has no root of its
 * own, so inflate places the children directly into the parent and binds against the parent. bind
 * throws a NullPointerException naming the first of the two children that is missing.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import java.util.Objects;

import tv.solvinia.mol3.real.R;

public final class LayoutLoadStateBinding {
    public final AppCompatTextView loadStateMessageView;
    public final AppCompatButton loadStateRetryButton;
    /**
     * This is whatever view bind received. After inflate, it is the parent container, not a view
     * from this layout.
     */
    private final View rootView;

    private LayoutLoadStateBinding(View rootView, AppCompatTextView loadStateMessageView, AppCompatButton loadStateRetryButton) {
        this.rootView = rootView;
        this.loadStateMessageView = loadStateMessageView;
        this.loadStateRetryButton = loadStateRetryButton;
    }

    // The layout is a <merge> root, so it is inflated straight into the parent.
    public static LayoutLoadStateBinding inflate(LayoutInflater layoutInflater, ViewGroup parent) {
        // Fails fast with the message "parent", because a merge-rooted layout needs a container to
        // inflate into.
        Objects.requireNonNull(parent, "parent");
        layoutInflater.inflate(R.layout.layout_load_state, parent);
        // The children now live directly in parent, so the lookups search parent.
        return bind(parent);
    }

    public static LayoutLoadStateBinding bind(View view) {
        int i = R.id.load_state_message_view;
        AppCompatTextView loadStateMessageView = (AppCompatTextView) ViewBindings.findChildViewById(view, R.id.load_state_message_view);
        if (loadStateMessageView != null) {
            i = R.id.load_state_retry_button;
            AppCompatButton loadStateRetryButton = (AppCompatButton) ViewBindings.findChildViewById(view, R.id.load_state_retry_button);
            if (loadStateRetryButton != null) {
                return new LayoutLoadStateBinding(view, loadStateMessageView, loadStateRetryButton);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
