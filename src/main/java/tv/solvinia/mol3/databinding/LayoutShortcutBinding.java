/*
 * Binds the shortcut layout's views, which are inflated directly into a caller-supplied parent
 * rather than under a root of their own. inflate requires a non-null parent, inflates the layout
 * into it, and binds the parent itself, so rootView is whatever container received the views. bind
 * looks up five ids in order and reports the first one missing. It keeps rootView as a plain View
 * and does no cast.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.live.DelayedMarqueeTextView;
import tv.solvinia.mol3.real.R;

public final class LayoutShortcutBinding {

    /**
     * There is no getRoot accessor. The stored root is the parent container, which the caller
     * already holds.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final View shortcutSpace;

    @NonNull
    public final FrameLayout shortcutSummaryFrame;

    @NonNull
    public final AppCompatImageView shortcutSummaryIcon;

    @NonNull
    public final AppCompatTextView shortcutSummaryText;

    /**
     * Declared as DelayedMarqueeTextView, so a view of another class under shortcut_title fails
     * with ClassCastException at lookup.
     */
    @NonNull
    public final DelayedMarqueeTextView shortcutTitle;

    private LayoutShortcutBinding(@NonNull View rootView, @NonNull View shortcutSpace,
        @NonNull FrameLayout shortcutSummaryFrame,
        @NonNull AppCompatImageView shortcutSummaryIcon,
        @NonNull AppCompatTextView shortcutSummaryText,
        @NonNull DelayedMarqueeTextView shortcutTitle) {
        this.rootView = rootView;
        this.shortcutSpace = shortcutSpace;
        this.shortcutSummaryFrame = shortcutSummaryFrame;
        this.shortcutSummaryIcon = shortcutSummaryIcon;
        this.shortcutSummaryText = shortcutSummaryText;
        this.shortcutTitle = shortcutTitle;
    }

    @NonNull
    public static LayoutShortcutBinding inflate(@NonNull LayoutInflater inflater,
        @NonNull ViewGroup parent) {
        // Binding depends on parent being the container the views are inflated into, so a null
        // parent is rejected before inflating.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument form of LayoutInflater.inflate attaches the inflated content to parent,
        // which makes the children findable from parent.
        inflater.inflate(R.layout.layout_shortcut, parent);
        return bind(parent);
    }

    @NonNull
    public static LayoutShortcutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.shortcut_space;
            View shortcutSpace = ViewBindings.findChildViewById(rootView, id);
            if (shortcutSpace == null) {
                break missingId;
            }

            id = R.id.shortcut_summary_frame;
            FrameLayout shortcutSummaryFrame = ViewBindings.findChildViewById(rootView, id);
            if (shortcutSummaryFrame == null) {
                break missingId;
            }

            id = R.id.shortcut_summary_icon;
            AppCompatImageView shortcutSummaryIcon = ViewBindings.findChildViewById(rootView, id);
            if (shortcutSummaryIcon == null) {
                break missingId;
            }

            id = R.id.shortcut_summary_text;
            AppCompatTextView shortcutSummaryText = ViewBindings.findChildViewById(rootView, id);
            if (shortcutSummaryText == null) {
                break missingId;
            }

            id = R.id.shortcut_title;
            DelayedMarqueeTextView shortcutTitle = ViewBindings.findChildViewById(rootView, id);
            if (shortcutTitle == null) {
                break missingId;
            }

            return new LayoutShortcutBinding(rootView, shortcutSpace, shortcutSummaryFrame,
                shortcutSummaryIcon, shortcutSummaryText, shortcutTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
