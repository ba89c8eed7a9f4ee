/*
 * Binds the presenter_caption_setting_switch layout, exposing its android.widget.Switch and its
 * title text under a ConstraintLayout root. inflate builds the tree and passes it to bind; bind
 * can also wrap a tree that already exists. bind finds both children by id, switch first, and
 * throws with the missing view's resource name if either is absent.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class PresenterCaptionSettingSwitchBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Switch captionSettingSwitch;

    @NonNull
    public final AppCompatTextView captionSettingSwitchTitle;

    private PresenterCaptionSettingSwitchBinding(@NonNull ConstraintLayout rootView,
            @NonNull Switch captionSettingSwitch,
            @NonNull AppCompatTextView captionSettingSwitchTitle) {
        this.rootView = rootView;
        this.captionSettingSwitch = captionSettingSwitch;
        this.captionSettingSwitchTitle = captionSettingSwitchTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterCaptionSettingSwitchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached and attached by addView only on request, so attachToParent
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.presenter_caption_setting_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterCaptionSettingSwitchBinding bind(@NonNull View rootView) {
        int id;
        // A break leaves id set to the failed lookup, which the error path uses to name the view.
        missingId: {
            id = R.id.caption_setting_switch;
            Switch captionSettingSwitch = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingSwitch == null) {
                break missingId;
            }

            id = R.id.caption_setting_switch_title;
            AppCompatTextView captionSettingSwitchTitle = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingSwitchTitle == null) {
                break missingId;
            }

            // Only reached when both views exist; the ConstraintLayout cast is applied last.
            return new PresenterCaptionSettingSwitchBinding((ConstraintLayout) rootView,
                    captionSettingSwitch, captionSettingSwitchTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
