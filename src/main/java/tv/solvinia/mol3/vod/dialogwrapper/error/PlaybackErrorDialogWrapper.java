/*
 * Builds a single-button, non-cancelable playback error dialog that uses the inherited title,
 * message and exit label. It reports every button press to the dialog event listener as code 925.
 */
package tv.solvinia.mol3.vod.dialogwrapper.error;

import android.content.Context;

import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.common.dialog.OneButtonDialog;
import tv.solvinia.mol3.real.R;
import tv.solvinia.mol3.vod.dialogwrapper.BaseDialogWrapper;

public class PlaybackErrorDialogWrapper extends BaseErrorDialogWrapper<OneButtonDialog> {

    private final OnDialogButtonClickListener listener = new OnDialogButtonClickListener() {
        @Override
        public void onClick(int position) {
            // The position is ignored, so the one button always reports 925.
            onDialogEventListener.onButtonClicked(925);
        }
    };

    public PlaybackErrorDialogWrapper(Context context, BaseDialogWrapper.OnDialogEventListener onDialogEventListener) {
        super(context, onDialogEventListener);
    }

    @Override
    public OneButtonDialog build() {
        // The third argument is null and only the negative (exit) label is passed, so the
        // inherited next label is not shown.
        OneButtonDialog dialog = new OneButtonDialog(
                title, message,
                null,
                negative,
                R.drawable.ic_round_border_error
        );
        dialog.setOnButtonClickListener(listener);
        // The back key can't dismiss the dialog, so the listener's 925 callback is the way out of
        // it.
        dialog.setCancelable(false);
        return dialog;
    }
}
