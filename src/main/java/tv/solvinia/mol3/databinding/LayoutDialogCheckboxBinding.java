/*
 * Binds a dialog row made of a LinearLayout root that holds a checkbox and its label text. The
 * root is also exposed as the checkbox container. inflate creates the row and bind resolves the
 * two children, throwing when either is missing.
 */
package tv.solvinia.mol3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBindings;

import tv.solvinia.mol3.real.R;

public final class LayoutDialogCheckboxBinding {
    public final AppCompatCheckBox dialogCheckbox;
    public final LinearLayout dialogCheckboxContainer;
    public final TextView dialogCheckboxText;
    private final LinearLayout rootView;

    private LayoutDialogCheckboxBinding(LinearLayout rootView, AppCompatCheckBox dialogCheckbox, LinearLayout dialogCheckboxContainer, TextView dialogCheckboxText) {
        this.rootView = rootView;
        this.dialogCheckbox = dialogCheckbox;
        this.dialogCheckboxContainer = dialogCheckboxContainer;
        this.dialogCheckboxText = dialogCheckboxText;
    }

    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates against parent without attaching, then adds the row to parent only when
     * attachToParent is true. That case needs a non-null parent.
     */
    public static LayoutDialogCheckboxBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.layout_dialog_checkbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static LayoutDialogCheckboxBinding bind(View view) {
        // i starts at the checkbox ID, so a missing checkbox falls straight to the throw with that
        // name.
        int i = R.id.dialog_checkbox;
        AppCompatCheckBox dialogCheckbox = (AppCompatCheckBox) ViewBindings.findChildViewById(view, R.id.dialog_checkbox);
        if (dialogCheckbox != null) {
            // The root view doubles as the checkbox container.
            LinearLayout dialogCheckboxContainer = (LinearLayout) view;
            TextView dialogCheckboxText = (TextView) ViewBindings.findChildViewById(view, R.id.dialog_checkbox_text);
            if (dialogCheckboxText != null) {
                // The same LinearLayout fills both the root and the container fields.
                return new LayoutDialogCheckboxBinding(dialogCheckboxContainer, dialogCheckbox, dialogCheckboxContainer, dialogCheckboxText);
            }
            // Control reaches this line only when the checkbox exists but the text view does not,
            // so i moves to the text ID just before the throw.
            i = R.id.dialog_checkbox_text;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }
}
