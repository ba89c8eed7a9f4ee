/*
 * Builds the "up next" dialog shown before the following item plays. build() packs the inherited
 * title, the next item's title and a season poster into a Bundle. It then hands the Bundle and a
 * button listener to a new NextPlaybackDialog. A button press reaches the dialog event listener as
 * 924 for position 0 and 925 for any other position. All other resource hooks return 0 or an empty
 * array, so only the title resource is used.
 */
package tv.solvinia.mol3.vod.dialogwrapper.other;

import android.content.Context;
import android.os.Bundle;

import tv.solvinia.mol3.common.dialog.OnDialogButtonClickListener;
import tv.solvinia.mol3.vod.dialogwrapper.BaseDialogWrapper;
import tv.solvinia.mol3.vod.dialogwrapper.dialog.NextPlaybackDialog;
import tv.solvinia.stream.R;

public class NextPlaybackDialogWrapper extends BaseDialogWrapper<NextPlaybackDialog> {

    private final OnDialogButtonClickListener listener = new OnDialogButtonClickListener() {
        @Override
        public void onClick(int position) {
            // Uses the same position-to-code mapping as the playlist error dialog: 0 gives 924,
            // and 1 gives 925.
            onDialogEventListener.onButtonClicked(position == 0 ? 924 : 925);
        }
    };

    public NextPlaybackDialogWrapper(Context context, BaseDialogWrapper.OnDialogEventListener onDialogEventListener) {
        super(context, onDialogEventListener);
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.up_next;
    }

    @Override
    protected int[] getMessageResourceIds() {
        return new int[0];
    }

    @Override
    protected int getPositiveResourceId() {
        // No positive or negative label comes from the hooks; the dialog's buttons report through
        // the position-based listener instead.
        return 0;
    }

    @Override
    protected int getNegativeResourceId() {
        return 0;
    }

    @Override
    protected int getCommonTitleResourceId() {
        return 0;
    }

    @Override
    protected int getIconResourceId() {
        return 0;
    }

    /**
     * The next item's title goes in as the message and the poster as the background image. The
     * title comes from the inherited field, not from a parameter.
     */
    public NextPlaybackDialog build(String nextPlaybackTitle, String seasonPoster) {
        Bundle args = new Bundle();
        // The key strings must match whatever NextPlaybackDialog reads from its arguments; a
        // mismatch leaves that value unset without any error.
        args.putString("param_title", title);
        args.putString("param_message", nextPlaybackTitle);
        args.putString("param_bg_img", seasonPoster);

        // The dialog is made with the no-argument constructor, and its data travels only through
        // setArguments.
        NextPlaybackDialog dialog = new NextPlaybackDialog();
        dialog.setButtonClickListener(listener);
        dialog.setArguments(args);
        return dialog;
    }
}
