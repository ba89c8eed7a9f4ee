/*
 * Gives typed access to the presenter_caption_setting_general layout, whose ConstraintLayout root
 * holds a Space, an icon and a title text. inflate creates the tree and hands it to bind; bind can
 * also be called alone on an existing tree. bind resolves the three children by id in order and
 * throws on the first one it cannot find, so a returned binding always has all three references
 * filled.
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

public final class PresenterCaptionSettingGeneralBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Space captionSettingGeneralHorizontalGuideLine;

    @NonNull
    public final AppCompatImageView captionSettingGeneralIcon;

    @NonNull
    public final AppCompatTextView captionSettingGeneralTitle;

    /**
     * Only bind calls this, after every lookup has returned a view.
     */
    private PresenterCaptionSettingGeneralBinding(@NonNull ConstraintLayout rootView,
            @NonNull Space captionSettingGeneralHorizontalGuideLine,
            @NonNull AppCompatImageView captionSettingGeneralIcon,
            @NonNull AppCompatTextView captionSettingGeneralTitle) {
        this.rootView = rootView;
        this.captionSettingGeneralHorizontalGuideLine = captionSettingGeneralHorizontalGuideLine;
        this.captionSettingGeneralIcon = captionSettingGeneralIcon;
        this.captionSettingGeneralTitle = captionSettingGeneralTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterCaptionSettingGeneralBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the parent shape the root's layout
        // parameters without adding it; when attachToParent is true, parent must not be null
        // because addView is called on it directly.
        View root = inflater.inflate(R.layout.presenter_caption_setting_general, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterCaptionSettingGeneralBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run Space, icon, title; the order only decides which id is reported when more
        // than one view is missing.
        missingId: {
            id = R.id.caption_setting_general_horizontal_guide_line;
            Space captionSettingGeneralHorizontalGuideLine = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingGeneralHorizontalGuideLine == null) {
                break missingId;
            }

            id = R.id.caption_setting_general_icon;
            AppCompatImageView captionSettingGeneralIcon = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingGeneralIcon == null) {
                break missingId;
            }

            id = R.id.caption_setting_general_title;
            AppCompatTextView captionSettingGeneralTitle = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingGeneralTitle == null) {
                break missingId;
            }

            // The ConstraintLayout cast comes last, so it is reached only when every child was
            // found.
            return new PresenterCaptionSettingGeneralBinding((ConstraintLayout) rootView,
                    captionSettingGeneralHorizontalGuideLine, captionSettingGeneralIcon,
                    captionSettingGeneralTitle);
        }
        // getResourceName turns the numeric id held in id into its readable name, so the exception
        // names the layout entry to check.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
