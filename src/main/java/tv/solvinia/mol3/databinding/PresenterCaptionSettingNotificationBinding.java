/*
 * Binds the presenter_caption_setting_notification layout: a ConstraintLayout root with an icon, a
 * Space and a title text, each exposed as a final public field. inflate builds the view tree from
 * the layout and forwards it to bind. bind searches the tree for the three ids in turn and only
 * builds the object once all three are present. Otherwise it throws a NullPointerException that
 * carries the resource name of the missing view.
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

public final class PresenterCaptionSettingNotificationBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView captionSettingNotificationIcon;

    @NonNull
    public final Space captionSettingNotificationSpace;

    @NonNull
    public final AppCompatTextView captionSettingNotificationTitle;

    /**
     * Reached only through bind, so none of the view arguments can be null here.
     */
    private PresenterCaptionSettingNotificationBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView captionSettingNotificationIcon,
            @NonNull Space captionSettingNotificationSpace,
            @NonNull AppCompatTextView captionSettingNotificationTitle) {
        this.rootView = rootView;
        this.captionSettingNotificationIcon = captionSettingNotificationIcon;
        this.captionSettingNotificationSpace = captionSettingNotificationSpace;
        this.captionSettingNotificationTitle = captionSettingNotificationTitle;
    }

    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PresenterCaptionSettingNotificationBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached and added afterwards only if attachToParent is true, in
        // which case a null parent would make addView fail.
        View root = inflater.inflate(R.layout.presenter_caption_setting_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PresenterCaptionSettingNotificationBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks out of this block with id still set to the id it searched for,
        // which the error path after the block reads.
        missingId: {
            id = R.id.caption_setting_notification_icon;
            AppCompatImageView captionSettingNotificationIcon = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingNotificationIcon == null) {
                break missingId;
            }

            id = R.id.caption_setting_notification_space;
            Space captionSettingNotificationSpace = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingNotificationSpace == null) {
                break missingId;
            }

            id = R.id.caption_setting_notification_title;
            AppCompatTextView captionSettingNotificationTitle = ViewBindings.findChildViewById(rootView, id);
            if (captionSettingNotificationTitle == null) {
                break missingId;
            }

            // Construction and the ConstraintLayout cast happen only on this path, after icon,
            // space and title were all found.
            return new PresenterCaptionSettingNotificationBinding((ConstraintLayout) rootView,
                    captionSettingNotificationIcon, captionSettingNotificationSpace,
                    captionSettingNotificationTitle);
        }
        // Example: a tree lacking the Space view leaves id at
        // R.id.caption_setting_notification_space, so the message ends with that entry's full
        // resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
