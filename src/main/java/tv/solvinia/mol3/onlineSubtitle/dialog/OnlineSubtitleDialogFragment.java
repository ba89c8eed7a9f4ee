/*
 * Common parent for the online-subtitle dialogs: a title-less dialog with a shared theme, and a
 * tag each subclass must supply.
 */
package tv.solvinia.mol3.onlineSubtitle.dialog;

import android.os.Bundle;

import tv.solvinia.mol3.common.dialog.BaseDialog;
import tv.solvinia.mol3.real.R;

public abstract class OnlineSubtitleDialogFragment extends BaseDialog {

    public abstract String getDialogTag();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.DialogFragmentTheme);
    }

}
