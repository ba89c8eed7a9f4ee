/*
 * Binds the presenter_caption_setting_radio_button layout, a ConstraintLayout root with a
 * Guideline, a title text and an AppCompatRadioButton. inflate loads the layout and then calls
 * bind; code that already holds the tree can call bind directly. bind looks up the three children
 * by id in a fixed order. It returns a binding only when all are present, and otherwise throws
 * with the resource name of the first missing id. The fields are final, so the references stay
 * fixed for the binding's lifetime.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterCaptionSettingRadioButtonBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Guideline captionSettingRadioButtonHorizontalGuideLine;

    @NonNull
    public final AppCompatTextView captionSettingRadioButtonTitle;

    @NonNull
    public final AppCompatRadioButton captionSettingRadioButtonValue;

    /**
     * Private so that every instance passes through the lookups in bind first.
     */
    private PresenterCaptionSettingRadioButtonBinding(@NonNull ConstraintLayout rootView,
            @NonNull Guideline captionSettingRadioButtonHorizontalGuideLine,
            @NonNull AppCompatTextView captionSettingRadioButtonTitle,
            @NonNull AppCompatRadioButton captionSettingRadioButtonValue) {
        this.rootView = rootView;
        this.captionSettingRadioButtonHorizontalGuideLine = captionSettingRadioButtonHorizontalGuideLine;
        this.captionSettingRadioButtonTitle = captionSettingRadioButtonTitle;
        this.captionSettingRadioButtonValue = captionSettingRadioButtonValue;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterCaptionSettingRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so a non-null parent can provide layout parameters; the
        // addView step that follows needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.presenter_caption_setting_radio_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterCaptionSettingRadioButtonBinding bind(@NonNull View rootView) {
        int id;
        // The Guideline is looked up like any other child, so a layout that drops it makes bind
        // throw even though the guideline draws nothing.
        missingId: {
            id = R.id.caption_setting_radio_button_horizontal_guide_line;
            Guideline captionSettingRadioButtonHorizontalGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingRadioButtonHorizontalGuideLine == null) {
                break missingId;
            }

            id = R.id.caption_setting_radio_button_title;
            AppCompatTextView captionSettingRadioButtonTitle = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingRadioButtonTitle == null) {
                break missingId;
            }

            id = R.id.caption_setting_radio_button_value;
            AppCompatRadioButton captionSettingRadioButtonValue = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingRadioButtonValue == null) {
                break missingId;
            }

            // The root cast is the last step; a non-ConstraintLayout root would throw
            // ClassCastException here, after all lookups passed.
            return new PresenterCaptionSettingRadioButtonBinding((ConstraintLayout) rootView,
                    captionSettingRadioButtonHorizontalGuideLine, captionSettingRadioButtonTitle,
                    captionSettingRadioButtonValue);
        }
        // id still holds whichever lookup failed, so for a missing radio button the message names
        // caption_setting_radio_button_value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
