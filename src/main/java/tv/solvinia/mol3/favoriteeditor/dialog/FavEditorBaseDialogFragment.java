/*
 * Base for the favorite editor's dialogs: it forwards either constructor to BaseDialog and, in
 * onCreate, switches to a title-less style with DialogFragmentTheme, which subclasses get by
 * calling super.onCreate.
 */
package tv.solvinia.mol3.favoriteeditor.dialog;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.real.R;

public abstract class FavEditorBaseDialogFragment extends BaseDialog {
    public FavEditorBaseDialogFragment() {
        super();
    }

    public FavEditorBaseDialogFragment(ViewGroup blurBaseView, ViewGroup blurringView, float blurRadius) {
        super(blurBaseView, blurringView, blurRadius);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }
}
