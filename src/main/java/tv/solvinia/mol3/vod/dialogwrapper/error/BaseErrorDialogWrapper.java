/*
 * Base for the VOD error dialogs. It fixes the strings every error dialog shares: an error title,
 * a two-line message that the video can't play and to try again later, and next and exit button
 * labels. It returns 0 for the common title and icon. Each subclass then builds its own
 * CommonDialog in build().
 */
package tv.solvinia.mol3.vod.dialogwrapper.error;

import android.content.Context;

import tv.solvinia.mol3.common.dialog.CommonDialog;
import tv.solvinia.mol3.vod.dialogwrapper.BaseDialogWrapper;
import tv.solvinia.stream.R;

public abstract class BaseErrorDialogWrapper<M extends CommonDialog> extends BaseDialogWrapper {

    public BaseErrorDialogWrapper(Context context, BaseDialogWrapper.OnDialogEventListener onDialogEventListener) {
        super(context, onDialogEventListener);
    }

    @Override
    protected int getTitleResourceId() {
        return R.string.error;
    }

    @Override
    protected int[] getMessageResourceIds() {
        return new int[] {
                R.string.can_not_play_this_video,
                R.string.please_try_again_later
        };
    }

    @Override
    protected int getPositiveResourceId() {
        return R.string.next;
    }

    @Override
    protected int getNegativeResourceId() {
        return R.string.exit;
    }

    public abstract CommonDialog build();

    @Override
    protected int getCommonTitleResourceId() {
        // Returns 0 here and in getIconResourceId, so error dialogs carry no common-title or icon
        // resource through these hooks.
        return 0;
    }

    @Override
    protected int getIconResourceId() {
        return 0;
    }
}
