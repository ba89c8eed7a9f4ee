/*
 * Turns a dialog's string resource ids into ready-to-show strings once, in the constructor.
 * Subclasses supply the ids through the abstract getters. The constructor resolves every nonzero
 * id, joins the message ids in order, and keeps the listener for button events.
 */
package tv.solvinia.mol3.vod.dialogwrapper;

import android.content.Context;

public abstract class BaseDialogWrapper<M> {

    protected String title;
    protected String commonTitle;
    protected String message;
    protected String positive;
    protected String negative;
    /**
     * -1 means no icon; only a nonzero icon id from the subclass replaces it.
     */
    protected int iconId = -1;
    protected OnDialogEventListener onDialogEventListener;

    protected abstract int getCommonTitleResourceId();

    protected abstract int getTitleResourceId();

    protected abstract int[] getMessageResourceIds();

    protected abstract int getPositiveResourceId();

    protected abstract int getNegativeResourceId();

    protected abstract int getIconResourceId();

    /**
     * The abstract getters run here, before any subclass field initializer or constructor body, so
     * they can only return values that do not depend on subclass state.
     */
    public BaseDialogWrapper(Context context, OnDialogEventListener listener) {
        if (getCommonTitleResourceId() != 0) {
            this.commonTitle = context.getResources().getString(getCommonTitleResourceId());
        }
        if (getTitleResourceId() != 0) {
            this.title = context.getResources().getString(getTitleResourceId());
        }
        StringBuilder sb = new StringBuilder();
        // Message ids are not checked for zero and are joined with no separator, so "Hello" and
        // "world" become "Helloworld". An empty array leaves message as an empty string, never
        // null.
        for (int id : getMessageResourceIds()) {
            sb.append(context.getResources().getString(id));
        }
        this.message = sb.toString();
        if (getPositiveResourceId() != 0) {
            this.positive = context.getResources().getString(getPositiveResourceId());
        }
        if (getNegativeResourceId() != 0) {
            this.negative = context.getResources().getString(getNegativeResourceId());
        }
        if (getIconResourceId() != 0) {
            this.iconId = getIconResourceId();
        }
        this.onDialogEventListener = listener;
    }


    public interface OnDialogEventListener {
        void onButtonClicked(int type);
    }
}
