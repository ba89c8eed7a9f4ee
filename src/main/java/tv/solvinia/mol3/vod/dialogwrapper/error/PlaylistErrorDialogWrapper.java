/*
 * Builds a two-button, non-cancelable playlist error dialog from the inherited title, message,
 * next and exit labels. It converts the pressed button's position into an event code for the
 * dialog event listener.
 */
package tv.solvinia.mol3.vod.dialogwrapper.error;

import android.content.Context;

import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.TwoButtonDialog;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.dialogwrapper.BaseDialogWrapper;

public class PlaylistErrorDialogWrapper extends BaseErrorDialogWrapper<TwoButtonDialog> {

    private final OnDialogButtonClickListener listener = new OnDialogButtonClickListener() {
        @Override
        public void onClick(int position) {
            // Position 0 (the first button) reports 924; any other position, such as 1, reports
            // 925.
            onDialogEventListener.onButtonClicked(position == 0 ? 924 : 925);
        }
    };

    public PlaylistErrorDialogWrapper(Context context, BaseDialogWrapper.OnDialogEventListener onDialogEventListener) {
        super(context, onDialogEventListener);
    }

    @Override
    public TwoButtonDialog build() {
        // Both the positive and negative labels are passed, unlike the one-button playback error
        // dialog; the trailing 0 fills the last constructor argument.
        TwoButtonDialog dialog = new TwoButtonDialog(title, message, null, positive, negative, R.drawable.ic_round_border_error, 0);
        dialog.setOnButtonClickListener(listener);
        dialog.setCancelable(false);
        return dialog;
    }
}
