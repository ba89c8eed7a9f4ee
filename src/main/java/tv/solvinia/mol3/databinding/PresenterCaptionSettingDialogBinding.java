/*
 * Holds typed references to the five children of the presenter_caption_setting_dialog layout: an
 * icon, a title text, a value text and two Space views under a ConstraintLayout root. A caller
 * either calls inflate, which builds the tree from the layout and passes it to bind, or calls bind
 * on a tree it already has. bind looks up each child by id in a fixed order and constructs the
 * object only when all five are found. If one is missing, bind throws and names the first id that
 * was not found. Every field is final, so an instance never changes after bind returns it.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterCaptionSettingDialogBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView captionSettingDialogIcon;

    @NonNull
    public final AppCompatTextView captionSettingDialogTitle;

    @NonNull
    public final AppCompatTextView captionSettingDialogValue;

    @NonNull
    public final Space captionSettingDialogVerticalGuideLine;

    @NonNull
    public final Space captionSettingGeneralHorizontalGuideLine;

    /**
     * Private so that instances come only from bind, which has already confirmed that each view
     * argument was found.
     */
    private PresenterCaptionSettingDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView captionSettingDialogIcon,
            @NonNull AppCompatTextView captionSettingDialogTitle,
            @NonNull AppCompatTextView captionSettingDialogValue,
            @NonNull Space captionSettingDialogVerticalGuideLine,
            @NonNull Space captionSettingGeneralHorizontalGuideLine) {
        this.rootView = rootView;
        this.captionSettingDialogIcon = captionSettingDialogIcon;
        this.captionSettingDialogTitle = captionSettingDialogTitle;
        this.captionSettingDialogValue = captionSettingDialogValue;
        this.captionSettingDialogVerticalGuideLine = captionSettingDialogVerticalGuideLine;
        this.captionSettingGeneralHorizontalGuideLine = captionSettingGeneralHorizontalGuideLine;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterCaptionSettingDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching, so a non-null parent only supplies
        // layout parameters for the root; the attach then happens through addView, which means
        // attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.presenter_caption_setting_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterCaptionSettingDialogBinding bind(@NonNull View rootView) {
        // id always holds the id of the lookup in progress, so after any break it identifies the
        // view that was not found; the labeled block sends every failed lookup to the single error
        // path after it.
        int id;
        missingId: {
            id = R.id.caption_setting_dialog_icon;
            AppCompatImageView captionSettingDialogIcon = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingDialogIcon == null) {
                break missingId;
            }

            id = R.id.caption_setting_dialog_title;
            AppCompatTextView captionSettingDialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingDialogTitle == null) {
                break missingId;
            }

            id = R.id.caption_setting_dialog_value;
            AppCompatTextView captionSettingDialogValue = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingDialogValue == null) {
                break missingId;
            }

            id = R.id.caption_setting_dialog_vertical_guide_line;
            Space captionSettingDialogVerticalGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingDialogVerticalGuideLine == null) {
                break missingId;
            }

            id = R.id.caption_setting_general_horizontal_guide_line;
            Space captionSettingGeneralHorizontalGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingGeneralHorizontalGuideLine == null) {
                break missingId;
            }

            // The cast runs only after all five lookups succeed, so a root of the wrong type fails
            // with ClassCastException rather than the missing-view message.
            return new PresenterCaptionSettingDialogBinding((ConstraintLayout) rootView,
                    captionSettingDialogIcon, captionSettingDialogTitle, captionSettingDialogValue,
                    captionSettingDialogVerticalGuideLine, captionSettingGeneralHorizontalGuideLine);
        }
        // Example: if the title view is absent, id is still R.id.caption_setting_dialog_title
        // here, and the message ends with its full name in the form
        // package:id/caption_setting_dialog_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
