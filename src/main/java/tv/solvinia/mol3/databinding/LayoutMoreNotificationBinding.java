/*
 * Binds a layout that consists of a single image view, exposed both as the root and as
 * notificationIcon. inflate creates it and bind wraps it.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import tv.solvinia.mol3.real.R;

public final class LayoutMoreNotificationBinding {
    public final AppCompatImageView notificationIcon;
    private final AppCompatImageView rootView;

    private LayoutMoreNotificationBinding(AppCompatImageView rootView, AppCompatImageView notificationIcon) {
        this.rootView = rootView;
        this.notificationIcon = notificationIcon;
    }

    public static LayoutMoreNotificationBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.layout_more_notification, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutMoreNotificationBinding bind(View view) {
        // No child lookup is needed, because the root itself is the only view. A null view throws
        // a NullPointerException with the message "rootView".
        if (view != null) {
            // The root view is the notification icon itself.
            AppCompatImageView notificationIcon = (AppCompatImageView) view;
            // Both fields hold the same image view.
            return new LayoutMoreNotificationBinding(notificationIcon, notificationIcon);
        }
        throw new NullPointerException("rootView");
    }
}
